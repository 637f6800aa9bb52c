// Stand-in for Minecraft's Enchantment (not served here): enchantments are known by their registry id.
package net.minecraft;

public final class class_1887 {
}
