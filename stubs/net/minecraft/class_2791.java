// Stand-in for Minecraft's Chunk (not served here).
package net.minecraft;

public abstract class class_2791 {
}
