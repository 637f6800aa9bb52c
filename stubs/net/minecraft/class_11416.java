// Stand-in for Minecraft's DialogButtonData (not served here): a button's label, tooltip and width.
package net.minecraft;

import java.util.Optional;

public record class_11416(class_2561 label, Optional<class_2561> tooltip, int width) {
    public class_11416(class_2561 label, int width) {
        this(label, Optional.empty(), width);
    }

    @Override
    public String toString() {
        return label.getString() + tooltip.map(t -> " (" + t.getString() + ")").orElse("");
    }
}
