// Stand-in for Minecraft's CommandRegistryAccess (not served here): handed to command registration.
package net.minecraft;

public final class class_7157 {
}
