// Stand-in for Minecraft's World (not served here): a dimension with its registry key.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public abstract class class_1937 {
    public static final class_5321<class_1937> field_25179 = new class_5321<>(class_2960.method_60654("overworld"));
    public static final class_5321<class_1937> field_25180 = new class_5321<>(class_2960.method_60654("the_nether"));
    public static final class_5321<class_1937> field_25181 = new class_5321<>(class_2960.method_60654("the_end"));
    private final class_5321<class_1937> key;
    protected final MinecraftServer server;

    protected class_1937(MinecraftServer server, class_5321<class_1937> key) {
        this.server = server;
        this.key = key;
    }

    /** Blocks set by the run, by packed position; everything else is air. */
    private final java.util.Map<Long, String> blocks = new java.util.HashMap<>();

    /** Host side: the console's {@code block x y z id}. */
    public void setBlock(int x, int y, int z, String id) {
        if (id.equals("air") || id.equals("minecraft:air")) blocks.remove(pack(x, y, z));
        else blocks.put(pack(x, y, z), id);
    }

    public boolean isSolid(int x, int y, int z) {
        String id = blocks.get(pack(x, y, z));
        return id != null && !id.endsWith("water") && !id.endsWith("lava");
    }

    private static long pack(int x, int y, int z) {
        return ((long) x & 0x3FFFFFF) << 38 | ((long) z & 0x3FFFFFF) << 12 | (y & 0xFFF);
    }

    public class_5321<class_1937> method_27983() {
        return key;
    }

    public MinecraftServer method_8503() {
        return server;
    }
}
