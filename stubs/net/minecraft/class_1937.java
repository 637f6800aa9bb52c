// Stand-in for Minecraft's World (not served here): a dimension with its registry key, its blocks (y -64 to 319;
// a cobweb, water and lava are not solid), its chunks (views of the blocks) and lookups of the entities in a box.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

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
        return id != null && !id.endsWith("water") && !id.endsWith("lava") && !id.endsWith("cobweb");
    }

    /** Host side: whether a block in the 16-block cube from (x0, y0, z0), or air where none is set, passes {@code test}. */
    boolean anyIn(int x0, int y0, int z0, Predicate<class_2680> test) {
        int set = 0;
        for (java.util.Map.Entry<Long, String> e : blocks.entrySet()) {
            long k = e.getKey();
            int x = (int) (k >> 38) - x0, z = (int) (k << 26 >> 38) - z0, y = (int) (k << 52 >> 52) - y0;
            if (x < 0 || x > 15 || y < 0 || y > 15 || z < 0 || z > 15) continue;
            set++;
            if (test.test(new class_2680(e.getValue()))) return true;
        }
        return set < 4096 && test.test(new class_2680("air"));
    }

    public boolean method_8501(class_2338 pos, class_2680 state) {
        setBlock(pos.x, pos.y, pos.z, state.id);
        return true;
    }

    public boolean method_27982() { return false; }
    public int method_31607() { return -64; }
    public int method_31600() { return 319; }
    public int method_31602(int y) { return (y >> 4) + 4; }

    public boolean method_8393(int cx, int cz) {
        return this instanceof class_3218 w && w.method_14178().method_21730(cx, cz) != null;
    }

    public class_2818 method_8497(int cx, int cz) {
        return new class_2818(this, cx, cz);
    }

    /** Host side: the id of the block at a position, {@code air} where none is set. */
    public String blockId(int x, int y, int z) {
        return blocks.getOrDefault(pack(x, y, z), "air");
    }

    /** Traces from the context's start to its end through solid blocks: a miss when nothing is in the way. */
    public class_239 method_17742(class_3959 context) {
        class_243 a = context.start(), b = context.end();
        int steps = (int) Math.ceil(Math.sqrt(Math.pow(b.field_1352 - a.field_1352, 2) + Math.pow(b.field_1351 - a.field_1351, 2)
                + Math.pow(b.field_1350 - a.field_1350, 2)) * 10);
        for (int i = 1; i <= steps; i++) {
            class_243 at = a.method_1031((b.field_1352 - a.field_1352) * i / steps, (b.field_1351 - a.field_1351) * i / steps,
                    (b.field_1350 - a.field_1350) * i / steps);
            if (isSolid((int) Math.floor(at.field_1352), (int) Math.floor(at.field_1351), (int) Math.floor(at.field_1350))) {
                return new class_239(class_239.class_240.field_1332, at);
            }
        }
        return new class_239(class_239.class_240.field_1333, b);
    }

    /** The shapes of the entities that stop {@code entity} like solid blocks within a box. */
    public List<class_265> method_20743(class_1297 entity, class_238 box) {
        return others(entity, box, entity::method_30949).stream().map(e -> class_259.method_1078(e.method_5829())).toList();
    }

    /** The entities {@code entity} pushes within a box. */
    public List<class_1297> method_66349(class_1297 entity, class_238 box) {
        return others(entity, box, class_1301.method_5911(entity));
    }

    /** Every entity but {@code except} within a box, spectators left out. */
    public List<class_1297> method_8335(class_1297 except, class_238 box) {
        return others(except, box, class_1301.field_6155);
    }

    private List<class_1297> others(class_1297 except, class_238 box, Predicate<class_1297> test) {
        List<class_1297> found = new ArrayList<>();
        if (this instanceof class_3218 w) {
            for (class_1297 e : w.method_27909()) if (e != except && e.method_5829().method_994(box) && test.test(e)) found.add(e);
        }
        return found;
    }

    private static long pack(int x, int y, int z) {
        return ((long) x & 0x3FFFFFF) << 38 | ((long) z & 0x3FFFFFF) << 12 | (y & 0xFFF);
    }

    public abstract java.util.List<? extends class_1657> method_18456();

    /** The level's time: the server's ticks. */
    public long method_75260() {
        return server.method_3780();
    }

    public class_2680 method_8320(class_2338 pos) {
        return new class_2680(blockId(pos.x, pos.y, pos.z));
    }

    /** The stand-in has no weather. */
    public boolean method_8520(class_2338 pos) {
        return false;
    }

    /** One above the highest block set in the column, or the bottom of the world (-64) when none is. */
    public int method_8624(class_2902.class_2903 type, int x, int z) {
        for (int y = 319; y >= -64; y--) {
            if (blocks.containsKey(pack(x, y, z))) return y + 1;
        }
        return -64;
    }

    public class_2338 method_8598(class_2902.class_2903 type, class_2338 pos) {
        return new class_2338(pos.x, method_8624(type, pos.x, pos.z), pos.z);
    }

    public class_5321<class_1937> method_27983() {
        return key;
    }

    public MinecraftServer method_8503() {
        return server;
    }
}
