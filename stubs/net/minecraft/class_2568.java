// Stand-in for Minecraft's HoverEvent (not served here): what hovering over a text shows; only a text.
package net.minecraft;

public interface class_2568 {
    record class_10613(class_2561 value) implements class_2568 {
        @Override
        public String toString() {
            return "hover: " + value.getString();
        }
    }
}
