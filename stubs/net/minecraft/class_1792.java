// Stand-in for Minecraft's Item (not served here): a registered kind of item with its item tags.
package net.minecraft;

import java.util.Set;

public class class_1792 {
    final Set<class_6862<class_1792>> tags;

    public class_1792(Set<class_6862<class_1792>> tags) {
        this.tags = tags;
    }

    @Override
    public String toString() {
        return class_7923.field_41178.method_10221(this).toString();
    }
}
