/*
 * Forecasts, once per level tick for each bot, which airborne players carrying a mace or spear
 * will come within striking reach of the bot while descending, how soon, and roughly how hard.
 * update() first asks the cached per-level carrier check, samples the shared velocity tracks, then
 * walk() filters players through inWatch() and visit() runs simulate() on each armed, non-allied
 * candidate. Results go into the dives map keyed by UUID and into soonest. Tracks, Carriers and
 * OffGround hold static state shared by every bot. beginAiPass must run before and endAiPass after
 * the per-bot updates for the snapshots to be used, and afterTick keeps those snapshots current as
 * each bot moves.
 */
package tellarix.bot.ai;

import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import java.util.IdentityHashMap;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2902;
import net.minecraft.class_3222;
import net.minecraft.class_3489;
import net.minecraft.class_3532;
import net.minecraft.class_5134;
import net.minecraft.class_7923;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

import tellarix.bot.InventoryWatcher;
import tellarix.team.TeamManager;
import tellarix.util.VexLog;

/**
 * Sees every player in the bot's level carrying a mace or spear diving at this bot.
 *
 * Each airborne, non-allied carrier within range has its arc simulated from its live position and smoothed
 * velocity (gravity and drag unless gliding, fall distance grown per descending tick, eye height), together
 * with the bot's own fall. The first tick the diver comes within reach while descending is the predicted
 * strike; the alert carries the ticks to contact and an estimate of the damage the hit would cost.
 *
 * With -Dtellarix.passverify=true every forecast is checked against a full re-walk of the player list.
 */
public final class MaceDiveForecast {

    /** Scan radius around the bot. */
    private static final double SCAN_RANGE = 48.0;
    /** Carriers at least this high above the bot are watched at any horizontal distance in range. */
    private static final double MIN_HEIGHT = 1.5;
    /** Lowest watched height relative to the bot while the bot itself is falling or launched upward. */
    private static final double MIN_DY = -4.7;
    /** Lower carriers are watched only this close horizontally (squared). */
    private static final double NEAR_SQ = 6.0 * 6.0;
    /** A spear carrier must start at least this high above the bot. */
    private static final double SPEAR_HEIGHT = 1.5;
    /** Strike reach from the diver's eye to the bot's box. */
    private static final double REACH = 3.1;
    /** Fall distance a mace needs for a smash. */
    private static final double SMASH_FALL = 1.5;
    /** Ticks simulated ahead. */
    private static final int HORIZON = 40;

    /** A diver we predict will strike the bot. {@code rising} flags a diver that was still moving up when
     *  the forecast was made. */
    record Dive(class_1657 diver, int ticks, double fall, float damage, boolean axe, boolean rising) {}

    /** Verified only (-Dtellarix.passverify=true): the long way re-walks the scan over the full player list
     *  and checks the forecast is identical. */
    static final boolean VERIFY = Boolean.getBoolean("tellarix.passverify");
    /**
     * Counts verified passes across all bots; atomic because the static counter is shared by every
     * forecast instance.
     */
    private static final java.util.concurrent.atomic.AtomicLong VERIFY_RUNS = new java.util.concurrent.atomic.AtomicLong();
    /**
     * Counts verified passes whose two walks disagreed; only the first 50 of these are logged.
     */
    private static final java.util.concurrent.atomic.AtomicLong VERIFY_BAD = new java.util.concurrent.atomic.AtomicLong();
    /** Long-way switch: skips the shared off-ground snapshot and the carrier lookups. */
    private boolean longWay;

    /** Every tick's forecast, one stable-format line (-Dtellarix.divedebug=true, all bots). */
    static final boolean DEBUG = Boolean.getBoolean("tellarix.divedebug");
    /**
     * Filled by the constructor only when DEBUG is set, so the static afterTick can find a bot's
     * forecast and print its line.
     */
    private static final java.util.Map<class_3222, MaceDiveForecast> DEBUG_OF = new java.util.WeakHashMap<>();

    private final class_3222 bot;
    private final String botName;
    /**
     * Diver UUID to predicted strike, emptied and rebuilt on every walk.
     */
    private final java.util.Map<java.util.UUID, Dive> dives = new java.util.HashMap<>();
    /** The scan runs at most once per level tick. */
    private long lastTick = Long.MIN_VALUE;
    /** The soonest predicted strike against the bot, refreshed each update pass (null when nobody's coming). */
    private Dive soonest = null;
    /** Lowest height relative to the bot that is watched this scan: {@link #MIN_DY} while the bot is falling or
     *  launched upward, {@link #MIN_HEIGHT} otherwise. */
    private double minDy = MIN_HEIGHT;
    /** The floor under the bot's column, traced at most once per scan and only when the bot is airborne. */
    private double botFloor = Double.NaN;
    /**
     * UUID of the diver last announced in the detail log, so each new soonest diver is logged
     * once; reset to null when nobody is coming.
     */
    private java.util.UUID reported = null;

    MaceDiveForecast(class_3222 bot, String botName) {
        this.bot = bot;
        this.botName = botName;
        // Registration happens only when DEBUG is set, so without the flag DEBUG_OF stays empty.
        if (DEBUG) DEBUG_OF.put(bot, this);
    }

    /** Everything the forecast believed and the bot's own state, in one log line. */
    private void debugLine() {
        // Mixes wall-clock time with the level tick so log lines from different bots can be lined
        // up.
        StringBuilder sb = new StringBuilder("[DiveDbg] ms=").append(System.currentTimeMillis())
                .append(" gt=").append(bot.method_51469().method_75260())
                .append(" bot=").append(botName);
        if (soonest == null) {
            sb.append(" none");
        } else {
            class_1657 d = soonest.diver();
            Tracks.Track tk = Tracks.of(d.method_5667());
            // Shows the track's smoothed velocity, not the player's own; a zero vector when the
            // diver has no track.
            class_243 v = tk == null ? class_243.field_1353 : new class_243(tk.vx, tk.vy, tk.vz);
            double dx = d.method_23317() - bot.method_23317(), dz = d.method_23321() - bot.method_23321();
            sb.append(" diver=").append(d.method_5820())
                    .append(" ticks=").append(soonest.ticks())
                    .append(String.format(java.util.Locale.ROOT,
                            " fall=%.2f dmg=%.1f axe=%b dh=%.2f horiz=%.2f dvy=%.3f dfall=%.2f",
                            soonest.fall(), soonest.damage(), soonest.axe(),
                            d.method_23318() - bot.method_23318(), Math.sqrt(dx * dx + dz * dz), v.field_1351,
                            d.field_6017));
        }
        // The used item and use time are printed only while the bot is using something; otherwise
        // "-" and 0.
        class_1799 use = bot.method_6030();
        sb.append(String.format(java.util.Locale.ROOT,
                " | using=%s used=%d blocking=%b main=%s off=%s hp=%.1f ground=%b y=%.2f",
                bot.method_6115() ? name(use) : "-",
                bot.method_6115() ? bot.method_6048() : 0,
                bot.method_6039(),
                name(bot.method_6047()), name(bot.method_6079()),
                bot.method_6032() + bot.method_6067(), bot.method_24828(), bot.method_23318()));
        tellarix.TellaRix.LOGGER.info(sb.toString());
    }

    private static String name(class_1799 s) {
        // Empty stacks print as "-"; others print the path of their registry id.
        return s.method_7960() ? "-" : class_7923.field_41178.method_10221(s.method_7909()).method_12832();
    }

    Dive soonest() { return soonest; }

    /** The predicted strike, if {@code diver} was among this pass's dive set (null when not diving at us). */
    Dive of(class_1297 diver) {
        // Reflects the last walk only; a diver skipped by any gate there returns null here.
        return diver == null ? null : dives.get(diver.method_5667());
    }

    void update() {
        // The level tick is the key that keeps update() from running twice in one tick.
        long now = bot.method_51469().method_75260();
        if (now == lastTick) return;
        // A second call in the same tick returns early and keeps the previous dives and soonest.
        lastTick = now;

        // No carrier in the level: nothing can dive at us
        if (!Carriers.any(bot.method_51469(), now)) {
            // Clearing here keeps stale strikes from being reported while no carrier exists.
            dives.clear();
            soonest = null;
            reported = null;
            return;
        }
        // Sampling is memoized per level, so only the first bot updated in a tick pays for it; all
        // bots then read the same tracks.
        Tracks.sample(bot.method_51469(), now);
        if (VERIFY) {
            // The short way runs first and its results are copied before the long way overwrites
            // them; what stays published is the long way's result.
            walk();
            // Both walks must publish the same dives and the same soonest strike
            java.util.Map<java.util.UUID, Dive> shortDives = new java.util.HashMap<>(dives);
            Dive shortSoonest = soonest;
            longWay = true;
            // The finally resets longWay even if the long walk throws, so later passes take the
            // short way again.
            try { walk(); } finally { longWay = false; }
            long runs = VERIFY_RUNS.incrementAndGet();
            if (!shortDives.equals(dives) || !java.util.Objects.equals(shortSoonest, soonest)) {
                // The mismatch counter keeps rising after the 50th mismatch; only the warnings
                // stop.
                if (VERIFY_BAD.incrementAndGet() <= 50) {
                    tellarix.TellaRix.LOGGER.warn(
                            "[PassVerify] MISMATCH dive forecast of {}: short way {} dives, long way {}",
                            botName, shortDives.size(), dives.size());
                }
            }
            // The mask 0xFFFFF is 1,048,575, so the running totals are printed once every
            // 1,048,576 verified runs.
            if ((runs & 0xFFFFF) == 0) tellarix.TellaRix.LOGGER.info(verifyLine());
        } else {
            walk();
        }

        // Logs only when the soonest diver differs from the last one announced; the same diver
        // coming closer is not logged again.
        if (soonest != null && !soonest.diver().method_5667().equals(reported)) {
            reported = soonest.diver().method_5667();
            VexLog.detail(tellarix.TellaRix.LOGGER, "[TellaRix] '{}' sees {} diving on it: strike in {} ticks, ~{} damage",
                    botName, soonest.diver().method_5820(), soonest.ticks(),
                    String.format("%.1f", soonest.damage()));
        } else if (soonest == null) {
            reported = null;
        }
    }

    /** Verification counters: dive forecasts and target searches since boot. */
    public static String verifyLine() {
        // Also carries the target-search counters kept by SwordPvpController, so one line covers
        // both verifications.
        return "[PassVerify] dive forecasts=" + VERIFY_RUNS.get() + " mismatches=" + VERIFY_BAD.get()
                + " | target searches=" + SwordPvpController.FFA_VERIFY_RUNS.get()
                + " mismatches=" + SwordPvpController.FFA_VERIFY_BAD.get();
    }

    /** Final verification line on shutdown. */
    public static void onServerStopping(MinecraftServer server) {
        // Prints only when verification was switched on at startup.
        if (VERIFY) tellarix.TellaRix.LOGGER.info(verifyLine());
    }

    /** One pass of the whole scan: fill {@link #dives} and {@link #soonest}. */
    private void walk() {
        dives.clear();
        soonest = null;
        // The y of this vector is the height reference for the watch gate in both the full scan
        // and the index walk.
        class_243 me = bot.method_73189();
        double r2 = SCAN_RANGE * SCAN_RANGE;
        // Airborne (not gliding) and falling or launched upward: divers slightly below the bot are watched too
        minDy = !bot.method_24828() && !bot.method_6128()
                && (bot.field_6017 > 1.0 || bot.method_18798().field_1351 > 0.45) ? MIN_DY : MIN_HEIGHT;
        // Reset so simulate() traces the bot's floor lazily, at most once per walk, and shares it
        // across every diver.
        botFloor = Double.NaN;

        // The short way walks the shared off-ground snapshot of the list; the long way scans every player
        java.util.List<? extends class_1657> players = bot.method_51469().method_18456();
        // Null both the first time this list is requested in a pass and on any thread other than
        // the pass thread; either way the full scan below runs.
        OffGround air = longWay ? null : OffGround.of(players);
        if (air == null) {
            // On the full scan visit() gets no track and applies the ground and watch gates
            // itself.
            for (class_1657 p : players) visit(p, me, r2, null);
            return;
        }
        // Track array aligned with the snapshot slots; slots that were grounded when it was built
        // stay null.
        Tracks.Track[] tr = air.tracks();
        // upIdx lists the slots flagged off-ground; upCount recomputes it after reread() has
        // flipped a flag.
        int n = air.upCount(), idx[] = air.upIdx;
        double[] xs = air.x, ys = air.y, zs = air.z;
        // my comes from the same vector the full scan uses, so both ways compare heights against
        // the same value.
        double mx = bot.method_23317(), my = me.field_1351, mz = bot.method_23321();
        for (int k = 0; k < n; k++) {
            int i = idx[k];
            Tracks.Track t = tr[i];
            // Uses snapshot positions rather than live ones; a null track means the player was
            // grounded, unarmed or otherwise dropped at sampling time.
            if (t == null || !inWatch(xs[i] - mx, ys[i] - my, zs[i] - mz, r2)) continue;
            visit(air.players[i], me, r2, t);
        }
    }

    /** The watch predicate, shared by the full scan and the index walk. */
    private boolean inWatch(double dx, double dy, double dz, double r2) {
        // Example with the bot grounded (minDy 1.5): dx 3, dy 1, dz 4 fails here; with minDy -4.7
        // it passes, its squared distance 26 is within range, and its squared horizontal 25 is
        // within 36, so it is watched; at dx 5 the horizontal 41 excludes it.
        if (dy < minDy) return false;
        if (dx * dx + dy * dy + dz * dz > r2) return false;
        // Players at least 1.5 above are watched anywhere in the sphere; lower ones only within 6
        // blocks horizontally.
        return dy >= MIN_HEIGHT || dx * dx + dz * dz <= NEAR_SQ;
    }

    /** One watched player through the per-player gates. {@code t} is the pre-sampled track, or null on the
     *  full scan, where the ground and watch gates run first. */
    private void visit(class_1657 p, class_243 me, double r2, Tracks.Track t) {
        // The bot is in the player list too and must never forecast a dive on itself.
        if (p == bot) return;
        if (t == null) {
            if (p.method_24828()) return;
            if (!inWatch(p.method_23317() - bot.method_23317(), p.method_23318() - me.field_1351,
                    p.method_23321() - bot.method_23321(), r2)) return;
            t = Tracks.of(p.method_5667());
            // A player without a track was not sampled as airborne and armed this tick.
            if (t == null) return;
        }
        // Two samples are needed before the velocity holds any blended displacement; a fresh track
        // has zero velocity.
        if (t.samples < 2) return;
        if (!p.method_5805() || p.method_7325() || p.method_68878()) return;
        // Mace first; the spear check only runs when there is no mace
        boolean mace = longWay ? scanCarries(p, true) : carries(p, true);
        if (!mace && !(longWay ? scanCarries(p, false) : carries(p, false))) return;
        // Allies' dives are not ours to dodge
        if (TeamManager.isAlliedWithBot(botName, p.method_5820())) return;

        // Starts from the player's live position but the track's smoothed velocity.
        Dive d = simulate(p, p.method_73189(), new class_243(t.vx, t.vy, t.vz), mace);
        if (d == null) return;
        dives.put(p.method_5667(), d);
        // Strictly earlier strikes win, so on equal ticks the diver visited first, in list order,
        // stays soonest.
        if (soonest == null || d.ticks() < soonest.ticks()) soonest = d;
    }

    /** Per-player position and smoothed velocity, sampled once per level tick. */
    static final class Tracks {
        /**
         * Last sampled position and tick plus the blended velocity, in blocks per tick.
         */
        static final class Track {
            double x, y, z, vx, vy, vz;
            long tick;
            int samples;
        }
        /**
         * Shared by all levels and bots; entries are removed when a player is sampled in a state
         * that has no track.
         */
        private static final java.util.Map<java.util.UUID, Track> BY_PLAYER = new java.util.HashMap<>();
        /** Per-level last sample tick, so a level is sampled at most once per tick. */
        private static final java.util.Map<class_1937, long[]> LEVEL = new java.util.WeakHashMap<>();

        static Track of(java.util.UUID id) {
            return BY_PLAYER.get(id);
        }

        /** Sample each player at most once per tick. A gap of more than 4 ticks since the last sample
         *  restarts the track. */
        static void sample(class_1937 level, long now) {
            // One-element array per level holding the last sampled tick.
            long[] memo = LEVEL.computeIfAbsent(level, l -> new long[]{Long.MIN_VALUE});
            if (memo[0] == now) return;
            memo[0] = now;
            for (class_1657 p : level.method_18456()) {
                java.util.UUID id = p.method_5667();
                // Grounded, dead, spectating, creative or known unarmed players have no track
                if (p.method_24828() || !p.method_5805() || p.method_7325() || p.method_68878()
                        || Carriers.knownNot(id)) {
                    // Removing on every grounded player is skipped when there are no tracks at
                    // all.
                    if (!BY_PLAYER.isEmpty()) BY_PLAYER.remove(id);
                    continue;
                }
                Track t = BY_PLAYER.get(id);
                // A track sampled in the same tick or later gives a gap of zero or less and is
                // restarted below.
                long gap = t == null ? 0 : now - t.tick;
                // A restarted track has one sample and zero velocity, so visit() ignores it until
                // the next sample.
                if (t == null || gap <= 0 || gap > 4) {
                    t = new Track();
                    t.samples = 1;
                    BY_PLAYER.put(id, t);
                } else {
                    // Displacement is divided by the gap, turning a skipped tick into a per-tick
                    // rate.
                    double sx = (p.method_23317() - t.x) / gap, sy = (p.method_23318() - t.y) / gap,
                            sz = (p.method_23321() - t.z) / gap;
                    // More than 6 blocks per tick is a teleport: keep the position, drop the speed
                    if (sx * sx + sy * sy + sz * sz > 36) sx = sy = sz = 0;
                    // Example: falling 1.2 over a 2-tick gap gives sy -0.6; with previous vy -0.2
                    // the new vy is -0.2×0.35 + -0.6×0.65 = -0.46.
                    t.vx = t.vx * 0.35 + sx * 0.65;
                    t.vy = t.vy * 0.35 + sy * 0.65;
                    t.vz = t.vz * 0.35 + sz * 0.65;
                    t.samples++;
                }
                t.x = p.method_23317();
                t.y = p.method_23318();
                t.z = p.method_23321();
                t.tick = now;
            }
            // A size bound: past 4096 entries every track is dropped and rebuilt from later
            // samples.
            if (BY_PLAYER.size() > 4096) BY_PLAYER.clear();
        }
    }

    /**
     * Which players carry a mace or spear. Each player's verdict is re-checked when it is 20 ticks old, and
     * additionally on a staggered one-in-ten tick slot; the per-level answer is cached per tick.
     */
    static final class Carriers {
        /** Per-UUID verdict and the tick it was taken. */
        static final class Seen { boolean carries; long at; }
        /**
         * Concurrent map, since verdicts are read through knownNot and any from static helpers.
         */
        private static final java.util.Map<java.util.UUID, Seen> SEEN = new java.util.concurrent.ConcurrentHashMap<>();
        private static final java.util.Map<class_1937, long[]> LEVEL = new java.util.WeakHashMap<>();
        /**
         * A one-entry cache in front of the per-level memo, hit when several bots update in the
         * same level and tick.
         */
        private static class_1937 lastLevel; private static long lastNow = Long.MIN_VALUE; private static boolean lastAny;

        /** True only when the player was judged and found unarmed; unjudged players are not excluded. */
        static boolean knownNot(java.util.UUID id) {
            // Players with no verdict yet return false, so Tracks.sample still tracks them.
            Seen s = SEEN.get(id);
            return s != null && !s.carries;
        }

        /** Whether any player in {@code level} carries a mace or spear this tick. */
        static boolean any(class_1937 level, long now) {
            if (level == lastLevel && now == lastNow) return lastAny;
            // Slot 0 holds the tick computed, slot 1 the answer as 1 or 0.
            long[] memo = LEVEL.computeIfAbsent(level, l -> new long[]{Long.MIN_VALUE, 0});
            if (memo[0] != now) {
                boolean any = false;
                for (class_1657 p : level.method_18456()) {
                    java.util.UUID id = p.method_5667();
                    Seen s = SEEN.get(id);
                    // Recent verdicts are kept, except on the player's staggered re-check slot
                    boolean fresh = s != null && now - s.at < 20 && Math.floorMod(now + p.method_5628(), 10) != 0;
                    // Example: a verdict taken at tick 100 is reused through tick 119, except when
                    // tick plus entity id is a multiple of 10; for id 7 that forces a re-check at
                    // tick 103.
                    if (!fresh) {
                        // Mace first, then spear, both through the watcher-backed check.
                        boolean c = MaceDiveForecast.carries(p, true) || MaceDiveForecast.carries(p, false);
                        if (s == null) SEEN.put(id, s = new Seen());
                        s.carries = c;
                        s.at = now;
                    }
                    // The loop continues after a carrier is found so every player's verdict stays
                    // current.
                    if (s.carries) any = true;
                }
                // Past 4096 verdicts all are dropped and re-taken on the next scan.
                if (SEEN.size() > 4096) SEEN.clear();
                memo[0] = now;
                memo[1] = any ? 1 : 0;
            }
            // Updating the one-entry cache after every answer lets the next caller in the same
            // level and tick skip the memo lookup.
            lastLevel = level;
            lastNow = now;
            lastAny = memo[1] != 0;
            return lastAny;
        }
    }

    /**
     * Snapshot of a player list for one AI pass: the players, their positions and off-ground flags, and
     * slot maps by entity id and UUID. Built on the second request for the same list, and refreshed per
     * player by {@link #reread}.
     */
    static final class OffGround {
        /** The only thread allowed to use the snapshots; any other caller gets null and takes the full scan. */
        static Thread passThread;

        /** List identity to snapshot, checked against size and last element so a refilled list reads as new. */
        static final IdentityHashMap<Object, OffGround> BY_LIST = new IdentityHashMap<>();
        /**
         * Size and last element fingerprint the list, so a list emptied and refilled with other
         * players reads as new.
         */
        final int size;
        final class_1657 last;

        static OffGround of(java.util.List<? extends class_1657> list) {
            // Snapshots are plain arrays and maps, so any thread other than the pass thread is
            // turned away.
            if (Thread.currentThread() != passThread) return null;
            OffGround og = BY_LIST.get(list);
            int size = list.size();
            class_1657 last = size == 0 ? null : list.get(size - 1);
            // The second request with a matching fingerprint builds the arrays, once, and later
            // requests reuse them.
            if (og != null && og.size == size && og.last == last) {
                if (og.players == null) og.build(list);
                return og;
            }
            // A first sighting, or a changed fingerprint, only records the fingerprint; that
            // caller does the full scan.
            BY_LIST.put(list, new OffGround(size, last));
            return null;
        }
        private OffGround(int size, class_1657 last) {
            this.size = size;
            this.last = last;
        }

        /**
         * Parallel arrays indexed by snapshot slot, filled by build().
         */
        class_1657[] players;
        double[] x, y, z;
        boolean[] up;
        Int2IntOpenHashMap slot;
        Object2IntOpenHashMap<java.util.UUID> byUuid;
        int[] upIdx;
        /**
         * -1 marks upIdx as stale; upCount() rebuilds it on demand.
         */
        int upCount = -1;
        private Tracks.Track[] tr;

        private void build(java.util.List<? extends class_1657> list) {
            int n = (players = list.toArray(class_1657[]::new)).length;
            up = new boolean[n];
            upIdx = new int[n];
            x = new double[n];
            y = new double[n];
            z = new double[n];
            slot = new Int2IntOpenHashMap(n);
            // -1 is returned for an entity id or UUID not present in the snapshot.
            slot.defaultReturnValue(-1);
            byUuid = new Object2IntOpenHashMap<>(n);
            byUuid.defaultReturnValue(-1);
            for (int i = 0; i < n; i++) {
                class_1657 p = players[i];
                up[i] = !p.method_24828();
                x[i] = p.method_23317();
                y[i] = p.method_23318();
                z[i] = p.method_23321();
                // Entity id to slot, used by reread() to find a player that just ticked.
                slot.put(p.method_5628(), i);
                byUuid.put(p.method_5667(), i);
            }
        }

        /**
         * Filled on first call from the track map and the off-ground flags held at that moment.
         */
        Tracks.Track[] tracks() {
            if (tr == null) {
                tr = new Tracks.Track[players.length];
                for (int i = 0; i < players.length; i++) {
                    if (up[i]) tr[i] = Tracks.of(players[i].method_5667());
                }
            }
            return tr;
        }

        int upCount() {
            if (upCount < 0) {
                int n = 0;
                for (int i = 0; i < up.length; i++) {
                    // Compacts the off-ground slots into the front of upIdx in list order.
                    if (up[i]) upIdx[n++] = i;
                }
                upCount = n;
            }
            return upCount;
        }

        /** Refreshes one player's position and off-ground flag; the off-ground index is rebuilt only when
         *  the flag changed. */
        void reread(class_1657 p) {
            // A snapshot seen only once has no arrays yet and has nothing to refresh.
            if (players == null) return;
            int k = slot.get(p.method_5628());
            // The identity check keeps a reused entity id from refreshing the wrong player's slot.
            if (k < 0 || players[k] != p) return;
            x[k] = p.method_23317();
            y[k] = p.method_23318();
            z[k] = p.method_23321();
            boolean u = !p.method_24828();
            if (up[k] != u) {
                up[k] = u;
                // Only a changed flag invalidates the index; position updates alone keep it.
                upCount = -1;
            }
        }
    }

    /** Starts an AI pass on the current thread with no snapshots. */
    public static void beginAiPass() {
        // Drops snapshots left from any earlier pass before claiming the thread.
        OffGround.BY_LIST.clear();
        OffGround.passThread = Thread.currentThread();
    }

    public static void endAiPass() {
        // Releasing the thread first makes every later OffGround.of call return null until the
        // next pass begins.
        OffGround.passThread = null;
        OffGround.BY_LIST.clear();
    }

    /** Called after a bot has ticked: writes the debug line and refreshes the bot in every snapshot of the pass. */
    public static void afterTick(class_3222 bot) {
        if (DEBUG) {
            MaceDiveForecast f = DEBUG_OF.get(bot);
            if (f != null) f.debugLine();
        }
        // Snapshot refresh happens only inside a pass on the pass thread, matching the guard in
        // OffGround.of.
        if (Thread.currentThread() != OffGround.passThread) return;
        // The bot may appear in several snapshotted lists, so each one is refreshed.
        for (OffGround og : OffGround.BY_LIST.values()) og.reread(bot);
    }

    /** Steps the diver's arc, and the bot's own fall while it is airborne, up to {@link #HORIZON} ticks ahead.
     *  The first tick the diver is within reach while descending is the strike; null when it lands or drops
     *  past the bot first. */
    private Dive simulate(class_1657 p, class_243 pos, class_243 v, boolean mace) {
        // A spear diver must start at least 1.5 above the bot's feet to count at all.
        if (!mace && pos.field_1351 - bot.method_23318() < SPEAR_HEIGHT) return null;
        boolean gliding = p.method_6128();
        // How much the diver can steer towards us, growing with the square of the ticks
        double steerPerTick2 = gliding ? 0.05 : 0.015;
        double eye = p.method_5751();
        double x = pos.field_1352, y = pos.field_1351, z = pos.field_1350;
        double vx = v.field_1352, vy = v.field_1351, vz = v.field_1350;
        // The fall starts from the diver's current fall distance, so a dive already under way
        // keeps its accumulated height.
        double fall = Math.max(0.0, p.field_6017);
        double bx = bot.method_23317(), by = bot.method_23318(), bz = bot.method_23321();
        // The bot's own fall is simulated only when it is airborne and none of the excluding
        // states hold.
        boolean botUp = !bot.method_24828() && !bot.method_6128() && !bot.method_5799() && !bot.method_5765();
        // The diver's floor is traced under its starting column; with the bot grounded a block
        // below the bot's feet is used instead.
        double floor = botUp ? floorUnder(x, y, z) : by - 1.0;
        class_243 bv = botUp ? bot.method_18798() : class_243.field_1353;
        double bvx = bv.field_1352, bvy = bv.field_1351, bvz = bv.field_1350;
        // The bot's floor is traced once per walk and reused for every later diver.
        if (botUp && Double.isNaN(this.botFloor)) this.botFloor = floorUnder(bx, by, bz);
        double botFloor = botUp ? this.botFloor : by;
        // Half the bot's width gives the box sides around its x and z.
        double hw = bot.method_17681() * 0.5;
        double bh = bot.method_17682();
        // Tick 0 tests the current positions before anything moves.
        for (int t = 0; t <= HORIZON; t++) {
            if (t > 0) {
                // Gliders keep their vertical speed; everyone else gets gravity and drag
                if (!gliding) vy = (vy - 0.08) * 0.98;
                x += vx;
                y += vy;
                z += vz;
                // Only descending ticks add to the fall, so a rising arc carries its starting fall
                // unchanged until it turns down.
                if (vy < 0.0) fall += -vy;
                if (botUp) {
                    // The bot's horizontal speed decays by 0.91 per tick while its vertical speed
                    // gets the same gravity and drag as the diver.
                    bvy = (bvy - 0.08) * 0.98;
                    bvx *= 0.91;
                    bvz *= 0.91;
                    bx += bvx;
                    by += bvy;
                    bz += bvz;
                    // Once the bot reaches its floor it is held there and stops moving for the
                    // rest of the run.
                    if (by <= botFloor) {
                        by = botFloor;
                        bvy = 0.0;
                        botUp = false;
                    }
                }
            }
            // A diver reaching its floor has landed before reaching the bot.
            if (y <= floor) return null;
            // More than 4.7 below the bot and not climbing faster than it means the diver has
            // dropped past.
            if (y < by + MIN_DY && vy <= bvy) return null;
            // Distance from the diver's eye to the bot's box
            double ey = y + eye;
            // Per-axis distance from the point to the box, zero when the point lies within that
            // axis's extent.
            double dx = Math.max(Math.max(bx - hw - x, 0.0), x - (bx + hw));
            double dz = Math.max(Math.max(bz - hw - z, 0.0), z - (bz + hw));
            double dy = Math.max(Math.max(by - ey, 0.0), ey - (by + bh));
            // The steering allowance is taken off the horizontal gap only, never below zero.
            double horiz = Math.max(0.0, Math.sqrt(dx * dx + dz * dz) - steerPerTick2 * t * t);
            boolean reach = horiz * horiz + dy * dy <= REACH * REACH;
            // A mace needs a fall of at least 1.5 and every hit needs the diver moving down or
            // nearly level.
            if (reach && (!mace || fall >= SMASH_FALL) && vy < 0.05) {
                // Density is read only for a mace; rising reflects the velocity at the start of
                // the forecast.
                return new Dive(p, t, fall, estimateDamage(fall, mace, mace ? density(p) : 0), carriesAxe(p),
                        v.field_1351 > 0.05);
            }
        }
        return null;
    }

    /** Top of the motion-blocking column at (x, z), or 64 blocks below {@code y} when that top is above it. */
    private double floorUnder(double x, double y, double z) {
        // Heightmap top of the column at the floored x and z.
        int top = bot.method_51469()
                .method_8624(class_2902.class_2903.field_13197, class_3532.method_15357(x), class_3532.method_15357(z));
        // Example: top 62 under y 80 returns 62; top 70 above y 65 returns 1, treating the column
        // as open for 64 blocks.
        return top <= y + 0.01 ? top : y - 64.0;
    }

    /** Highest Density level on any mace in the inventory or offhand. */
    private static int density(class_1657 p) {
        // Slots 0 to 35 and the offhand are searched; a level of 0 adds nothing.
        int best = 0;
        class_1661 inv = p.method_31548();
        for (int i = 0; i < 36; i++) {
            class_1799 s = inv.method_5438(i);
            if (s.method_31574(class_1802.field_49814)) {
                best = Math.max(best, ItemEvaluator.enchantLevel(s, "density"));
            }
        }
        class_1799 off = p.method_6079();
        if (off.method_31574(class_1802.field_49814)) {
            best = Math.max(best, ItemEvaluator.enchantLevel(off, "density"));
        }
        return best;
    }

    /** Damage the bot would take: mace smash bonus by fall distance (plus Density), or a flat spear hit,
     *  reduced by the bot's armor, toughness and Resistance. */
    private float estimateDamage(double fall, boolean mace, int density) {
        double raw;
        if (mace) {
            // Example: fall 5 gives bonus 12 + 2×2 = 16 and raw 25 with no Density; armor 20 and
            // toughness 8 give f = max(4, 20 − 25/4) = 13.75, so 25×0.45 = 11.25, then level-0
            // Resistance cuts it to 9.0.
            double bonus = fall <= 3.0 ? 4.0 * fall : fall <= 8.0 ? 12.0 + 2.0 * (fall - 3.0) : 22.0 + (fall - 8.0);
            raw = 9.0 + bonus + 0.5 * density * fall;
        } else {
            raw = 10.0;
        }
        double armor = bot.method_6096();
        double tough = bot.method_45325(class_5134.field_23725);
        // The armor factor is never below a fifth of the armor and is capped at 20.
        double f = Math.min(20.0, Math.max(armor * 0.2, armor - raw / (2.0 + tough / 4.0)));
        double dmg = raw * (1.0 - f / 25.0);
        class_1293 res = bot.method_6112(class_1294.field_5907);
        if (res != null) {
            // The multiplier is floored at zero, so five or more Resistance levels leave no
            // damage.
            dmg *= Math.max(0.0, 1.0 - 0.2 * (res.method_5578() + 1));
        }
        return (float) dmg;
    }

    /** Whether the player has an axe in the inventory or offhand. */
    private static boolean carriesAxe(class_1657 p) {
        // Stops at the first axe-tagged stack in slots 0 to 35 before checking the offhand.
        for (int i = 0; i < 36; i++) {
            if (p.method_31548().method_5438(i).method_31573(class_3489.field_42612)) {
                return true;
            }
        }
        return p.method_6079().method_31573(class_3489.field_42612);
    }

    /** Carries a mace ({@code mace}) or a spear, looked up through the inventory watcher. */
    private static boolean carries(class_1657 p, boolean mace) {
        // A mace counts when the watcher finds it in any slot; a spear goes through holdsWith.
        // Both hands are then tested with is().
        boolean bag = mace ? InventoryWatcher.find(p, class_1802.field_49814) >= 0
                : InventoryWatcher.holdsWith(p, class_9334.field_63631, class_1802.field_49814);
        return bag || is(p.method_6079(), mace) || is(p.method_6047(), mace);
    }

    /** Same question as {@link #carries}, answered by scanning every slot. */
    private static boolean scanCarries(class_1657 p, boolean mace) {
        // Walks slots 0 to 35, then both hands, so it costs more than the watcher lookup.
        for (int i = 0; i < 36; i++) {
            if (is(p.method_31548().method_5438(i), mace)) {
                return true;
            }
        }
        return is(p.method_6079(), mace) || is(p.method_6047(), mace);
    }

    private static boolean is(class_1799 s, boolean mace) {
        // A spear here is any stack SlamWeapons accepts that is not the mace, so the two
        // questions never overlap.
        return mace ? s.method_31574(class_1802.field_49814)
                : SlamWeapons.isMaceOrSpear(s) && !s.method_31574(class_1802.field_49814);
    }
}
