// Stand-in for Minecraft's ShowDialogS2CPacket (not served here): shows a dialog; printed as the client shows it,
// formatting codes left out. Its codec writes that text, length first.
package net.minecraft;

import java.nio.charset.StandardCharsets;

import io.netty.buffer.ByteBuf;

public record class_11407(class_6880<class_11419> dialog) implements class_2596<Object> {
    public static final class_9139<ByteBuf, class_11407> field_60605 = class_9139.method_56438((packet, buf) -> {
        byte[] text = packet.toString().getBytes(StandardCharsets.UTF_8);
        buf.writeInt(text.length).writeBytes(text);
    }, buf -> {
        throw new UnsupportedOperationException("the stand-in has no client to read a dialog");
    });

    @Override
    public String toString() {
        return dialog.comp_349().toString().replaceAll("\u00a7.", "");
    }
}
