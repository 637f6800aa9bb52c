// Stand-in for Minecraft's DialogActionButtonData (not served here): a button and what a click on it does.
package net.minecraft;

import java.util.Optional;

public record class_11519(class_11416 button, Optional<class_11524> action) {
    @Override
    public String toString() {
        return button.toString();
    }
}
