/*
 * Drives the console with scripted lines and checks crowd behaviour from its printed output: which
 * players a sound reaches, bots pushing apart and noting who touches them, the enchant tick being
 * skipped, tracker updates, and the probe's grid and real-player lists. Positions and counters are
 * read back with regexes, so the console's output format is part of what these tests depend on.
 */
package tellarix.perf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tellarix.Console;

class CrowdTest {
    /**
     * Console options that load tellarix.Probe as an entrypoint, so scripts can run /probe
     * commands.
     */
    private static final String[] PROBE = {"-Dstandin.entrypoints=tellarix.Probe"};

    @TempDir
    Path dir;

    /** A stone floor under x and z from -4 to 12, then the given lines. */
    private static String[] onFloor(String... lines) {
        List<String> all = new ArrayList<>();
        // A 17 by 17 stone floor at y 63, so players standing at y 64 have ground under them.
        for (int x = -4; x <= 12; x++) for (int z = -4; z <= 12; z++) all.add("block " + x + " 63 " + z + " stone");
        all.addAll(List.of(lines));
        return all.toArray(String[]::new);
    }

    /** The x of a bot in the last {@code show} of it. */
    private static double x(String out, String bot) {
        Matcher m = Pattern.compile(bot + " \\(BotPlayer\\) pos=\\((-?[\\d.]+),").matcher(out);
        // Each later match overwrites this one, so the bot's last show wins; a bot that was never
        // shown gives NaN.
        double x = Double.NaN;
        while (m.find()) x = Double.parseDouble(m.group(1));
        return x;
    }

    @Test
    void aSoundNearBotsAndAPlayerReachesOnlyThePlayer() {
        String out = Console.run(dir, "join Alice 100 64 100", "/tellarix spawn Bob", "/tellarix spawn Cat", "tick",
                "set Alice pos 1 64 1", "sound 0.5 64 0.5", "show Bob", "show Cat");
        // The sound line must come right after the sound command and go only to Alice; no bot's
        // show reports a sound packet.
        assertTrue(out.contains("> sound 0.5 64 0.5\n[to Alice] sound minecraft:block.note_block.bell at (0.50, 64.00, 0.50)\n> show"), out);
        assertTrue(out.contains("show Bob") && out.contains("show Cat") && !out.contains("last packet: sound"), out);
    }

    @Test
    void crowdedBotsPushApartFindWhoTouchesThemAndAgreeWithTheLevel() {
        String out = Console.run(dir, new String[] {"-Dtellarix.nearbyverify=true"}, onFloor("join Alice 100 64 100",
                "/tellarix spawn Bob", "/tellarix spawn Cat", "/tellarix spawn Dan", "tick", "/tp Bob 0.4 64 0.5",
                "/tp Cat 0.6 64 0.5", "/tp Dan 10 64 10", "tick 4", "show Bob", "show Cat", "set Alice pos 1.5 64 1.5", "tick 1", "show Bob"));
        // Bob and Cat start 0.2 apart on x (0.4 and 0.6); after four ticks the gap must exceed
        // 0.6.
        assertTrue(x(out, "Cat") - x(out, "Bob") > 0.6, out);
        // Alice is moved beside Bob before the last tick, so Bob's touching list names her first,
        // then Cat.
        assertTrue(out.contains("touching [Alice, Cat"), out);
        // With verification on, each counter must reach 15 and no check may disagree with the
        // level.
        Matcher m = Pattern.compile("\\[NearbyVerify] checks collisions=(\\d+) push=(\\d+) touch=(\\d+) mismatches=0").matcher(out);
        assertTrue(m.find() && Long.parseLong(m.group(1)) >= 15 && Long.parseLong(m.group(2)) >= 15 && Long.parseLong(m.group(3)) >= 15, out);
    }

    @Test
    void anIdleBotWithNoEnchantedGearSkipsTheEnchantTick() {
        String out = Console.run(dir, "join Alice 500 64 500", "/tellarix spawn Bob", "/tellarix spawn Cat", "tick",
                "/tp Cat 100 64 0", "give Bob golden_apple", "give Cat diamond_sword 1 sharpness=5", "tick 5", "show Bob", "show Cat", "show Alice");
        // Occurrences are counted as split pieces minus one: exactly one show reads 0 enchant
        // ticks, exactly one reads 5, and one reads 6, all the ticks run (1 + 5).
        assertEquals(1, out.split("enchant ticks 0,").length - 1, out);
        assertEquals(1, out.split("enchant ticks 5,").length - 1, out);
        assertTrue(out.contains("enchant ticks 6,"), out);
    }

    @Test
    void aMovingBotUpdatesOnlyItsOwnTracker() {
        String out = Console.run(dir, "join Alice 100 64 100", "/tellarix spawn Bob", "tick", "/tp Bob 90 64 90", "show Alice",
                "tick", "show Alice");
        // Alice shows no watcher right after Bob's teleport and Bob only after the next tick; the
        // index check fixes that order.
        assertTrue(out.contains("seen by []\n") && out.contains("seen by [Bob]\n"), out);
        assertTrue(out.indexOf("seen by []") < out.indexOf("seen by [Bob]"), out);
    }

    @Test
    void theGridFindsWhoMovedSinceItWasBuiltWhereTheyStandNow() {
        String out = Console.run(dir, PROBE, onFloor("join Alice 4.6 64 0", "/tellarix spawn Bob", "tick", "/tp Bob 3.5 64 0", "tick",
                "set Alice pos 3.9 64 0", "/probe grid Bob", "set Alice pos 30 64 0", "/probe grid Bob"));
        // Alice is moved with set after the last tick, so the query must use where she stands now:
        // found at x 3.9 near Bob at 3.5, gone at x 30.
        assertTrue(out.contains("probe: grid -> [Alice] wide=null"), out);
        assertTrue(out.contains("probe: grid -> [] wide=null"), out);
    }

    @Test
    void realPlayersLeaveBotsOutAndFollowJoinsAndLeaves() {
        String out = Console.run(dir, PROBE, "join Alice", "/tellarix spawn Bob", "tick", "/probe realplayers Alice", "join Carl",
                "/probe realplayers Alice", "leave Carl", "join Dora", "/probe realplayers Alice");
        assertTrue(out.contains("probe: realPlayers -> [Alice] cached=true offThread=null"), out);
        assertTrue(out.contains("probe: realPlayers -> [Alice, Carl] cached=true"), out);
        assertTrue(out.contains("probe: realPlayers -> [Alice, Dora] cached=true"), out);
    }
}
