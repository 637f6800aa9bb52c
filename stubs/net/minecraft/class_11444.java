// Stand-in for Minecraft's TextInputControl (not served here): a text box; its text is posted.
package net.minecraft;

import java.util.Optional;

public record class_11444(int width, class_2561 label, boolean labelVisible, String initial, int maxLength,
        Optional<?> multiline) implements class_11438 {
    @Override
    public String toString() {
        return label.getString() + " [\"" + initial + "\"]";
    }
}
