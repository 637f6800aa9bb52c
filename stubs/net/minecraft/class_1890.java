// Stand-in for Minecraft's EnchantmentHelper (not served here): the per-tick pass over an entity's
// equipped enchantments.
package net.minecraft;

public final class class_1890 {
    private class_1890() {
    }

    /**
     * Once a tick for every living entity: runs the per-tick effects of its equipped enchantments. The stand-in's
     * enchantments have none, so the pass is only counted ({@code show}'s enchant ticks).
     */
    public static void method_60154(class_3218 world, class_1309 entity) {
        entity.enchantTicks++;
    }
}
