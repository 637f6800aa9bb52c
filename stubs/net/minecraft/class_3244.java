// Stand-in for Minecraft's ServerPlayNetworkHandler (not served here): a joined player's handler. The
// player is ticked once its client says the world is loaded, or after a 60-tick wait.
package net.minecraft;

import java.net.SocketAddress;
import java.util.Set;

import net.minecraft.server.MinecraftServer;

public class class_3244 extends class_8609 {
    public class_3222 field_14140;
    private int loadingTicks;
    private boolean loaded;

    public class_3244(MinecraftServer server, class_2535 connection, class_3222 player, class_8792 clientData) {
        super(server, connection, clientData);
        this.field_14140 = player;
        player.field_13987 = this;
    }

    @Override
    protected String clientName() {
        return field_14140.method_7334().name();
    }

    /** Host side: the client reports its world loaded. */
    public void clientLoaded() {
        loaded = true;
    }

    /** Whether the player is loaded and ticks. */
    public boolean method_76685() {
        return loaded;
    }

    /** Per-tick wait for the client's loaded report. */
    public void method_76687() {
        if (!loaded && ++loadingTicks >= 60) loaded = true;
    }

    public SocketAddress method_48107() {
        return field_45013.method_10755();
    }

    @Override
    public void method_10839(class_9812 info) {
        System.out.println(field_14140.method_7334().name() + " lost connection: " + info.comp_2889().getString());
        field_45012.method_3760().method_14611(field_14140);
    }

    /** Moves the player to {@code pos} (relative flags are not used by the stand-in). */
    public void method_14360(class_10182 pos, Set<class_2709> relatives) {
        field_14140.method_5814(pos.comp_3148().field_1352, pos.comp_3148().field_1351, pos.comp_3148().field_1350);
        field_14140.method_18799(pos.comp_3149());
        field_14140.method_36456(pos.comp_3150());
        field_14140.method_36457(pos.comp_3151());
    }

    /** Takes the player's position as the last one the client confirmed. */
    public void method_14372() {
    }
}
