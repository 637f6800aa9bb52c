package tellarix.util;

import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_2960;
import net.minecraft.class_6880;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

/** Enchantment levels of a stack, by enchantment id ({@code "riptide"} means {@code minecraft:riptide}). */
public final class EnchantmentUtils {
    private EnchantmentUtils() {
    }

    /** The level of enchantment {@code id} on the stack, 0 when it has none. */
    public static int getEnchantLevel(class_1799 stack, String id) {
        class_9304 enchantments = stack.method_58694(class_9334.field_49633);
        if (enchantments == null) return 0;
        class_2960 want = class_2960.method_60654(id);
        for (class_6880<class_1887> e : enchantments.method_57534()) {
            if (e.method_40226(want)) return enchantments.method_57536(e);
        }
        return 0;
    }

    public static boolean hasEnchantAtLeast(class_1799 stack, String id, int level) {
        return getEnchantLevel(stack, id) >= level;
    }
}
