// Stand-in for Minecraft's Items (not served here): the items the mod and its runs use, registered by id.
package net.minecraft;

import java.util.Set;

public final class class_1802 {
    public static final class_1792 field_8162 = register("air");
    public static final class_1792 field_8802 = register("diamond_sword");
    public static final class_1792 field_8556 = register("diamond_axe");
    public static final class_1792 field_49814 = register("mace");
    public static final class_1792 field_8547 = register("trident");
    public static final class_1792 field_8255 = register("shield");
    public static final class_1792 field_8102 = register("bow");
    public static final class_1792 field_8805 = register("diamond_helmet");
    public static final class_1792 field_8058 = register("diamond_chestplate");
    public static final class_1792 field_8348 = register("diamond_leggings");
    public static final class_1792 field_8285 = register("diamond_boots");
    public static final class_1792 field_49098 = register("wind_charge");
    public static final class_1792 field_8634 = register("ender_pearl");
    public static final class_1792 field_8463 = register("golden_apple");
    public static final class_1792 field_8367 = register("enchanted_golden_apple");
    public static final class_1792 field_8288 = register("totem_of_undying");
    public static final class_1792 field_8107 = register("arrow");
    public static final class_1792 field_8229 = register("bread");

    private class_1802() {
    }

    private static class_1792 register(String id) {
        return class_7923.field_41178.add(class_2960.method_60654(id), new class_1792(Set.of()));
    }
}
