package tellarix.perf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_3959;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tellarix.bot.ai.SwordPvpController;
import tellarix.util.BotIdentity;

/**
 * Keeps the server responsive when TellaRix's bot AI is what makes it lag, by letting bots that no
 * player is fighting think on fewer ticks. Bots that a player is fighting, is next to, is looking or
 * aiming at, or is flying or teleporting towards, think every tick.
 *
 * <p>Levels: 0 is off (every bot thinks every tick). Level 1 slows bots no player can see, level 2
 * also lets bots in view take turns, levels 3 and 4 make bots no player can see think every 3rd and
 * every 4th tick. Once a second the level is re-evaluated from the server's averaged tick time and
 * the measured share of it spent in bot AI.
 *
 * <p><b>Settings ({@code -D} JVM properties):</b>
 * <pre>
 * - tellarix.lagmin.force           : 0 normal, 1-4 force that level
 * - tellarix.lagmin.budgetMs        : tick budget in ms (0 = the server's own one)
 * - tellarix.lagmin.debug           : per-second stats in the console
 * - tellarix.lagmin.burnMicros      : busy-spin this many microseconds on every real think
 * - tellarix.lagmin.allowOff        : allow turning the Lag Minimizer off
 * </pre>
 */
public final class LagMinimizer {

    private static final Logger LOGGER = LoggerFactory.getLogger("TellaRix-Lag");

    /** Forces the throttle level (1-4) regardless of measured lag; 0 leaves it to the measurements. */
    private static final int FORCE = Integer.getInteger("tellarix.lagmin.force", 0);
    /** Tick budget in ms used instead of the server's own one (0 = use the server's). */
    private static final double BUDGET_MS = Double.parseDouble(System.getProperty("tellarix.lagmin.budgetMs", "0"));
    /** Prints a per-second summary to the console. */
    private static final boolean DEBUG = Boolean.getBoolean("tellarix.lagmin.debug");
    /** Nanoseconds to actually burn CPU on every think (the setting is in microseconds). */
    private static final long BURN_NANOS = Long.getLong("tellarix.lagmin.burnMicros", 0) * 1000L;

    /** Share of the tick budget the tick must reach to turn the Lag Minimizer on. */
    private static final double ON_AT = 0.80;
    /** Share of the tick budget the tick must reach to step up a level. */
    private static final double STEP_UP_AT = 0.85;
    /** Share of the tick budget that the tick plus the last step's saving must stay under to step down. */
    private static final double STEP_DOWN_AT = 0.75;
    /** Minimum share of the tick that bot AI must take for the lag to count as TellaRix's. */
    private static final double MIN_AI_SHARE = 0.15;
    /** Share of the tick budget the unthrottled tick must stay under to count as clear. */
    private static final double OFF_AT = 0.70;
    /** Consecutive seconds over budget before stepping up. */
    private static final int ON_SECONDS = 3;
    /** Consecutive seconds back under budget before stepping down. */
    private static final int OFF_SECONDS = 10;
    /** Minimum ticks between repeated lag reminders. */
    private static final long REMIND_TICKS = 12000;

    /** A bot inside this distance of a real player is engaged (up to {@link #NEAR_FULL} per player). */
    private static final double NEAR_SQ = 6.0 * 6.0;
    /** Crosshair test: how far ahead a bot's tracking line can be. */
    private static final double LOOK_RANGE = 128.0;
    /** Crosshair test: half-width of the tracking line plus what it opens up per block away. */
    private static final double LOOK_RADIUS = 1.5, LOOK_SPREAD = 0.12;
    private static final double AIM_RADIUS = 2.0, AIM_SPREAD = 0.15;
    /** Flight-path test: movement is assumed for this many ticks... */
    private static final int PATH_TICKS = 60;
    /** ...and allowed to cover this many blocks. */
    private static final double PATH_MAX = 160.0;
    /** ...and a bot is engaged once that movement comes within this distance of it. */
    private static final double PATH_RADIUS_SQ = 8.0 * 8.0;
    /** Flight-path gate: a player counts as airborne past this squared speed. */
    private static final double FAST_SQ = 0.6 * 0.6;
    /** A single tick displacing a player more than this far is a teleport, never movement. */
    private static final double TELEPORT_SQ = 10.0 * 10.0;
    /** ...and every bot within this of its far end is engaged on arrival. */
    private static final double TELEPORT_WAKE_SQ = 16.0 * 16.0;
    /** How long an engagement holds, in ticks. */
    private static final int STICKY_TICKS = 100;

    /** Bots farther than this from a player are never in that player's view. */
    private static final double VIEW_RANGE_SQ = 64.0 * 64.0;
    /** Bots inside this distance of a player always count as in view. */
    private static final double VIEW_ALWAYS_SQ = 12.0 * 12.0;
    /** How wide the view cone is: the cosine of its half-angle. */
    private static final double VIEW_COS = 0.26;
    /** How long a bot counts as in view after a probe saw it, in ticks. */
    private static final int VIEW_TICKS = 40;

    /** Cheapest throttle: slowed bots think every other tick. */
    private static final int PERIOD_ACTIVE = 2;
    /** At most this many of the nearest bots per player are engaged by proximity. */
    private static final int NEAR_FULL = 48;

    /** A bot whose target is within this distance thinks every tick. */
    private static final double FIGHT_SQ = 8.0 * 8.0;
    /** Upward speed above which a bot counts as launched. */
    private static final double LAUNCH_SPEED = 0.45;

    /**
     * Per-bot memory: until when it must think every tick ({@code engagedUntil}), until when a
     * player can see it ({@code inViewUntil}), its last think ({@code lastThink}), and the previous
     * tick's status bits for mustReact's edges ({@code fire}, {@code water}, {@code launched}).
     */
    private static final class BotState {
        /**
         * Long.MIN_VALUE means "never": engagedUntil >= now and inViewUntil >= now are false for
         * any real tick.
         */
        long engagedUntil = Long.MIN_VALUE;
        long inViewUntil = Long.MIN_VALUE;
        long lastThink = Long.MIN_VALUE;
        boolean fire, water, launched;
    }

    /** Where a real player was last tick, and its smoothed velocity in blocks per tick. */
    private static final class PlayerState {
        double x, y, z, vx, vy, vz;
        /**
         * Never equal to now - 1 on a player's first sighting, so its velocity starts at zero.
         */
        long tick = Long.MIN_VALUE;
    }

    /**
     * Per-bot state. Bot players also cache their entry, stamped with {@link #stateGen} so that
     * clearing the map invalidates every cached copy.
     */
    private static final Map<class_3222, BotState> BOTS = new WeakHashMap<>();
    /**
     * Bumped when BOTS is cleared, so every cached BotPlayer copy goes stale without visiting each
     * bot.
     */
    private static int stateGen = 0;

    /**
     * Lookup with a fast path: a BotPlayer keeps its own copy of the entry, which counts only
     * while its lagStateGen equals stateGen. After BOTS.clear() and stateGen++ the copy is stale,
     * and the first call re-creates an entry in the map and caches it again. Other players always
     * go through the map.
     */
    private static BotState state(class_3222 bot) {
        if (bot instanceof tellarix.fakeplayer.bot.BotPlayer bp) {
            // The generation match alone is not enough: lagState must also hold a BotState, so an
            // unset field falls through to the map.
            if (bp.lagStateGen == stateGen && bp.lagState instanceof BotState held) {
                // When CacheVerify.ON is set, this checks that the cached copy is still the map's
                // entry.
                if (tellarix.perf.CacheVerify.ON) tellarix.perf.CacheVerify.check("lagState", BOTS.get(bot) == held);
                return held;
            }
            BotState s = BOTS.computeIfAbsent(bot, k -> new BotState());
            bp.lagState = s;
            bp.lagStateGen = stateGen;
            return s;
        }
        return BOTS.computeIfAbsent(bot, k -> new BotState());
    }

    /** state() without creating an entry: null when the bot has none. */
    private static BotState existing(class_3222 bot) {
        if (bot instanceof tellarix.fakeplayer.bot.BotPlayer bp
                && bp.lagStateGen == stateGen && bp.lagState instanceof BotState held) {
            if (tellarix.perf.CacheVerify.ON) tellarix.perf.CacheVerify.check("lagStateGet", BOTS.get(bot) == held);
            return held;
        }
        return BOTS.get(bot);
    }

    private static final Map<class_3222, PlayerState> PLAYERS = new WeakHashMap<>();
    /**
     * Rebuilt on every classify and also read by seenByAnyone, so view probes see only this tick's
     * real players.
     */
    private static final List<class_3222> REAL = new ArrayList<>();
    /**
     * These parallel scratch arrays are reused across players and ticks, and they only grow. Slots
     * are nulled after each player, so bots are not held past the pass.
     */
    private static class_3222[] nearBots = new class_3222[64];
    private static double[] nearDist = new double[64];

    private static int nearCount;

    /** Highest throttle level; the current one is 0 = off, 1..4 = more bots slowed. */
    private static final int MAX_LEVEL = 4;
    /**
     * Always 0..MAX_LEVEL. Changed only through setLevel, which also restarts the settle timer and
     * the counters.
     */
    private static int level;
    /** Tick the level last changed. */
    private static long levelSince;
    /** Set when the Lag Minimizer turns on: the next scan probes every bot's view, not just one slice. */
    private static boolean fullViewScan;

    /** Ticks a level must hold before the measurements may step it again. */
    private static final int SETTLE_TICKS = 120;

    /**
     * Counts of consecutive seconds. Any second that breaks the condition resets them, and so does
     * setLevel.
     */
    private static int overSeconds, underSeconds;
    private static int notUsSeconds;
    /** Tick of the last lag reminder. */
    private static long lastReminder = Long.MIN_VALUE / 2;
    /** Tick of the last level step's message, so a fast climb doesn't flood the console. */
    private static long lastStepLog = Long.MIN_VALUE / 2;

    private static long passStart;
    private static int thinks, skipsBackground, skipsInView;
    private static int secThinks, secSkipsBackground, secSkipsInView;
    private static int secEngaged, secInView, secBackground, secTicks;
    /** Smoothed per-pass cost of running the bot AI, in nanoseconds. */
    private static double aiNanosPerTick;
    /** Smoothed cost of one think, in nanoseconds. */
    private static double nanosPerThink;

    private static int shownEngaged, shownInView, shownBackground, shownSlowed;
    private static int shownBots;
    private static double shownTickMs;
    private static double shownAiShare;

    private LagMinimizer() {
    }

    /** True while any throttle level above zero is in effect. */
    public static boolean active() {
        return level > 0;
    }

    /** Marks the start of a bot-think pass and, while active, classifies the bots. */
    public static void beginPass(MinecraftServer server, Iterable<SwordPvpController> bots) {
        thinks = skipsBackground = skipsInView = 0;
        if (level > 0) classify(server, bots);
        // Taken after classify, so the measured AI time covers only the thinks, not the
        // classification.
        passStart = System.nanoTime();
    }

    /**
     * Per-bot decision in the think pass: true to skip thinking this tick, false to think now.
     * Engaged bots always think; the rest think on their turn, depending on the level.
     */
    public static boolean skipThink(MinecraftServer server, class_3222 bot, SwordPvpController ai) {
        // Off: every bot thinks. burn still runs, so the artificial load is the same whether
        // throttling is on or not.
        if (level == 0) {
            thinks++;
            if (BURN_NANOS > 0) burn();
            return false;
        }
        long now = server.method_3780();
        BotState s = state(bot);
        boolean engaged = s.engagedUntil >= now;
        // Engaged wins over in view, so each bot lands in exactly one of the three counters.
        boolean inView = !engaged && s.inViewUntil >= now;
        if (engaged) secEngaged++;
        else if (inView) secInView++;
        else secBackground++;
        // Engaged bots always think. In-view bots are throttled only from level 2, and background
        // bots from level 1.
        if (!engaged && (!inView || level >= 2)) {
            int why = mustReact(bot, s, ai);
            if (why >= 0) {
                if (DEBUG) WHY[why]++;
            } else {
                // Period 2 for in-view bots and at levels 1-2; at levels 3 and 4 background bots
                // use 3 and 4. Idle doubles it, so an idle background bot at level 4 thinks every
                // 8th tick.
                int period = (inView || level < 3) ? PERIOD_ACTIVE : level;
                boolean idle = isIdle(bot, ai);
                if (idle) period *= 2;
                // Turns are spread across ticks by entity id.
                boolean turn = Math.floorMod(now + bot.method_5628(), period) == 0;
                // Catch-up: a bot whose turn was missed still thinks once a whole period has
                // passed since its last think.
                if (turn || now - s.lastThink >= period) return think(s, now);
                if (inView) skipsInView++;
                else skipsBackground++;
                return true;
            }
        }
        // Reached when the bot is engaged, when it is in view at level 1, or when mustReact gave a
        // reason.
        return think(s, now);
    }

    /**
     * WHY is indexed by mustReact's return values 0..10. ENG is indexed by classify's "how" codes
     * 0..7.
     */
    private static final int[] WHY = new int[11];
    private static final int[] ENG = new int[8];

    /** A bot that runs its AI this tick: records and counts it. */
    private static boolean think(BotState s, long now) {
        s.lastThink = now;
        thinks++;
        if (BURN_NANOS > 0) burn();
        return false;
    }

    /**
     * Busy-spins without sleeping, so each think really costs BURN_NANOS of CPU on the server
     * thread.
     */
    private static void burn() {
        long until = System.nanoTime() + BURN_NANOS;
        while (System.nanoTime() < until) Thread.onSpinWait();
    }

    /** Marks the end of a bot-think pass and folds its numbers into the averages. */
    public static void endPass(MinecraftServer server) {
        long aiNanos = System.nanoTime() - passStart;
        secThinks += thinks;
        secSkipsBackground += skipsBackground;
        secSkipsInView += skipsInView;
        // Exponential average with a weight of 0.05. Example: an average of 2 ms and a 4 ms pass
        // gives 2.1 ms.
        aiNanosPerTick += (aiNanos - aiNanosPerTick) * 0.05;
        // Updated only when some bot thought, which avoids dividing by zero.
        if (thinks > 0) nanosPerThink += ((double) aiNanos / thinks - nanosPerThink) * 0.05;
        // Evaluated after every 20 passes. everySecond resets secTicks.
        if (++secTicks >= 20) everySecond(server);
    }

    /**
     * Marks bots as engaged (near a real player, in a player's crosshair or bow aim, on a flying
     * player's path, or near a teleported player's arrival) and probes a slice of the bots each tick
     * for whether any real player can see them.
     */
    private static void classify(MinecraftServer server, Iterable<SwordPvpController> bots) {
        long now = server.method_3780();

        REAL.clear();
        for (class_3222 p : server.method_3760().method_14571()) {
            if (!BotIdentity.isBot(p)) REAL.add(p);
        }
        // With no real players, nothing is engaged or probed this tick, and the existing windows
        // simply run out.
        if (REAL.isEmpty()) return;

        // Every rule below engages for the same window, now + STICKY_TICKS. Marking a bot again
        // extends it.
        long engagedUntil = now + STICKY_TICKS;
        for (class_3222 p : REAL) {
            // Track each player's position to get a smoothed velocity and detect teleports.
            PlayerState ps = PLAYERS.computeIfAbsent(p, k -> new PlayerState());
            double px = p.method_23317(), py = p.method_23318(), pz = p.method_23321();
            boolean teleported = false;
            // Velocity is derived only when the player was seen on the immediately previous tick.
            if (ps.tick == now - 1) {
                double mx = px - ps.x, my = py - ps.y, mz = pz - ps.z;
                // A jump of more than 10 blocks in one tick is a teleport. Velocity is zeroed so
                // the jump does not turn into a flight path.
                if (sq(mx, my, mz) > TELEPORT_SQ) {
                    teleported = true;
                    ps.vx = ps.vy = ps.vz = 0;
                } else {
                    // Halving smoothing: from 0, a steady move of 1 block per tick gives 0.5, then
                    // 0.75, then 0.875.
                    ps.vx += (mx - ps.vx) * 0.5;
                    ps.vy += (my - ps.vy) * 0.5;
                    ps.vz += (mz - ps.vz) * 0.5;
                }
            } else {
                ps.vx = ps.vy = ps.vz = 0; // gap: no previous tick to compare against
            }
            ps.x = px;
            ps.y = py;
            ps.z = pz;
            ps.tick = now;

            class_243 eye = p.method_33571();
            class_243 look = p.method_5720();
            // Horizontal aim direction, used while the player holds a ranged item.
            double hx = look.field_1352, hz = look.field_1350;
            double hLen = Math.sqrt(hx * hx + hz * hz);
            // The 0.001 guard avoids dividing by a near-zero horizontal length when the player
            // looks straight up or down.
            boolean aiming = hLen > 0.001
                    && (ranged(p.method_6047()) || ranged(p.method_6079()));
            if (aiming) {
                hx /= hLen;
                hz /= hLen;
            }

            // The player's predicted flight path, as a segment from its position.
            double speedSq = sq(ps.vx, ps.vy, ps.vz);
            // The player counts as launched when off the ground, when method_6128 is true, or when
            // moving faster than 0.6 blocks per tick.
            boolean launched = !p.method_24828() || p.method_6128() || speedSq > FAST_SQ;
            double sx = 0, sy = 0, sz = 0, segLenSq = 0;
            // A path is built only above 0.01 blocks per tick. Otherwise segLenSq stays 0 and the
            // path test is skipped.
            if (launched && speedSq > 1.0E-4) {
                double scale = PATH_TICKS;
                double len = Math.sqrt(speedSq) * scale;
                // Example: 4 blocks per tick × 60 ticks = 240 blocks, which exceeds 160, so scale
                // becomes 60 × 160 / 240 = 40 ticks and the segment is exactly 160 blocks.
                if (len > PATH_MAX) scale *= PATH_MAX / len;
                sx = ps.vx * scale;
                sy = ps.vy * scale;
                sz = ps.vz * scale;
                segLenSq = sx * sx + sy * sy + sz * sz;
            }

            nearCount = 0;
            for (SwordPvpController ai : bots) {
                class_3222 bot = ai.getBot();
                // Bots in another world are never engaged by this player.
                if (bot.method_51469() != p.method_51469()) continue;
                // Both points sit 0.9 above the feet, so dy compares the same body height. Keep
                // the two offsets equal.
                double bx = bot.method_23317(), by = bot.method_23318() + 0.9, bz = bot.method_23321();
                double dx = bx - px, dy = by - (py + 0.9), dz = bz - pz;
                double distSq = dx * dx + dy * dy + dz * dz;
                // Near bots skip every other test. They are engaged below only if they are among
                // the NEAR_FULL closest.
                if (distSq <= NEAR_SQ) {
                    // Near bots are collected and capped to the closest NEAR_FULL below.
                    if (nearCount == nearBots.length) {
                        nearBots = Arrays.copyOf(nearBots, nearCount * 2);
                        nearDist = Arrays.copyOf(nearDist, nearCount * 2);
                    }
                    nearBots[nearCount] = bot;
                    nearDist[nearCount++] = distSq;
                    continue;
                }
                boolean hit = false;
                int how = 0;
                // distSq is measured from the player's current position, so this wakes bots around
                // the arrival point.
                if (teleported && distSq <= TELEPORT_WAKE_SQ) {
                    hit = true;
                    how = 1;
                }
                if (!hit) {
                    // Crosshair: how far the bot is from the look line, widening with distance.
                    how = 5;
                    // Since look is a unit vector, t is the distance along the look line and
                    // perpSq is the squared distance off it (Pythagoras).
                    double vx = bx - eye.field_1352, vy = by - eye.field_1351, vz = bz - eye.field_1350;
                    double t = vx * look.field_1352 + vy * look.field_1351 + vz * look.field_1350;
                    if (t > 0.0 && t <= LOOK_RANGE) {
                        double perpSq = vx * vx + vy * vy + vz * vz - t * t;
                        // The radius widens with distance: at 50 blocks it is 1.5 + 0.12 × 50 =
                        // 7.5 blocks.
                        double r = LOOK_RADIUS + LOOK_SPREAD * t;
                        if (perpSq <= r * r) hit = true;
                    }
                    if (!hit && aiming) {
                        // Ranged aim: the same test in the horizontal plane, with a wider wedge.
                        how = 6;
                        // hx and hz are normalised only when aiming, and this branch runs only
                        // when aiming. At 100 blocks the radius is 2 + 15 = 17.
                        double th = vx * hx + vz * hz;
                        if (th > 0.0 && th <= LOOK_RANGE) {
                            double perpSq = vx * vx + vz * vz - th * th;
                            double r = AIM_RADIUS + AIM_SPREAD * th;
                            if (perpSq <= r * r) hit = true;
                        }
                    }
                }
                if (!hit && launched) {
                    how = 7;
                    // Airborne above the bot and horizontally close.
                    if (!p.method_24828() && py > by && dx * dx + dz * dz <= PATH_RADIUS_SQ) hit = true;
                    // Closest point of the flight path to the bot.
                    if (!hit && segLenSq > 0) {
                        // u projects the bot onto the player's predicted segment. Clamping to 0..1
                        // keeps the nearest point between the player and the end of the path.
                        double u = (dx * sx + dy * sy + dz * sz) / segLenSq;
                        u = u < 0 ? 0 : u > 1 ? 1 : u;
                        if (sq(dx - sx * u, dy - sy * u, dz - sz * u) <= PATH_RADIUS_SQ) hit = true;
                    }
                }
                if (hit) {
                    state(bot).engagedUntil = engagedUntil;
                    if (DEBUG) ENG[how]++;
                }
            }
            // Only the NEAR_FULL closest near bots are engaged.
            double cut = Double.MAX_VALUE;
            // cut is the distance of the 48th closest bot. Bots tied at that distance are all
            // engaged, so ties can exceed NEAR_FULL.
            if (nearCount > NEAR_FULL) {
                double[] sorted = Arrays.copyOf(nearDist, nearCount);
                Arrays.sort(sorted);
                cut = sorted[NEAR_FULL - 1];
            }
            for (int i = 0; i < nearCount; i++) {
                if (nearDist[i] > cut) continue;
                state(nearBots[i]).engagedUntil = engagedUntil;
                if (DEBUG) ENG[0]++;
            }
            // Drops bot references so the scratch arrays do not keep them alive.
            Arrays.fill(nearBots, 0, nearCount, null);
        }

        // View probes: one slice of the bots each tick, or all of them right after turning on.
        int slice = (int) Math.floorMod(now, 20L);
        boolean all = fullViewScan;
        // One-shot: only the first scan after turning on probes every bot.
        fullViewScan = false;
        for (SwordPvpController ai : bots) {
            class_3222 bot = ai.getBot();
            if (!all && Math.floorMod(bot.method_5628(), 20) != slice) continue;
            BotState s = state(bot);
            // Engaged bots are not probed; they already think every tick, so the ray cast would
            // add nothing.
            if (s.engagedUntil >= now || !seenByAnyone(bot)) continue;
            s.inViewUntil = now + VIEW_TICKS;
        }
    }


    /**
     * Whether any real player can see {@code bot}: close enough, or inside the view cone and range
     * with a clear line of sight from eye to eye.
     */
    private static boolean seenByAnyone(class_3222 bot) {
        class_243 botEye = bot.method_33571();
        for (class_3222 p : REAL) {
            if (p.method_51469() != bot.method_51469()) continue;
            class_243 eye = p.method_33571();
            double vx = botEye.field_1352 - eye.field_1352, vy = botEye.field_1351 - eye.field_1351, vz = botEye.field_1350 - eye.field_1350;
            double distSq = vx * vx + vy * vy + vz * vz;
            // Within 12 blocks a bot counts as seen in any direction and through walls.
            if (distSq <= VIEW_ALWAYS_SQ) return true;
            if (distSq > VIEW_RANGE_SQ) continue;
            class_243 look = p.method_5720(); // unit
            // dot is the cosine of the angle off the look direction. 0.26 admits roughly 75°
            // either side.
            double dot = (vx * look.field_1352 + vy * look.field_1351 + vz * look.field_1350)
                    / Math.sqrt(distSq);
            if (dot < VIEW_COS) continue;
            // A ray from eye to eye. Only a result of type field_1333 counts as a clear line.
            class_239 res = p.method_51469().method_17742(new class_3959(eye, botEye,
                    class_3959.class_3960.field_23142, class_3959.class_242.field_1348, p));
            if (res.method_17783() == class_239.class_240.field_1333) return true;
        }
        return false;
    }

    /** A real player attacking a bot engages that bot for {@link #STICKY_TICKS}. */
    public static void playerAttacked(class_3222 attacker, class_1297 target) {
        // At level 0 no per-bot state is kept; the maps are cleared when turning off.
        if (level == 0 || !(target instanceof class_3222 bot)) return;
        if (BotIdentity.isBot(attacker) || !BotIdentity.isBot(bot)) return;
        MinecraftServer server = bot.method_51469().method_8503();
        if (server == null) return;
        state(bot).engagedUntil = server.method_3780() + STICKY_TICKS;
    }

    /**
     * Airborne: launched upward since it last stood on the ground, gliding, or falling more than
     * 1.5 blocks. Always false on the ground, which also clears the launched flag.
     */
    private static boolean midAir(class_3222 bot, BotState s) {
        // Touching the ground is what clears the launched latch.
        if (bot.method_24828()) {
            s.launched = false;
            return false;
        }
        // The latch is set by upward speed over 0.45 and holds until the bot is grounded.
        if (bot.method_18798().field_1351 > LAUNCH_SPEED) s.launched = true;
        return s.launched || bot.method_6128() || bot.field_6017 > 1.5;
    }

    /**
     * Why a bot must think this tick anyway, as an index into {@link #WHY}, or -1 if it may skip.
     * Also updates the fire, water and launched edges in {@code s}.
     */
    private static int mustReact(class_3222 bot, BotState s, SwordPvpController ai) {
        // The edges and midAir are updated before any early return, so every call records the
        // current fire, water and launched state.
        boolean fire = bot.method_5809();
        boolean water = bot.method_5799();
        boolean caught = fire && !s.fire;
        boolean entered = water && !s.water;
        s.fire = fire;
        s.water = water;
        boolean air = midAir(bot, s);
        // The checks run in priority order, and only the first match is counted in WHY.
        if (bot.field_6235 >= 9) return 0;
        if (bot.method_6032() <= 8.0F) return 1;
        if (bot.method_6128()) return 2;
        if (bot.field_6017 > 1.5) return 3;
        if (caught) return 4;
        if (entered) return 5;
        if (bot.method_5771()) return 6;
        class_1309 target = ai.getTarget();
        if (target != null) {
            if (air) return 7;
            if (bot.method_6115()) return 8;
            // Fights against real players are covered by the engagement scan.
            if (!(target instanceof class_3222 tp) || BotIdentity.isBot(tp)) {
                if (bot.method_7261(0.0F) < 1.0F) return 9;
                if (bot.method_5858(target) <= FIGHT_SQ) return 10;
            }
        }
        return -1;
    }

    /** Whether a bot that isn't engaged should keep its current target this tick instead of retargeting. */
    public static boolean keepsTarget(MinecraftServer server, class_3222 bot) {
        if (level == 0) return false;
        long now = server.method_3780();
        // existing, not state, so checking a bot never adds a map entry.
        BotState s = existing(bot);
        if (s != null && s.engagedUntil >= now) return false;
        // Same turn formula as skipThink but without idle doubling or the in-view case, so
        // retargeting waits for the bot's turn tick.
        int period = level < 3 ? PERIOD_ACTIVE : level;
        return Math.floorMod(now + bot.method_5628(), period) != 0;
    }

    /** No target, on the ground, not using an item, and not moving horizontally. */
    private static boolean isIdle(class_3222 bot, SwordPvpController ai) {
        if (ai.getTarget() == null && bot.method_24828() && !bot.method_6115()) {
            class_243 v = bot.method_18798();
            // Squared horizontal speed under 1.0E-4, that is, under 0.01 blocks per tick.
            return v.field_1352 * v.field_1352 + v.field_1350 * v.field_1350 < 1.0E-4;
        }
        return false;
    }

    private static boolean ranged(class_1799 stack) {
        // An empty stack is never ranged.
        if (stack.method_7960()) return false;
        class_1792 item = stack.method_7909();
        return item == class_1802.field_8102 || item == class_1802.field_8399
                || item == class_1802.field_8547 || item == class_1802.field_8634
                || item == class_1802.field_49098 || item == class_1802.field_8543
                || item == class_1802.field_8803 || item == class_1802.field_8436
                || item == class_1802.field_8150 || item == class_1802.field_8378
                || item == class_1802.field_8639;
    }

    private static double sq(double x, double y, double z) { return x * x + y * y + z * z; }

    /** Once per second: re-evaluates the level and refreshes the snapshot the commands read. */
    private static void everySecond(MinecraftServer server) {
        long now = server.method_3780();
        int ticks = secTicks;
        // (BUDGET_MS is in ms, ticks are compared in ns).
        double budget = BUDGET_MS > 0.0 ? BUDGET_MS * 1_000_000.0 : server.method_54833().method_54750();
        // Add the AI time back when the server's tick time doesn't include it.
        double wholeTick = server.method_54834()
                + (tellarix.platform.Internals.get().endTickCountedInTickTimes() ? 0.0 : aiNanosPerTick);
        // Clamped to 1, and 0 when no tick time is measured yet.
        double aiShare = wholeTick > 0.0 ? Math.min(1.0, aiNanosPerTick / wholeTick) : 0.0;

        // Estimated time the skipped thinks saved per tick.
        double savedBackground = secSkipsBackground / (double) ticks * nanosPerThink;
        double savedInView = secSkipsInView / (double) ticks * nanosPerThink;

        // Integer division, so these per-tick averages are truncated.
        shownBots = (secThinks + secSkipsBackground + secSkipsInView) / ticks;
        shownSlowed = level == 0 ? 0 : (secBackground + (level >= 2 ? secInView : 0)) / ticks;
        shownEngaged = secEngaged / ticks;
        shownInView = secInView / ticks;
        shownBackground = secBackground / ticks;
        shownTickMs = wholeTick / 1.0E6;
        shownAiShare = aiShare;

        boolean normal = server.method_54833().method_54751() && !server.method_54833().method_54670();
        boolean ours = aiShare >= MIN_AI_SHARE;
        int was = level;

        if (FORCE > 0) {
            // A forced level still respects the setting, and it is capped at MAX_LEVEL.
            int want = tellarix.BotSettings.lagMinimizer ? Math.min(MAX_LEVEL, FORCE) : 0;
            if (want != level) setLevel(want, now);
        } else if (!normal) {
            notUsSeconds = underSeconds = overSeconds = 0; // no measurable budget: nothing to conclude
        } else if (!tellarix.BotSettings.lagMinimizer) {
            // Off: never throttle, only remind now and then while the bots are lagging the server.
            if (level != 0) setLevel(0, now);
            boolean lagging = wholeTick >= ON_AT * budget && ours;
            overSeconds = lagging ? overSeconds + 1 : 0;
            // lastReminder starts at Long.MIN_VALUE / 2, so this difference cannot overflow and
            // the first reminder fires at once.
            if (overSeconds >= ON_SECONDS && now - lastReminder >= REMIND_TICKS) {
                lastReminder = now;
                LOGGER.warn("[TellaRix] TellaRix has been detected to be lagging the server (ticks "
                                + "{} ms of {} ms, bot AI {}% of it), and the Lag Minimizer is OFF. Turn it on "
                                + "with /tellarix settings lagminimizer on", ms(wholeTick), ms(budget), pct(aiShare));
            }
        } else if (level == 0) {
            // With a 50 ms budget, 0.80 means 40 ms. It takes 3 such seconds in a row to turn on.
            boolean over = wholeTick >= ON_AT * budget;
            overSeconds = over && ours ? overSeconds + 1 : 0;
            // Over budget but bot AI is only a small part of it: slowing bots can't help.
            notUsSeconds = over && !ours ? notUsSeconds + 1 : 0;
            if (overSeconds >= ON_SECONDS) {
                setLevel(1, now);
                LOGGER.warn("[TellaRix] TellaRix has been detected to be lagging the server (ticks {} ms of "
                        + "{} ms, bot AI {}% of it). Lag Minimizer is ON: bots that no player is fighting or "
                        + "watching now think every 2nd tick (every 4th when idle).", ms(wholeTick), ms(budget), pct(aiShare));
            } else if (notUsSeconds >= 15 && now - lastReminder >= REMIND_TICKS) {
                lastReminder = now;
                LOGGER.info("[TellaRix] The server is lagging (ticks {} ms of {} ms), but TellaRix's bot AI is "
                        + "only {}% of it, so the Lag Minimizer has nothing to slow down.", ms(wholeTick), ms(budget), pct(aiShare));
            }
        } else {
            // 120 ticks is six 20-pass seconds after any level change.
            boolean settled = now - levelSince >= SETTLE_TICKS;
            // What the tick and the AI would cost without the skips.
            double fullAi = aiNanosPerTick + savedBackground + savedInView;
            double fullWhole = wholeTick + savedBackground + savedInView;
            // Half of MIN_AI_SHARE (7.5%) to stay on, against 15% to turn on: hysteresis.
            boolean stillOurs = fullWhole > 0.0 && fullAi / fullWhole >= MIN_AI_SHARE / 2;
            // The next level up: in-view turns first, then slower background bots.
            int up = level == 1 && shownInView > 0 ? 2
                    : level < MAX_LEVEL && shownBackground > 0 ? Math.max(PERIOD_ACTIVE + 1, level + 1)
                    : level;
            // Counts only once settled and only when a higher level exists.
            overSeconds = settled && up != level && wholeTick >= STEP_UP_AT * budget ? overSeconds + 1 : 0;
            boolean allClear = fullWhole <= OFF_AT * budget || !stillOurs;
            if (level == 1) {
                underSeconds = settled && allClear ? underSeconds + 1 : 0;
            } else {
                // Estimated cost of undoing the current level's extra skipping.
                double lastStep = level == 2 ? savedInView : savedBackground * (level == 3 ? 0.25 : 0.1111111111111111);
                // At level 2 with no in-view bots, the level does nothing extra, so it may step
                // down freely.
                underSeconds = settled
                        && (allClear || wholeTick + lastStep <= STEP_DOWN_AT * budget
                        || level == 2 && shownInView == 0) ? underSeconds + 1 : 0;
            }

            // Stepping up is checked before stepping down.
            if (overSeconds >= ON_SECONDS) {
                setLevel(up, now);
                // Rate-limited so a fast climb doesn't flood the console.
                if (now - lastStepLog >= 1200L) {
                    lastStepLog = now;
                    if (up == 2) {
                        LOGGER.warn("[TellaRix] Lag Minimizer stepped up (ticks still {} ms of {} ms): bots a "
                                + "player can see but isn't fighting now take turns too. Bots in a fight with a "
                                + "player are never slowed.", ms(wholeTick), ms(budget));
                    } else {
                        LOGGER.warn("[TellaRix] Lag Minimizer stepped up (ticks still {} ms of {} ms): bots no "
                                + "player can see now think every {} tick. Bots in a fight with a player are "
                                + "never slowed.", ms(wholeTick), ms(budget), up == 3 ? "3rd" : "4th");
                    }
                }
            } else if (underSeconds >= OFF_SECONDS) {
                // Not clear: step down one rung. 4 goes to 3; 3 goes to 2 if in-view bots exist,
                // otherwise to 1; 2 goes to 1.
                if (level != 1 && !allClear) {
                    int down = level == MAX_LEVEL ? MAX_LEVEL - 1
                            : level == MAX_LEVEL - 1 && shownInView > 0 ? PERIOD_ACTIVE
                            : 1;
                    setLevel(down, now);
                    boolean say = now - lastStepLog >= 1200L;
                    if (say) lastStepLog = now;
                    if (say) {
                        LOGGER.info(down >= PERIOD_ACTIVE + 1
                                ? "[TellaRix] Lag Minimizer stepped down (ticks {} ms of {} ms): bots no player "
                                + "can see think every 3rd tick now."
                                : down == PERIOD_ACTIVE
                                ? "[TellaRix] Lag Minimizer stepped down (ticks {} ms of {} ms): bots no player "
                                + "can see think every 2nd tick now."
                                : "[TellaRix] Lag Minimizer stepped down (ticks {} ms of {} ms): only bots no "
                                + "player can see take turns now.",
                                ms(wholeTick), ms(budget));
                    }
                } else {
                    // Reached from level 1, or whenever allClear holds.
                    setLevel(0, now);
                    if (fullWhole <= OFF_AT * budget) {
                        LOGGER.info("[TellaRix] The server is keeping up again (ticks {} ms of {} ms). Lag Minimizer is off: every bot thinks every tick.", ms(wholeTick), ms(budget));
                    } else {
                        LOGGER.info("[TellaRix] TellaRix's bots are no longer a real part of the lag (ticks {} ms "
                                        + "of {} ms). Lag Minimizer is off: every bot thinks every tick.", ms(wholeTick), ms(budget));
                    }
                }
            }
        }
        // Turning off drops all state. stateGen++ invalidates the BotPlayer caches, and clearing
        // PLAYERS restarts velocity tracking.
        if (was != level && level == 0) {
            // Turned off: forget all per-bot and per-player state.
            BOTS.clear();
            stateGen++;
            PLAYERS.clear();
        }

        if (DEBUG) {
            // The bots currently engaged.
            StringBuilder names = new StringBuilder();
            for (Map.Entry<class_3222, BotState> e : BOTS.entrySet()) {
                if (e.getValue().engagedUntil >= now) names.append(e.getKey().method_5820()).append(' ');
            }
            LOGGER.info("[LagMin] engaged: {}", names);
        }
        if (DEBUG) LOGGER.info("[LagMin] level={} tick={}ms ai={}% think={}us bots={} engaged={} inView={} background={} skipped/tick: background={} inView={}",
                level, ms(wholeTick), pct(aiShare), String.format(Locale.ROOT, "%.1f", nanosPerThink / 1000.0),
                shownBots, shownEngaged, shownInView, shownBackground,
                String.format(Locale.ROOT, "%.1f", secSkipsBackground / (double) ticks), String.format(Locale.ROOT, "%.1f", secSkipsInView / (double) ticks));
        // Why bots thought anyway and why bots were engaged, averaged per tick.
        if (DEBUG && level > 0) {
            LOGGER.info("[LagMin] thought anyway/tick: hit={} low={} gliding={} falling={} caughtFire={} enteredWater={} lava={} midAir={} usingItem={} justActed={} targetClose={}",
                    WHY[0] / ticks, WHY[1] / ticks, WHY[2] / ticks, WHY[3] / ticks, WHY[4] / ticks, WHY[5] / ticks, WHY[6] / ticks, WHY[7] / ticks, WHY[8] / ticks, WHY[9] / ticks, WHY[10] / ticks);
            LOGGER.info("[LagMin] engaged by/tick: near={} teleport={} huntClose={} huntUsingItem={} huntMidAir={} crosshair={} aim={} flightPath={}",
                    ENG[0] / ticks, ENG[1] / ticks, ENG[2] / ticks, ENG[3] / ticks, ENG[4] / ticks, ENG[5] / ticks, ENG[6] / ticks, ENG[7] / ticks);
        }
        // Reset every second even without DEBUG, so the counters never carry across seconds.
        Arrays.fill(WHY, 0);
        Arrays.fill(ENG, 0);
        secTicks = secSkipsInView = secSkipsBackground = secThinks = 0;
        secBackground = secInView = secEngaged = 0;
    }

    /**
     * Restarts the consecutive-second counters and the settle timer, so each step needs fresh
     * evidence.
     */
    private static void setLevel(int to, long now) {
        // Turning on: probe every bot's view on the next scan.
        if (level == 0 && to > 0) fullViewScan = true;
        level = to;
        levelSince = now;
        notUsSeconds = underSeconds = overSeconds = 0;
    }

    /**
     * Converts nanoseconds to whole milliseconds for messages.
     */
    private static String ms(double nanos) { return String.format(Locale.ROOT, "%.0f", nanos / 1.0E6); }

    private static String pct(double share) { return String.format(Locale.ROOT, "%.0f", share * 100.0); }

    /** Status line for the in-game command. */
    public static String status() {
        if (!tellarix.BotSettings.lagMinimizer) {
            return "\u00a76Lag Minimizer\u00a77 is \u00a7cOFF\u00a77 (not recommended).";
        }
        String tick = String.format(Locale.ROOT, "%.0f", shownTickMs);
        if (level == 0) {
            return "\u00a76Lag Minimizer\u00a77 is \u00a7aON\u00a77 and idle: the server is keeping up (ticks "
                    + tick + " ms).";
        }
        return "\u00a76Lag Minimizer\u00a77 is \u00a7aON\u00a77 and \u00a7eACTIVE\u00a77: ticks " + tick
                + " ms, slowing " + shownSlowed + " of " + shownBots + " bots ("
                + shownEngaged + " in a fight with a player, " + shownInView + " in view, "
                + shownBackground + " in the background).";
    }

    /** Lines that explain the Lag Minimizer to players. */
    public static final String[] EXPLANATION = {
        "\u00a7fWhat it does: \u00a77when TellaRix is making the server lag, it slows down the bots nobody is fighting, so the bots you are fighting, and your own swings and movement, stay smooth.",
        "\u00a7fWhen it turns on: \u00a77only when server ticks stay long (over 40 ms of the 50 ms a tick has) and TellaRix's bots are a real part of that. The console then says \"TellaRix has been detected to be lagging the server\". It turns itself off when the server keeps up again.",
        "\u00a7fBots in a fight with a player \u00a77(you are fighting it, aiming or flying at it from any distance, it is next to you, or it is closing on you): \u00a7anever slowed\u00a77.",
        "\u00a7fBots you can see but aren't fighting: \u00a77take turns, thinking every 2nd tick, and only if the server is still behind.",
        "\u00a7fBots no player can see: \u00a77think every 2nd tick, and if the server is still behind after that, every 3rd and then every 4th. Standing idle doubles it.",
        "\u00a7fAlways exact: \u00a77Minecraft's own physics runs for every bot every tick, and a bot you turn to, dive at or teleport next to is back to full speed on that same tick. A bot that is hit, low, falling, gliding or catching fire thinks at once, and a bot in a fight (its target within 8 blocks, or in the middle of a move: launched, gliding, swinging or using an item) is never slowed.",
        "\u00a7fWhat you might notice: \u00a77only while it is active, bots with nothing to do or still far from their target react a little slower, and bots no player is fighting switch targets a few ticks later. Fights with a real player are never touched.",
        "\u00a7fAlways on: \u00a77it can't be turned off. While the server keeps up it does nothing at all."
    };

    // Allows turning the Lag Minimizer off (tellarix.lagmin.allowOff, false by default).
    public static final boolean CAN_TURN_OFF = Boolean.getBoolean("tellarix.lagmin.allowOff");

    /** Shown when someone tries to turn it off while that isn't allowed. */
    public static final String[] ALWAYS_ON = {
        "\u00a76[TellaRix] \u00a77The Lag Minimizer is always on and can't be turned off.",
        "\u00a77It only acts while TellaRix is lagging the server, and it never slows a bot that a player is fighting."
    };

    /** Shown when someone turns it off. */
    public static final String[] OFF_WARNING = {
        "\u00a7c\u00a7l[TellaRix] Turning the Lag Minimizer off is SUPER NOT RECOMMENDED.",
        "\u00a77It only acts when TellaRix is lagging the server, and it never slows a bot that a player is fighting. With it off, a server that falls behind stays behind, and everyone's hits and movement are delayed.",
        "\u00a77Turn it back on with \u00a7e/tellarix settings lagminimizer on"
    };
}
