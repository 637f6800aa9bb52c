// Stand-in for Minecraft's WorldChunk (not served here): a chunk by its coordinates, a view of its level's blocks.
package net.minecraft;

public class class_2818 extends class_2791 {
    public final int x, z;
    private final class_1937 world;

    class_2818(class_1937 world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    /** Its 24 sections of 16 blocks, from the bottom of the world up. */
    public class_2826[] method_12006() {
        class_2826[] sections = new class_2826[24];
        for (int i = 0; i < sections.length; i++) sections[i] = new class_2826(world, x * 16, i * 16 - 64, z * 16);
        return sections;
    }

    @Override
    public String toString() {
        return "chunk " + x + "," + z;
    }
}
