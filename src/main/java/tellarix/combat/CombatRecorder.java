package tellarix.combat;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_1802;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import tellarix.compat.McCompat;
import tellarix.tierlab.TierLab;

/**
 * Combat recorder: while a recording is active it captures, every tick, the state of every living player
 * (position, yaw/pitch, health, blocking/sprinting/on-ground, attack charge) plus hit events with a critical
 * flag and shield up/down changes, and writes them to a CSV.
 *
 * Off by default; files land in a {@code tellarix-recordings} folder.
 */
public final class CombatRecorder {

    private static final double FOCUS_RANGE = 48.0;   // when a focus player is set, only record players near them
    /**
     * The cap is checked after each full tick, so the tick that reaches it keeps all its rows and
     * the total can pass 400,000 by up to one tick's worth.
     */
    private static final int MAX_ROWS = 400_000;      // no more ticks are recorded once this many rows are held
    private static final String HEADER =
            "tick,kind,name,isBot,x,y,z,yaw,pitch,health,blocking,sprinting,onGround,attackCharge,target,damage,crit,targetBlocking";

    private static volatile boolean recording = false;
    private static boolean capped = false;
    private static String focusName = null;
    private static int tick = 0;
    private static long startMillis = 0;
    private static final List<String> rows = new ArrayList<>();
    private static final Map<String, Boolean> prevShieldHeld = new HashMap<>();

    public static synchronized boolean isRecording() {
        return recording;
    }

    /**
     * Starts from scratch: rows of a recording still in progress are dropped unwritten, and the
     * header is always row 0.
     */
    public static synchronized void start(String focus, long nowMillis) {
        recording = true;
        capped = false;
        focusName = focus;
        tick = 0;
        startMillis = nowMillis;
        rows.clear();
        prevShieldHeld.clear();
        rows.add(HEADER);
    }

    /** Stops recording and writes the CSV. Returns the written path, or null if nothing was captured. */
    public static synchronized String stop(MinecraftServer server) {
        if (!recording) {
            return null;
        }
        recording = false;
        capped = false;
        // A recording with no data rows creates no folder and no file.
        if (rows.size() <= 1) { // only the header
            rows.clear();
            return null;
        }
        try {
            Path dir = server.method_3831().resolve("tellarix-recordings");
            Files.createDirectories(dir);
            // The name comes from the start time, so two recordings started in the same
            // millisecond write to the same file.
            Path file = dir.resolve("combat-" + startMillis + ".csv");
            // Writes one UTF-8 line per row and replaces any existing file of that name.
            Files.write(file, rows);
            rows.clear();
            return file.toString();
        } catch (IOException e) {
            // On failure the rows are dropped too, and the caller gets the message prefixed with
            // ERROR: instead of a path.
            rows.clear();
            return "ERROR: " + e.getMessage();
        }
    }

    /** Called once per server tick; records only while a recording is active and not capped. */
    public static synchronized void onServerTick(MinecraftServer server) {
        if (!recording || capped) {
            return;
        }
        // Incremented before recording, so the first data rows carry tick 1. It does not advance
        // while stopped or capped, and hit rows reuse the last value.
        tick++;
        // A focus name with no matching online player leaves center null, which records every
        // player.
        class_3222 focus = focusName != null ? server.method_3760().method_14566(focusName) : null;
        class_243 center = focus != null ? focus.method_73189() : null;
        for (class_3222 p : server.method_3760().method_14571()) {
            if (!p.method_5805()) {
                continue;
            }
            boolean isFocus = p.method_5477().getString().equals(focusName);
            // The squared distance is compared with 48 * 48 = 2304, so no square root is taken.
            // The focus player passes regardless of distance.
            if (center == null || isFocus || p.method_73189().method_1025(center) <= FOCUS_RANGE * FOCUS_RANGE) {
                recordState(p);
            }
        }
        if (rows.size() >= MAX_ROWS) {
            capped = true;
        }
    }

    /** Forwards a hit to the tier lab and, while recording, logs it as a HIT row. */
    public static synchronized void logHit(class_3222 attacker, class_3222 victim, float damage) {
        // The tier lab is fed on every hit, whether or not a recording is running.
        TierLab.onHit(attacker, victim, damage);
        if (!recording || capped) {
            return;
        }
        boolean crit = !attacker.method_24828() && attacker.method_18798().field_1351 < 0
                && attacker.field_6017 > 0 && !attacker.method_5799();
        rows.add(row("HIT", attacker, victim.method_5477().getString(), damage, crit, victim.method_6039()));
    }

    private static void recordState(class_3222 p) {
        String name = p.method_5477().getString();
        boolean shieldHeld = p.method_6115() && p.method_6030().method_31574(class_1802.field_8255);
        Boolean prev = prevShieldHeld.get(name);
        // The first sighting of a name only seeds the map. A SHIELD_UP or SHIELD_DOWN row is
        // written only on a later change, ahead of that tick's STATE row.
        if (prev == null || prev != shieldHeld) {
            prevShieldHeld.put(name, shieldHeld);
            if (prev != null) {
                rows.add(row(shieldHeld ? "SHIELD_UP" : "SHIELD_DOWN", p, "", 0, false, false));
            }
        }
        rows.add(row("STATE", p, "", 0, false, false));
    }

    private static String row(String kind, class_3222 p, String target, float damage, boolean crit,
                              boolean targetBlocking) {
        boolean isBot = McCompat.tags(p).contains("tellarix");
        // Damage, crit and targetBlocking are filled only on HIT rows. Other rows leave them
        // empty, so every row keeps the 18 header columns.
        boolean isEvent = !kind.equals("STATE");
        boolean isHit = kind.equals("HIT");
        return String.join(",",
                Integer.toString(tick), kind, csv(p.method_5477().getString()), Boolean.toString(isBot),
                f(p.method_23317()), f(p.method_23318()), f(p.method_23321()),
                f(p.method_36454()), f(p.method_36455()),
                f(p.method_6032()), Boolean.toString(p.method_6039()), Boolean.toString(p.method_5624()),
                Boolean.toString(p.method_24828()), f(p.method_7261(0f)),
                csv(target), isHit ? f(damage) : "", isHit ? Boolean.toString(crit) : "",
                isEvent && isHit ? Boolean.toString(targetBlocking) : "");
    }

    private static String f(double v) {
        // Locale.ROOT keeps a dot as the decimal separator, so no locale can split a field; 1.5
        // becomes 1.500.
        return String.format(Locale.ROOT, "%.3f", v);
    }

    private static String csv(String s) {
        // Commas become underscores so a name cannot add a column; null becomes an empty field.
        return s == null ? "" : s.replace(",", "_");
    }

    private CombatRecorder() {
    }
}
