// Stand-in for Minecraft's BlockPos (not served here): a block's integer position.
package net.minecraft;

public record class_2338(int x, int y, int z) {
}
