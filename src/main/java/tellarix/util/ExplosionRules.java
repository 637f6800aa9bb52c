package tellarix.util;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.UUID;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1511;
import net.minecraft.class_1541;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3959;
import net.minecraft.server.MinecraftServer;

import tellarix.BotSettings;
import tellarix.TellaRix;
import tellarix.team.TeamManager;
import tellarix.tierlab.TierLab;

/**
 * Decides whether an explosion may break blocks. There is a master switch in the config and one per
 * team; a blast follows the switch of the player who caused it. A blast whose cause can't be found
 * is allowed to break blocks.
 */
public final class ExplosionRules {

    private ExplosionRules() {}

    /** A noted detonation point within this many blocks of a blast is taken as its cause. */
    private static final double NOTE_RADIUS = 12.0;
    /** Old notes are shed on the way in; this is only a backstop against a stuck tick. */
    private static final int MAX_NOTES = 256;

    /**
     * One noted detonation. tick is the server tick it was noted on.
     */
    private record Note(UUID player, class_3218 level, class_243 pos, int tick) {
    }

    /**
     * Notes are appended with the current tick, so the oldest sit at the head and pruning can stop
     * at the first fresh one.
     */
    private static final ArrayDeque<Note> NOTES = new ArrayDeque<>();

    /** How many ticks a strike is remembered. */
    private static final int STRIKE_TICKS = 600;
    /** How close to a strike's position or aimed point a blast has to be to be that strike. */
    private static final double STRIKE_RADIUS = 96.0;
    /** How far along the look the aimed point is traced. */
    private static final double AIM_RANGE = 256.0;

    /**
     * A remembered strike: where the player stood (cx, cz) and where their look hit (hx, hz), so that
     * ownerless TNT going off near either point can be traced back to them.
     */
    private record Strike(UUID player, class_3218 level, double cx, double cz,
                          double hx, double hz, int tick) {
    }

    /**
     * Same order as NOTES: oldest strike first.
     */
    private static final ArrayDeque<Strike> STRIKES = new ArrayDeque<>();

    /**
     * Remembers the player's position and the block point their look hits, traced up to
     * {@link #AIM_RANGE} blocks.
     */
    public static synchronized void noteStrike(class_3222 player) {
        MinecraftServer server = TellaRix.SERVER;
        if (server == null || !(player.method_51469() instanceof class_3218 level)) {
            return;
        }
        int tick = server.method_3780();
        // Strikes more than STRIKE_TICKS old are dropped. At tick 1000, a strike from tick 399
        // goes and one from tick 400 stays.
        while (!STRIKES.isEmpty() && STRIKES.peekFirst().tick() < tick - STRIKE_TICKS) {
            STRIKES.removeFirst();
        }
        // Once the cap is reached, the oldest strike gives way.
        if (STRIKES.size() >= MAX_NOTES) {
            STRIKES.removeFirst();
        }
        class_243 eye = player.method_33571();
        class_243 end = eye.method_1019(player.method_5828(1.0f).method_1021(AIM_RANGE));
        class_243 hit = level.method_17742(new class_3959(eye, end,
                class_3959.class_3960.field_17559, class_3959.class_242.field_1348, player)).method_17784();
        // Only x and z are kept, so a blast's height never matters when matching a strike.
        STRIKES.addLast(new Strike(player.method_5667(), level,
                player.method_23317(), player.method_23321(), hit.field_1352, hit.field_1350, tick));
    }

    /**
     * Remembers that this player set something off at this point. Notes older than one tick are
     * dropped.
     */
    public static synchronized void note(class_3222 player, class_243 pos) {
        MinecraftServer server = TellaRix.SERVER;
        if (server == null || !(player.method_51469() instanceof class_3218 level)) {
            return;
        }
        int tick = server.method_3780();
        // At tick 50, notes from ticks 49 and 50 stay and older ones go.
        while (!NOTES.isEmpty() && NOTES.peekFirst().tick() < tick - 1) {
            NOTES.removeFirst();
        }
        if (NOTES.size() >= MAX_NOTES) {
            NOTES.removeFirst();
        }
        NOTES.addLast(new Note(player.method_5667(), level, pos, tick));
    }

    /**
     * Whether this blast is allowed to break blocks. The cause is worked out only when some switch
     * is off.
     */
    public static boolean blocksAllowed(class_3218 level, class_243 center, class_1297 direct,
                                        class_1297 indirect, class_1282 source) {
        // No block damage while the tier lab is active.
        if (TierLab.active(level.method_8503())) {
            // This test runs before everything else, so the lab overrides every switch, including
            // when no cause can be found.
            return false;
        }
        // With every switch on there is no need to find the cause.
        if (allEnabled()) {
            return true;
        }
        class_3222 actor = actor(level, center, direct, indirect, source);
        // A blast with no found cause breaks blocks.
        return actor == null || allowedFor(actor);
    }

    /** Whether a blast caused by this bot is set to break blocks: its team's switch, else the config's. */
    public static boolean allowedFor(class_3222 player) {
        TeamManager.BotTeam team = TeamManager.getTeamForMember(player.method_5820());
        // A team's switch wins over the config's, whether it is on or off.
        return team != null ? team.doBlockExplosion : BotSettings.doBlockExplosion;
    }

    /** True only when the master switch and every team switch are on. */
    private static boolean allEnabled() {
        if (!BotSettings.doBlockExplosion) {
            return false;
        }
        for (TeamManager.BotTeam t : TeamManager.allTeams()) {
            if (!t.doBlockExplosion) {
                return false;
            }
        }
        return true;
    }

    private static class_3222 actor(class_3218 level, class_243 center, class_1297 direct,
                                    class_1297 indirect, class_1282 source) {
        // A player named by the blast or its damage source is the cause.
        if (indirect instanceof class_3222 p) {
            return p;
        }
        if (source != null && source.method_5529() instanceof class_3222 p) {
            return p;
        }
        // TNT without an owner: look for a remembered strike near where it went off.
        if (direct instanceof class_1541 tnt && tnt.method_6970() == null) {
            // The TNT's field_6012 is passed as its age in ticks.
            class_3222 striker = striker(level, center, tnt.field_6012);
            if (striker != null) {
                return striker;
            }
        }
        // Only blasts with no direct entity, or a class_1511 one, fall back to the noted points.
        if (direct != null && !(direct instanceof class_1511)) {
            // Any other direct entity leaves the cause unknown, such as TNT with a non-player
            // owner, so the blast breaks blocks.
            return null;
        }
        return noted(level, center);
    }

    /**
     * The player whose strike is nearest this blast, either by where they stood or by where they
     * aimed, among strikes made around the time the TNT appeared; null if none is close enough.
     */
    private static synchronized class_3222 striker(class_3218 level, class_243 center, int age) {
        MinecraftServer server = TellaRix.SERVER;
        if (server == null || STRIKES.isEmpty()) {
            return null;
        }
        // The tick the TNT entity appeared.
        int spawnTick = server.method_3780() - age;
        Strike best = null;
        double bestD = STRIKE_RADIUS * STRIKE_RADIUS;
        for (Strike s : STRIKES) {
            // A strike counts only if it is on the same level and falls between STRIKE_TICKS
            // before and one tick after the TNT appeared. For tick 1120, that is ticks 520 to
            // 1121.
            if (s.level() != level || s.tick() > spawnTick + 1 || spawnTick - s.tick() > STRIKE_TICKS) {
                continue;
            }
            // Squared horizontal distances to the aimed point and the standing point. The nearer
            // one counts, and it must be within 96² = 9216.
            double dh = sq(center.field_1352 - s.hx()) + sq(center.field_1350 - s.hz());
            double dc = sq(center.field_1352 - s.cx()) + sq(center.field_1350 - s.cz());
            double d = Math.min(dh, dc);
            // With <= and oldest-first order, a tie goes to the later strike.
            if (d <= bestD) {
                bestD = d;
                best = s;
            }
        }
        return best == null ? null : server.method_3760().method_14602(best.player());
    }

    private static double sq(double v) {
        return v * v;
    }

    private static synchronized class_3222 noted(class_3218 level, class_243 center) {
        MinecraftServer server = TellaRix.SERVER;
        if (server == null) {
            return null;
        }
        int tick = server.method_3780();
        Note best = null;
        double bestD = NOTE_RADIUS * NOTE_RADIUS;
        // Newest first, so with <= a tie goes to the older note.
        Iterator<Note> it = NOTES.descendingIterator();
        while (it.hasNext()) {
            Note n = it.next();
            // Stale notes are skipped here as well, since pruning happens only when a note is
            // added.
            if (n.tick() < tick - 1 || n.level() != level) {
                continue;
            }
            // Compared against the squared radius, 12² = 144.
            double d = n.pos().method_1025(center);
            if (d <= bestD) {
                bestD = d;
                best = n;
            }
        }
        return best == null ? null : server.method_3760().method_14602(best.player());
    }
}
