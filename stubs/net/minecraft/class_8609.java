// Stand-in for Minecraft's ServerCommonNetworkHandler (not served here): a connection's server side, which
// remembers the dialog its client was last shown.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public abstract class class_8609 {
    protected final MinecraftServer field_45012;
    protected final class_2535 field_45013;
    private int field_45019;
    private class_2596<?> last;
    private class_11407 shownDialog;

    protected class_8609(MinecraftServer server, class_2535 connection, class_8792 clientData) {
        this.field_45012 = server;
        this.field_45013 = connection;
        this.field_45019 = clientData.comp_1974();
    }

    protected abstract String clientName();

    /** Host side: the latency the player list shows, for {@code show}. */
    public int latency() {
        return field_45019;
    }

    /** Host side: the last packet sent, for {@code show}. */
    public String lastPacket() {
        return String.valueOf(last);
    }

    public void method_14364(class_2596<?> packet) {
        last = packet;
        if (packet instanceof class_11407 dialog) shownDialog = dialog;
        field_45013.method_10743(packet, clientName());
    }

    /** Host side: the dialog the client was last shown, or null. */
    public class_11407 shownDialog() {
        return shownDialog;
    }

    /** A dialog button's custom click action from the client; the server itself does nothing with it. */
    public void method_71953(class_11411 packet) {
    }

    /** Closes the connection with a reason; the server then handles the disconnect. */
    public void method_52396(class_2561 reason) {
        method_14364(new class_7439(class_2561.method_43470("Disconnected: " + reason.getString()), false));
        method_10839(new class_9812(reason));
    }

    public abstract void method_10839(class_9812 info);
}
