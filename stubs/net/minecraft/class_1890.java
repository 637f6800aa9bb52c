// Stand-in for Minecraft's EnchantmentHelper (not served here): what enchantments do to their holder, and the
// per-tick pass over an entity's equipped enchantments.
package net.minecraft;

public final class class_1890 {
    private class_1890() {
    }

    /** The riptide launch strength: 1.5 at level 1 and 0.75 more each level, 0 without riptide. */
    public static float method_60123(class_1799 stack, class_1309 user) {
        class_9304 enchantments = stack.method_58694(class_9334.field_49633);
        if (enchantments == null) return 0.0f;
        for (class_6880<class_1887> e : enchantments.method_57534()) {
            if (e.method_40226(class_2960.method_60654("riptide"))) return 1.5f + 0.75f * (enchantments.method_57536(e) - 1);
        }
        return 0.0f;
    }

    /**
     * Once a tick for every living entity: runs the per-tick effects of its equipped enchantments. The stand-in's
     * enchantments have none, so the pass is only counted ({@code show}'s enchant ticks).
     */
    public static void method_60154(class_3218 world, class_1309 entity) {
        entity.enchantTicks++;
    }
}
