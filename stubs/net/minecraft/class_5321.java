// Stand-in for Minecraft's RegistryKey (not served here): an identifier within a registry.
package net.minecraft;

public record class_5321<T>(class_2960 method_29177) {
}
