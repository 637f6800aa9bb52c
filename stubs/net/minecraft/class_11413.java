// Stand-in for Minecraft's permission predicate (not served here): a source passes at or above a level.
package net.minecraft;

import java.util.function.Predicate;

public record class_11413(int level) implements Predicate<class_2168> {
    public boolean method_75032(class_2168 source) {
        return source.method_9259(level);
    }

    @Override
    public boolean test(class_2168 source) {
        return method_75032(source);
    }
}
