// Stand-in for Minecraft's ClickEvent (not served here): what clicking a text does: opening a link or copying a text.
package net.minecraft;

import java.net.URI;

public interface class_2558 {
    record class_10608(URI uri) implements class_2558 {
        @Override
        public String toString() {
            return "click: open " + uri;
        }
    }

    record class_10606(String value) implements class_2558 {
        @Override
        public String toString() {
            return "click: copy " + value;
        }
    }
}
