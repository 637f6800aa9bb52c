// Stand-in for Minecraft's Items (not served here): the items the mod and its runs use, registered by id.
package net.minecraft;

import java.util.Set;

public final class class_1802 {
    public static final class_1792 field_8162 = register("air", 64, 0);
    public static final class_1792 field_8802 = register("diamond_sword", 1, 1561);
    public static final class_1792 field_8556 = register("diamond_axe", 1, 1561);
    public static final class_1792 field_49814 = register("mace", 1, 500);
    public static final class_1792 field_8547 = register("trident", 1, 250);
    public static final class_1792 field_8255 = register("shield", 1, 336);
    public static final class_1792 field_8102 = register("bow", 1, 384);
    public static final class_1792 field_8805 = register("diamond_helmet", 1, 363);
    public static final class_1792 field_8058 = register("diamond_chestplate", 1, 528);
    public static final class_1792 field_8348 = register("diamond_leggings", 1, 495);
    public static final class_1792 field_8285 = register("diamond_boots", 1, 429);
    public static final class_1792 field_49098 = register("wind_charge", 64, 0);
    public static final class_1792 field_8634 = register("ender_pearl", 16, 0);
    public static final class_1792 field_8463 = register("golden_apple", 64, 0);
    public static final class_1792 field_8367 = register("enchanted_golden_apple", 64, 0);
    public static final class_1792 field_8288 = register("totem_of_undying", 1, 0);
    public static final class_1792 field_8107 = register("arrow", 64, 0);
    public static final class_1792 field_8229 = register("bread", 64, 0);

    private class_1802() {
    }

    private static class_1792 register(String id, int maxCount, int maxDamage) {
        return class_7923.field_41178.add(class_2960.method_60654(id), new class_1792(maxCount, maxDamage, Set.of()));
    }
}
