// Stand-in for Minecraft's RegistryEntry (not served here): a registered value with its id.
package net.minecraft;

public record class_6880<T>(T comp_349, class_2960 id) {
    /** A value held directly, not from a registry. */
    public static <T> class_6880<T> method_40223(T value) {
        return new class_6880<>(value, null);
    }

    public boolean method_40226(class_2960 other) {
        return id.equals(other);
    }
}
