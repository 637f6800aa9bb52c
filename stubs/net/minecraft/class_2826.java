// Stand-in for Minecraft's ChunkSection (not served here): a 16-block cube of a chunk, a view of its level's blocks.
package net.minecraft;

import java.util.function.Predicate;

public record class_2826(class_1937 world, int x, int y, int z) {
    public boolean method_19523(Predicate<class_2680> test) {
        return world.anyIn(x, y, z, test);
    }
}
