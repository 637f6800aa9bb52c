// Stand-in for Minecraft's BooleanInputControl (not served here): a checkbox; its value is posted as a byte.
package net.minecraft;

public record class_11437(class_2561 label, boolean initial, String onTrue, String onFalse) implements class_11438 {
    @Override
    public String toString() {
        return label.getString() + " [" + (initial ? "x" : " ") + "]";
    }
}
