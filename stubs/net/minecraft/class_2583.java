// Stand-in for Minecraft's Style (not served here): only the click and hover events, printed after the
// text so the console shows them.
package net.minecraft;

public record class_2583(class_2558 click, class_2568 hover) {
    public static final class_2583 field_24360 = new class_2583(null, null);

    public class_2583 method_10958(class_2558 event) {
        return new class_2583(event, hover);
    }

    public class_2583 method_10949(class_2568 event) {
        return new class_2583(click, event);
    }

    /** This style, with the parts it leaves unset taken from {@code parent}. */
    class_2583 withParent(class_2583 parent) {
        return new class_2583(click != null ? click : parent.click, hover != null ? hover : parent.hover);
    }

    @Override
    public String toString() {
        return click == null && hover == null ? "" : " {" + (click == null ? hover : hover == null ? click : click + "; " + hover) + "}";
    }
}
