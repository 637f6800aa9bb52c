// Stand-in for Minecraft's NbtElement (not served here): an NBT value.
package net.minecraft;

public interface class_2520 {
}
