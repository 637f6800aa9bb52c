// Stand-in for Minecraft's ChunkSectionPos (not served here): a 16-block cube by section coordinates.
package net.minecraft;

public record class_4076(int comp_1, int comp_2, int comp_3) {
    public static class_4076 method_18680(class_1297 entity) {
        return new class_4076((int) Math.floor(entity.method_23317()) >> 4, (int) Math.floor(entity.method_23318()) >> 4,
                (int) Math.floor(entity.method_23321()) >> 4);
    }

    /** The chunk key: x in the low 32 bits, z in the high 32. */
    static long chunkKey(int cx, int cz) {
        return (cx & 0xFFFFFFFFL) | ((cz & 0xFFFFFFFFL) << 32);
    }
}
