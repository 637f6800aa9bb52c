// Stand-in for Minecraft's OpenScreenS2CPacket (not served here): a client opens a menu.
package net.minecraft;

public record class_3944(int syncId, class_2561 name) implements class_2596<Object> {
    @Override
    public String toString() {
        return "open menu " + syncId + ": " + name.getString();
    }
}
