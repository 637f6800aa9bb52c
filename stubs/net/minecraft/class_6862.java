// Stand-in for Minecraft's TagKey (not served here): a named group of registry entries.
package net.minecraft;

public record class_6862<T>(class_2960 comp_327) {
}
