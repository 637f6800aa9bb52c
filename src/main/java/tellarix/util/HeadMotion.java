package tellarix.util;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_1802;
import net.minecraft.class_3222;

import tellarix.compat.McCompat;
import tellarix.fakeplayer.bot.BotPlayer;
import tellarix.perf.CacheVerify;

/**
 * Turns the bot's shown head at a limited speed instead of snapping it to the AI's aim.
 *
 * The AI still resolves a full snap every tick; only the shown yaw and pitch are eased toward it,
 * each step capped, and snapped shut once the remaining gap is small. Pitch is left alone while it
 * steers the bot.
 *
 * While the bot is acting or winding up a mace drop the head snaps straight to the aim instead.
 */
public final class HeadMotion {

    private HeadMotion() {
    }

    /**
     * Each tick the shown yaw covers half the remaining gap, at most 50 degrees. Pitch covers 0.45
     * of its gap, at most 35 degrees. A gap under 0.8 degrees closes at once.
     */
    private static final float YAW_EASE = 0.5f;
    private static final float YAW_MAX = 50.0f;
    private static final float PITCH_EASE = 0.45f;
    private static final float PITCH_MAX = 35.0f;
    private static final float SNAP = 0.8f;

    /** The AI's aim and the eased view shown for one bot. */
    private static final class State {
        /** The yaw the AI resolved this tick. */
        float aiYaw;
        /** The pitch the AI resolved this tick. */
        float aiPitch;
        /** What the head is actually shown at this tick. */
        float shownYaw;
        float shownPitch;
        /** Whether {@link #shownPitch} was applied to the bot on the last present. */
        boolean pitchShown;
    }

    // Weak, so a removed or disconnected bot drops out on its own.
    private static final Map<class_3222, State> STATES = new WeakHashMap<>();

    /** The easing state of this player, or null before its first present. */
    private static State state(class_3222 bot) {
        if (bot instanceof BotPlayer bp) {
            if (CacheVerify.ON) {
                // Checks that the state cached on the bot is the same object as the one in the
                // map.
                CacheVerify.check("headState", bp.headMotionState == STATES.get(bot));
            }
            return (State) bp.headMotionState;
        }
        return STATES.get(bot);
    }

    /**
     * Puts the AI's yaw and pitch back on the bot wherever it still holds the shown values.
     */
    public static void restore(class_3222 bot) {
        State s = state(bot);
        if (s == null) {
            return;
        }
        // Exact float equality shows whether anything wrote the yaw since present. A changed value
        // is left alone.
        if (bot.method_5791() == s.shownYaw) {
            bot.method_5847(s.aiYaw);
        }
        // When present left the pitch to the AI, it is not touched here.
        if (s.pitchShown && bot.method_36455() == s.shownPitch) {
            bot.method_36457(s.aiPitch);
        }
    }

    /** Show the bot a head easing toward the heading/pitch the engine just resolved on it. */
    public static void present(class_3222 bot) {
        State s = state(bot);
        // What the engine resolved this tick: the AI heading, and the full-snap pitch to aim at.
        float aiYaw = bot.method_5791();
        float aiPitch = bot.method_36455();
        if (s == null) {
            // First tick: the head rests on the heading it turned onto, no jump from zero.
            s = new State();
            s.shownYaw = aiYaw;
            s.shownPitch = aiPitch;
            STATES.put(bot, s);
            if (bot instanceof BotPlayer bp) {
                bp.headMotionState = s; // cache on the bot so later reads skip the WeakHashMap
            }
        }
        s.aiYaw = aiYaw;
        s.aiPitch = aiPitch;

        // No easing while the bot is acting or winding up a mace drop: the head snaps to the aim.
        if (acting(bot) || maceDrop(bot)) {
            s.shownYaw = aiYaw;
            s.shownPitch = aiPitch;
            // The pitch already holds the AI's value, so only the yaw is written. Setting
            // pitchShown false keeps restore and withAim off the pitch.
            s.pitchShown = false;
            bot.method_5847(aiYaw);
            return;
        }

        // Yaw: snap shut once the gap is small, so the view ends exactly on the AI target.
        float dy = BotMath.wrapDegrees(aiYaw - s.shownYaw);
        // Worked steps: a 120-degree gap moves 50 this tick, since half is 60 and the cap is 50. A
        // 10-degree gap moves 5. A 1.5-degree gap moves 1 because of the one-degree floor.
        s.shownYaw = Math.abs(dy) < SNAP
                ? aiYaw
                : BotMath.wrapDegrees(s.shownYaw + clampStep(dy * YAW_EASE, YAW_MAX, dy));
        bot.method_5847(s.shownYaw);

        // Pitch: eased at a smaller rate than yaw, unless it steers the bot, in which case it is
        // left exactly as the AI set it.
        if (pitchSteers(bot)) {
            s.shownPitch = aiPitch;
            s.pitchShown = false; // left as the AI set it
        } else {
            float dp = aiPitch - s.shownPitch;
            s.shownPitch = Math.abs(dp) < SNAP
                    ? aiPitch
                    : s.shownPitch + clampStep(dp * PITCH_EASE, PITCH_MAX, dp);
            bot.method_36457(s.shownPitch);
            s.pitchShown = true;
        }
    }

    /**
     * The step toward {@code gap}: the size of {@code step}, kept between one degree and
     * {@code max}, and never past the gap itself.
     */
    private static float clampStep(float step, float max, float gap) {
        // The one-degree floor stops small gaps from shrinking by ever smaller halves, and holding
        // the step to the gap prevents overshoot. For a 0.9-degree pitch gap, 0.405 rises to 1 and
        // is then held to 0.9, landing exactly on the target.
        float size = Math.max(1.0f, Math.min(max, Math.abs(step)));
        return Math.copySign(Math.min(size, Math.abs(gap)), gap);
    }

    /**
     * Runs {@code aim} with the AI's yaw and pitch in place of the shown ones, then puts the shown
     * values back unless {@code aim} changed them.
     */
    public static void withAim(class_3222 bot, Runnable aim) {
        State s = state(bot);
        if (s == null) {
            aim.run();
            return;
        }
        // Whether each value is still the shown one: anything between present() and here can have
        // written either.
        boolean restoreYaw = bot.method_5791() == s.shownYaw;
        boolean restorePitch = s.pitchShown && bot.method_36455() == s.shownPitch;
        if (restoreYaw) {
            bot.method_5847(s.aiYaw);
        }
        if (restorePitch) {
            bot.method_36457(s.aiPitch);
        }
        try {
            aim.run();
        } finally {
            // This runs even if aim throws. A value that aim changed itself is kept.
            if (restoreYaw && bot.method_5791() == s.aiYaw) {
                bot.method_5847(s.shownYaw);
            }
            if (restorePitch && bot.method_36455() == s.aiPitch) {
                bot.method_36457(s.shownPitch);
            }
        }
    }

    /**
     * Whether the bot just swung or is using an item.
     */
    private static boolean acting(class_3222 bot) {
        return McCompat.justSwung(bot) || bot.method_6115();
    }

    /**
     * Whether the bot is falling with a mace in its main hand, off the ground and not gliding.
     */
    private static boolean maceDrop(class_3222 bot) {
        return bot.field_6017 > 1.5
                && !bot.method_24828()
                && !bot.method_6128()
                && bot.method_6047().method_31574(class_1802.field_49814);
    }

    /**
     * Whether the pitch steers the bot's movement right now, so it must not be eased.
     */
    private static boolean pitchSteers(class_3222 bot) {
        return bot.method_6128() || bot.method_5681() || bot.method_6123()
                || bot.method_6115() || bot.method_5765() || bot.method_5799();
    }
}
