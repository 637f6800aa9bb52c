package tellarix.util;

import net.minecraft.class_3222;

/** Spreads periodic per-bot work over the ticks, so the bots do not all do it on the same tick. */
public final class BrainLanes {
    private BrainLanes() {
    }

    /** One piece of periodic work of one bot. */
    public static final class Slot {
        private long last = Long.MIN_VALUE / 2;

        /**
         * True on this bot's turn: every {@code period} server ticks, offset by its entity id; also when its last
         * turn is more than {@code period} ticks ago (a think that fell on it was skipped).
         */
        public boolean due(class_3222 bot, int period) {
            long now = bot.method_5682().method_3780();
            if (Math.floorMod(now + bot.method_5628(), period) != 0 && now - last <= period) return false;
            last = now;
            return true;
        }
    }
}
