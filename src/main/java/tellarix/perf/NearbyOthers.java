package tellarix.perf;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.class_1297;
import net.minecraft.class_1301;
import net.minecraft.class_238;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_3218;

import tellarix.TellaRix;

/**
 * A bot's lookups of the entities near it (the ones it collides with and the ones it touches), answered from the
 * tick's {@link BotGrid}. With {@code -Dtellarix.nearbyverify=true} the level's own lookup also runs and every
 * disagreement is counted, the first 50 logged; the totals are logged on stop.
 */
public final class NearbyOthers {
    public static final boolean VERIFY = Boolean.getBoolean("tellarix.nearbyverify");
    private static final AtomicLong COLLISIONS = new AtomicLong(), PUSH = new AtomicLong(), TOUCH = new AtomicLong();
    private static final AtomicLong MISMATCHES = new AtomicLong();

    private NearbyOthers() {
    }

    /** The shapes of the entities that stop {@code self} like solid blocks within {@code box}; null when the grid cannot answer. */
    public static List<class_265> collisions(class_3218 level, class_1297 self, class_238 box) {
        List<class_1297> solid = BotGrid.others(level, self, box, class_1301.field_6155.and(self::method_30949));
        return solid == null ? null : solid.stream().map(e -> class_259.method_1078(e.method_5829())).toList();
    }

    /** The entities but spectators that {@code self} touches within {@code box}; null when the grid cannot answer. */
    public static List<class_1297> touching(class_3218 level, class_1297 self, class_238 box) {
        return BotGrid.others(level, self, box, class_1301.field_6155);
    }

    /** Compares the collision shapes found both ways, by their boxes. */
    public static void checkCollisions(class_1297 self, List<class_265> vanilla, List<class_265> fast) {
        check(COLLISIONS, "collisions", self, boxes(vanilla), boxes(fast));
    }

    /** Compares the pushable entities found both ways. */
    public static void checkPush(class_1297 self, List<class_1297> vanilla, List<class_1297> fast) {
        check(PUSH, "push", self, new HashSet<>(vanilla), new HashSet<>(fast));
    }

    /** Compares the touched entities found both ways. */
    public static void checkTouch(class_1297 self, List<class_1297> vanilla, List<class_1297> fast) {
        check(TOUCH, "touch", self, new HashSet<>(vanilla), new HashSet<>(fast));
    }

    private static Set<class_238> boxes(List<class_265> shapes) {
        Set<class_238> boxes = new HashSet<>();
        for (class_265 s : shapes) boxes.add(s.method_1107());
        return boxes;
    }

    private static void check(AtomicLong checks, String what, class_1297 self, Set<?> vanilla, Set<?> fast) {
        checks.incrementAndGet();
        if (!vanilla.equals(fast) && MISMATCHES.incrementAndGet() <= 50) {
            TellaRix.LOGGER.warn("[NearbyVerify] MISMATCH {} of {}: vanilla {}, fast {}", what, self.method_5820(), vanilla, fast);
        }
    }

    /** The totals, logged on stop while verification is on. */
    public static void onServerStopping() {
        if (VERIFY) TellaRix.LOGGER.info("[NearbyVerify] checks collisions={} push={} touch={} mismatches={}",
                COLLISIONS.get(), PUSH.get(), TOUCH.get(), MISMATCHES.get());
    }
}
