package tellarix.util;

import java.util.function.Predicate;

import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2826;
import net.minecraft.class_3222;
import net.minecraft.class_3532;

/**
 * Lava open to the bot near its feet: columns within {@link #RADIUS} blocks where lava is reached,
 * going down from the feet, before any block with a collision shape.
 *
 * Refreshed on a rotating slot, so its cost is spread out.
 */
public final class LavaRisk {

    /** How far out to look, in blocks. */
    public static final int RADIUS = 5;
    /** How many blocks below the feet a column is searched. */
    private static final int DEPTH = 4;
    /** Gap within which a lava cell pushes the bot away. */
    private static final double SOFT = 3.0;
    /** Half the width of the bot's footprint. */
    private static final double HALF_WIDTH = 0.3;
    private static final Predicate<class_2680> IS_LAVA = s -> s.method_27852(class_2246.field_10164);

    private final BrainLanes.Slot slot = new BrainLanes.Slot();
    /**
     * 121 = 11 × 11 columns, that is (2 × RADIUS + 1)². A scan adds at most one cell per column,
     * so these arrays must grow if RADIUS does.
     */
    private final int[] cx = new int[121];
    private final int[] cz = new int[cx.length];
    private int count;

    /**
     * Re-scans when this bot's slot is due; otherwise the previous scan stays in force.
     */
    public void update(class_3222 bot) {
        // Between scans, the other methods combine the last scan's cells with the bot's current
        // position.
        if (slot.due(bot, 4)) {
            scan(bot);
        }
    }

    /** True when the last scan found open lava within the radius. */
    public boolean any() {
        return count > 0;
    }

    private void scan(class_3222 bot) {
        // Cleared first, so a skipped scan leaves no cells behind.
        count = 0;
        class_1937 level = bot.method_51469();
        int bx = class_3532.method_15357(bot.method_23317());
        int bz = class_3532.method_15357(bot.method_23321());
        // The block the feet are in, not the block below.
        int feet = class_3532.method_15357(bot.method_23318() + 1.0e-3);
        // Skip the scan when no loaded chunk section in range contains lava.
        if (!sectionsMayHoldLava(level, bx - RADIUS, feet - DEPTH, bz - RADIUS,
                                        bx + RADIUS, feet, bz + RADIUS)) {
            return;
        }
        NearbyBlocks blocks = new NearbyBlocks(level);
        class_2338.class_2339 p = new class_2338.class_2339();
        for (int x = bx - RADIUS; x <= bx + RADIUS; x++) {
            for (int z = bz - RADIUS; z <= bz + RADIUS; z++) {
                // Five blocks per column, from the feet down to feet - 4.
                for (int y = feet; y >= feet - DEPTH; y--) {
                    p.method_10103(x, y, z);
                    class_2680 st = blocks.state(p);
                    if (st.method_27852(class_2246.field_10164)) {
                        cx[count] = x;
                        cz[count] = z;
                        count++;
                        // One cell per column is enough, so the scan moves on to the next column.
                        break;
                    }
                    // Stop at the first block with a collision shape.
                    if (!st.method_26220(level, p).method_1110()) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Whether lava lies in the column at {@code x}, {@code z} within {@link #DEPTH} blocks below
     * {@code feet}, with no block with a collision shape above it.
     */
    public static boolean openLava(class_1937 level, int x, int feet, int z) {
        class_2338.class_2339 p = new class_2338.class_2339();
        for (int y = feet; y >= feet - DEPTH; y--) {
            p.method_10103(x, y, z);
            // Reads the level directly rather than through NearbyBlocks, and records no cells.
            class_2680 st = level.method_8320(p);
            if (st.method_27852(class_2246.field_10164)) {
                return true;
            }
            if (!st.method_26220(level, p).method_1110()) {
                return false;
            }
        }
        return false;
    }

    /** Continuous gap from the bot's footprint to its nearest lava hazard cell; +inf if none. */
    public double nearest(class_3222 bot) {
        double best = Double.POSITIVE_INFINITY;
        for (int i = 0; i < count; i++) {
            best = Math.min(best, gap(bot.method_23317(), bot.method_23321(), i));
        }
        return best;
    }

    /**
     * An away-vector from every lava cell closer than {@link #SOFT}, pointing from the cell's
     * nearest point to the bot, weighted so cells near the edge of that band pull little and close
     * ones pull hard.
     */
    public double[] away(class_3222 bot) {
        double x = bot.method_23317();
        double z = bot.method_23321();
        double ax = 0;
        double az = 0;
        for (int i = 0; i < count; i++) {
            double g = gap(x, z, i);
            if (g >= SOFT) {
                continue;
            }
            // The nearest point of the cell's square to the bot. A zero length means the bot is
            // over the cell.
            double dx = x - class_3532.method_15350(x, cx[i], cx[i] + 1.0);
            double dz = z - class_3532.method_15350(z, cz[i], cz[i] + 1.0);
            double len = Math.sqrt(dx * dx + dz * dz);
            if (len < 1.0e-4) {
                // Inside the cell: push from its centre instead.
                dx = x - (cx[i] + 0.5);
                dz = z - (cz[i] + 0.5);
                len = Math.sqrt(dx * dx + dz * dz);
                if (len < 1.0e-4) {
                    continue;
                }
            }
            // The weight falls linearly: a gap of 0 gives 1, a gap of 1.5 gives 0.5, and a gap
            // near 3 gives almost 0.
            double w = 1.0 - g / SOFT;
            ax += dx / len * w;
            az += dz / len * w;
        }
        return new double[] { ax, az };
    }

    /**
     * The distance along the direction ({@code kx}, {@code kz}) to the first lava cell within
     * {@code reach} that lies in a corridor widening with distance; +inf if none.
     */
    public double alongLine(class_3222 bot, double kx, double kz, double reach) {
        double x = bot.method_23317();
        double z = bot.method_23321();
        double best = Double.POSITIVE_INFINITY;
        for (int i = 0; i < count; i++) {
            double ox = cx[i] + 0.5 - x;
            double oz = cz[i] + 0.5 - z;
            // This distance along the direction is in blocks only when (kx, kz) has length 1.
            double along = ox * kx + oz * kz;
            if (along < -0.5 || along > reach + 0.5) {
                continue;
            }
            // The corridor widens with the distance covered.
            double side = Math.abs(ox * kz - oz * kx);
            // The allowed sideways offset is 0.8 blocks plus a third of the distance covered,
            // which gives 1.8 at 3 blocks out.
            if (side > HALF_WIDTH + 0.5 + Math.max(0.0, along) / 3.0) {
                continue;
            }
            // Measured from the cell's near face less half the footprint, so a cell centre 4
            // blocks ahead gives 3.2.
            best = Math.min(best, Math.max(0.0, along - 0.5 - HALF_WIDTH));
        }
        return best;
    }

    private double gap(double x, double z, int i) {
        // Zero on any axis where the bot lies within the cell's span.
        double dx = Math.max(0.0, Math.max(cx[i] - x, x - (cx[i] + 1.0)));
        double dz = Math.max(0.0, Math.max(cz[i] - z, z - (cz[i] + 1.0)));
        // Less half the footprint, floored at 0, so a centre 0.2 from the cell's edge gives 0.
        return Math.max(0.0, Math.sqrt(dx * dx + dz * dz) - HALF_WIDTH);
    }

    /** Whether any loaded chunk section in the box may contain lava. */
    private static boolean sectionsMayHoldLava(class_1937 level, int minX, int minY, int minZ,
                                               int maxX, int maxY, int maxZ) {
        // When method_27982 is true, the section check is skipped and the full scan runs.
        if (level.method_27982()) {
            return true;
        }
        // Clamped to the level's height. A box wholly outside it can't hold lava.
        int lo = Math.max(minY, level.method_31607());
        int hi = Math.min(maxY, level.method_31600());
        if (lo > hi) {
            return false;
        }
        int loSection = level.method_31602(lo);
        int hiSection = level.method_31602(hi);
        // An arithmetic shift floors negative coordinates too, so x = -1 is in chunk -1.
        for (int x = minX >> 4; x <= maxX >> 4; x++) {
            for (int z = minZ >> 4; z <= maxZ >> 4; z++) {
                if (!level.method_8393(x, z)) {
                    continue; // skip unloaded chunks
                }
                class_2826[] sections = level.method_8497(x, z).method_12006();
                // Also clamped to the bounds of the section array.
                for (int i = Math.max(0, loSection); i <= Math.min(hiSection, sections.length - 1); i++) {
                    if (sections[i].method_19523(IS_LAVA)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
