package tellarix.bot.ai;

import net.minecraft.class_1799;
import net.minecraft.class_7923;

import tellarix.util.EnchantmentUtils;

/** How good a weapon is, for choosing between stacks of one kind. */
public final class ItemEvaluator {
    private static final String[] TIERS = {"wooden", "golden", "stone", "iron", "diamond", "netherite"};
    private static final double[] SWORD = {4, 4, 5, 6, 7, 8};
    private static final double[] AXE = {7, 7, 9, 9, 9, 10};

    private ItemEvaluator() {
    }

    /** A sword's or axe's melee damage by material, plus sharpness; 0 for anything else. */
    public static double scoreWeapon(class_1799 stack) {
        String path = class_7923.field_41178.method_10221(stack.method_7909()).method_12832();
        int cut = path.lastIndexOf('_');
        if (cut < 0) return 0;
        double[] kind = path.endsWith("_sword") ? SWORD : path.endsWith("_axe") ? AXE : null;
        int tier = java.util.Arrays.asList(TIERS).indexOf(path.substring(0, cut));
        if (kind == null || tier < 0) return 0;
        int sharpness = enchantLevel(stack, "sharpness");
        return kind[tier] + (sharpness > 0 ? 0.5 * sharpness + 0.5 : 0);
    }

    /** A mace by the enchantments that make its smash hit harder. */
    public static double scoreMace(class_1799 stack) {
        return 1 + enchantLevel(stack, "density") + 0.5 * enchantLevel(stack, "breach");
    }

    public static int enchantLevel(class_1799 stack, String id) {
        return EnchantmentUtils.getEnchantLevel(stack, id);
    }
}
