// Stand-in for Minecraft's GameMessageS2CPacket (not served here): a chat or overlay line for a client.
package net.minecraft;

public record class_7439(class_2561 comp_763, boolean comp_764) implements class_2596<Object> {
    /** What the player sees: the text, with the link or hover text it carries. */
    @Override
    public String toString() {
        return comp_763.toString();
    }
}
