// Stand-in for Minecraft's Items (not served here): the items the mod and its runs use, registered by id,
// with their tags, melee damage and attack speed (by hand: 1 damage, speed 4), and the food they give.
package net.minecraft;

import java.util.Map;
import java.util.Set;

/**
 * Only a few items are registered, each with at most one tag. Those without listed components get
 * none by default, so stacks have no durability, stack limit and the like, unlike the game's
 * items.
 */
public final class class_1802 {
    public static final class_1792 field_8162 = register("air");
    public static final class_1792 field_8802 = register("diamond_sword", Set.of(class_3489.field_42611), 7, 1.6, Map.of());
    public static final class_1792 field_8556 = register("diamond_axe", Set.of(class_3489.field_42612), 9, 1.0, Map.of());
    public static final class_1792 field_49814 = register("mace", Set.of(), 6, 0.6, Map.of());
    public static final class_1792 field_8547 = register("trident", Set.of(), 9, 1.1, Map.of());
    public static final class_1792 field_8255 = register("shield", Set.of(), 1, 4, Map.of(class_9334.field_56396, new class_10707(1.0f)));
    public static final class_1792 field_8102 = register("bow");
    public static final class_1792 field_8399 = register("crossbow");
    public static final class_1792 field_8805 = register("diamond_helmet");
    public static final class_1792 field_8058 = register("diamond_chestplate");
    public static final class_1792 field_8348 = register("diamond_leggings");
    public static final class_1792 field_8285 = register("diamond_boots");
    public static final class_1792 field_49098 = register("wind_charge");
    public static final class_1792 field_8634 = register("ender_pearl");
    public static final class_1792 field_8786 = register("cobweb");
    public static final class_1792 field_8463 = register("golden_apple", Set.of(), 1, 4, Map.of(class_9334.field_50075, new class_4174(4, 9.6f, true)));
    public static final class_1792 field_8367 = register("enchanted_golden_apple", Set.of(), 1, 4, Map.of(class_9334.field_50075, new class_4174(4, 9.6f, true)));
    public static final class_1792 field_8288 = register("totem_of_undying");
    public static final class_1792 field_8107 = register("arrow", Set.of(class_3489.field_18317), 1, 4, Map.of());
    public static final class_1792 field_8229 = register("bread", Set.of(), 1, 4, Map.of(class_9334.field_50075, new class_4174(5, 6.0f, false)));
    public static final class_1792 field_8543 = register("snowball");
    public static final class_1792 field_8803 = register("egg");
    public static final class_1792 field_8436 = register("splash_potion");
    public static final class_1792 field_8150 = register("lingering_potion");
    public static final class_1792 field_8378 = register("fishing_rod");
    public static final class_1792 field_8639 = register("firework_rocket");
    public static final class_1792 field_8407 = register("paper");

    static {
        register("iron_spear", Set.of(), 5, 1.0, Map.of(class_9334.field_63631, new class_12125()));
    }

    private class_1802() {
    }

    private static class_1792 register(String id) {
        return register(id, Set.of(), 1, 4, Map.of());
    }

    private static class_1792 register(String id, Set<class_6862<class_1792>> tags, double damage, double speed, Map<class_9331<?>, Object> components) {
        return class_7923.field_41178.add(class_2960.method_60654(id), new class_1792(tags, damage, speed, components));
    }
}
