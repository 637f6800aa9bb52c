// Stand-in for Minecraft's RegistryKeys (not served here): the data-driven registries the mod reads.
package net.minecraft;

public final class class_7924 {
    public static final class_5321<class_2378<class_1887>> field_41265 = new class_5321<>(class_2960.method_60654("enchantment"));

    public static final class_5321<class_2378<class_1937>> field_41223 = new class_5321<>(class_2960.method_60654("dimension"));

    private class_7924() {
    }
}
