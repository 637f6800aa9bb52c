// Stand-in for Minecraft's WorldChunk (not served here): a chunk by its coordinates.
package net.minecraft;

public class class_2818 extends class_2791 {
    public final int x, z;

    class_2818(int x, int z) {
        this.x = x;
        this.z = z;
    }

    @Override
    public String toString() {
        return "chunk " + x + "," + z;
    }
}
