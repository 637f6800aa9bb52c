// Stand-in for Minecraft's MutableText (not served here): a string and its style.
package net.minecraft;

public class class_5250 implements class_2561 {
    private final String text;
    private class_2583 style = class_2583.field_24360;

    class_5250(String text) {
        this.text = text;
    }

    /** Sets the parts {@code style} sets, keeping the others. */
    public class_5250 method_27696(class_2583 style) {
        this.style = style.withParent(this.style);
        return this;
    }

    @Override
    public String getString() {
        return text;
    }

    /** The text, then its click and hover events when it has them. */
    @Override
    public String toString() {
        return text + style;
    }
}
