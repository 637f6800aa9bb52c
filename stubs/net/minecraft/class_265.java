// Stand-in for Minecraft's VoxelShape (not served here): only whether the shape is empty.
package net.minecraft;

public record class_265(boolean method_1110) {
}
