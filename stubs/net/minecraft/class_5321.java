// Stand-in for Minecraft's RegistryKey (not served here): an identifier within a registry.
package net.minecraft;

public record class_5321<T>(class_2960 method_29177) {
    /** The key of {@code id} in the registry {@code registry}. */
    public static <T> class_5321<T> method_29179(class_5321<? extends class_2378<T>> registry, class_2960 id) {
        return new class_5321<>(id);
    }
}
