package tellarix.perf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Predicate;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import net.minecraft.class_1297;
import net.minecraft.class_1301;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3218;

/**
 * A per-tick spatial grid of a level's entities, so that each bot of a crowd looks for the entities near it in a
 * few columns of {@value #CELL} by {@value #CELL} blocks. A level's grid is built on its first lookup of a server
 * tick, from where the entities stand then. A lookup searches the columns under its box grown by the slack (a
 * block more than the fastest entity moved a tick when the grid was built), so an entity that moved since is still
 * found, and tests each one found on where it stands now.
 */
public final class BotGrid {
    private static final int CELL = 4;
    /** A box reaching over more columns than this on a side is left to the level's own lookup. */
    private static final int MAX_SPAN = 8;
    private static final Map<class_3218, BotGrid> GRIDS = new WeakHashMap<>();

    private final int tick;
    private final Long2ObjectMap<List<class_1297>> columns = new Long2ObjectOpenHashMap<>();
    private double slack = 1.0;

    private BotGrid(class_3218 level, int tick) {
        this.tick = tick;
        double fastest = 0;
        for (class_1297 e : level.method_27909()) {
            columns.computeIfAbsent(key(column(e.method_23317()), column(e.method_23321())), k -> new ArrayList<>()).add(e);
            class_243 v = e.method_18798();
            fastest = Math.max(fastest, Math.sqrt(v.field_1352 * v.field_1352 + v.field_1350 * v.field_1350));
        }
        slack += fastest;
    }

    /** The entities {@code self} pushes within {@code box}, as the level's own lookup finds them; null for a box too wide. */
    public static List<class_1297> pushable(class_3218 level, class_1297 self, class_238 box) {
        return others(level, self, box, class_1301.method_5911(self));
    }

    /** The entities but {@code self} whose boxes overlap {@code box} and that pass {@code test}; null for a box too wide. */
    static List<class_1297> others(class_3218 level, class_1297 self, class_238 box, Predicate<? super class_1297> test) {
        int now = level.method_8503().method_3780();
        BotGrid grid = GRIDS.get(level);
        if (grid == null || grid.tick != now) GRIDS.put(level, grid = new BotGrid(level, now));
        int x0 = column(box.field_1323 - grid.slack), x1 = column(box.field_1320 + grid.slack);
        int z0 = column(box.field_1321 - grid.slack), z1 = column(box.field_1324 + grid.slack);
        if (x1 - x0 >= MAX_SPAN || z1 - z0 >= MAX_SPAN) return null;
        List<class_1297> found = new ArrayList<>();
        for (int x = x0; x <= x1; x++) {
            for (int z = z0; z <= z1; z++) {
                List<class_1297> in = grid.columns.get(key(x, z));
                if (in == null) continue;
                for (class_1297 e : in) {
                    if (e != self && !e.method_31481() && e.method_5829().method_994(box) && test.test(e)) found.add(e);
                }
            }
        }
        return found;
    }

    private static int column(double coordinate) {
        return (int) Math.floor(coordinate / CELL);
    }

    private static long key(int x, int z) {
        return (long) x << 32 | (z & 0xFFFFFFFFL);
    }
}
