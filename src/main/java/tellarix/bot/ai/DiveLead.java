package tellarix.bot.ai;

import net.minecraft.class_1309;
import net.minecraft.class_243;

/**
 * Where to aim a dive: the target's position some ticks ahead, from the velocity it was seen moving at. One
 * instance per diver, called once per tick.
 */
public final class DiveLead {
    /** Ticks simulated or led at most. */
    private static final int MAX_TICKS = 20;

    private class_1309 last;
    private double lastX, lastZ, vx, vz;

    /** Ticks a fall from vertical speed {@code startVy} (blocks per tick, down is negative) takes to drop
     * {@code gap}. */
    public static int ticksToDrop(double gap, double startVy) {
        double fallen = 0.0, vy = startVy;
        int t = 0;
        while (fallen < gap && t < MAX_TICKS) {
            vy = (vy - 0.08) * 0.98;
            fallen -= vy;
            t++;
        }
        return t;
    }

    /** The target's horizontal position {@code ticks} ahead at its smoothed speed, at its current height. */
    public class_243 lead(class_1309 target, int ticks) {
        double x = target.method_23317(), z = target.method_23321();
        if (target != last) {
            last = target;
            vx = vz = 0.0;
        } else {
            vx = vx * 0.5 + (x - lastX) * 0.5;
            vz = vz * 0.5 + (z - lastZ) * 0.5;
        }
        lastX = x;
        lastZ = z;
        int t = Math.min(ticks, MAX_TICKS);
        return new class_243(x + vx * t, target.method_23318(), z + vz * t);
    }
}
