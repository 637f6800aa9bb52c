// Stand-in for Minecraft's RegistryEntry (not served here): a registered value with its id.
package net.minecraft;

public record class_6880<T>(T comp_349, class_2960 id) {
    public boolean method_40226(class_2960 other) {
        return id.equals(other);
    }
}
