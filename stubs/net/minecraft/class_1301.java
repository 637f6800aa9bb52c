// Stand-in for Minecraft's EntityPredicates (not served here): which entities a lookup takes.
package net.minecraft;

import java.util.function.Predicate;

public final class class_1301 {
    /** Every entity that is not a spectator. */
    public static final Predicate<class_1297> field_6155 = e -> !e.method_7325();

    private class_1301() {
    }

    /** The entities {@code by} can push: living ones that are alive and not spectators. */
    public static Predicate<class_1297> method_5911(class_1297 by) {
        return e -> e instanceof class_1309 && e.method_5805() && !e.method_7325();
    }
}
