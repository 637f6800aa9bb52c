/*
 * Runs a hurt or hungry bot through scripted console lines and checks what it eats, where it
 * retreats and how it treats lava. run lays a stone floor, spawns Bob and moves him to 0.5 64 0.5
 * with a diamond sword, and joins Alice three blocks east; each test's lines follow. Most checks
 * use inOrder over log and show output, so the relative order of eating, healing and inventory
 * lines is part of what is asserted.
 */
package tellarix.bot.ai;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static tellarix.Console.inOrder;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tellarix.Console;

/** Healing through the brain that ticks it, against a joined player, and the lava scan. */
class HealingTest {
    /**
     * Both properties go to every run; the entrypoint property names tellarix.Probe, and the last
     * test issues /probe commands.
     */
    private static final String[] JVM = {"-Dtellarix.detail=true", "-Dstandin.entrypoints=tellarix.Probe"};

    @TempDir
    Path dir;

    /** Bob stands at 0.5 64 0.5 on a stone floor with a sword, Alice 3 blocks east of him; then the lines run. */
    private String run(String... lines) {
        List<String> all = new ArrayList<>();
        // x -12 to 4 by z -4 to 4 gives 17 by 9 columns, 153 block lines, leaving room for the bot
        // to back off westward.
        for (int x = -12; x < 5; x++) for (int z = -4; z < 5; z++) all.add("block " + x + " 63 " + z + " stone");
        all.addAll(List.of("/tellarix spawn Bob", "tick", "/tp Bob 0.5 64 0.5", "give Bob diamond_sword", "join Alice 3.5 64 0.5"));
        all.addAll(List.of(lines));
        return Console.run(dir, JVM, all.toArray(String[]::new));
    }

    @Test
    void aHurtBotEatsAGoldenAppleBackingAwayUntilItIsSafe() {
        // hp 6 starts a heal with retreat on. After 34 ticks the golden apple is in hand with the
        // bread untouched, heal done reads hp 14.0, and Bob has backed west to an x between -4 and
        // -9 with z still 0.50.
        String out = run("give Bob golden_apple 3", "give Bob bread 8", "set Bob hp 6", "tick 34", "show Bob", "tick 100");
        inOrder(out, "<Bob> Healing up.", "'Bob' eating minecraft:golden_apple (hp=6.0, hunger=20)",
                "heal start (hp=6.0, hunger=20, retreat=true)", "'Bob' food consumed", "> show Bob",
                "mainhand=2 minecraft:golden_apple offhand=empty selected=1", "slot 2: 8 minecraft:bread", "heal done (hp=14.0");
        assertTrue(out.matches("(?s).*Bob \\(BotPlayer\\) pos=\\(-[4-9]\\.\\d\\d, 64\\.00, 0\\.50\\).*"), out);
    }

    @Test
    void anAirHealsQuickWindChargeSwapKeepsShowingWatchersTheApple() {
        // With a mace and wind charges also carried, a wind charge bursts during the heal, yet
        // both equipment lines after it still show the golden apple in main hand.
        String out = run("give Bob golden_apple 3", "give Bob mace", "give Bob wind_charge 8", "set Bob hp 6", "tick 30");
        inOrder(out, "heal start (hp=6.0", "Bob's wind charge bursts", "equipment of Bob: mainhand=3 minecraft:golden_apple",
                "equipment of Bob: mainhand=3 minecraft:golden_apple");
    }

    @Test
    void withLavaTwoBlocksBehindItTheBotBacksAwayAnotherWay() {
        List<String> lines = new ArrayList<>();
        // A pit two blocks deep with lava in it: no drop the bot shuns, only the lava.
        for (int z = -1; z < 2; z++) lines.addAll(List.of("block -2 63 " + z + " air", "block -2 62 " + z + " lava", "block -2 61 " + z + " stone"));
        // The lava lies along x -2 for z -1 to 1, just west of Bob, and the check expects him to
        // end with a negative z, having backed off sideways rather than straight west.
        lines.addAll(List.of("give Bob golden_apple", "set Bob hp 6", "tick 10", "show Bob"));
        String out = run(lines.toArray(String[]::new));
        inOrder(out, "heal start (hp=6.0, hunger=20, retreat=true)", "> show Bob");
        assertTrue(out.matches("(?s).*Bob \\(BotPlayer\\) pos=\\(-?\\d\\.\\d\\d, 64\\.00, -\\d\\.\\d\\d\\) .*"), out);
    }

    @Test
    void aHungryBotAtFullHealthEatsBreadAndAHurtOneTheBestAppleFirst() {
        // At full hp with food 8 the bot eats bread, and hunger goes from 8 to 13; then an
        // enchanted golden apple is given and hp set to 5, and the next meal picks it over the
        // remaining golden apple.
        String out = run("give Bob golden_apple", "give Bob bread 2", "set Bob food 8", "tick 40", "show Bob",
                "give Bob enchanted_golden_apple", "set Bob hp 5", "tick");
        inOrder(out, "'Bob' eating minecraft:bread (hp=20.0, hunger=8)", "heal start (hp=20.0, hunger=8, retreat=false)",
                "heal done (hp=20.0, hunger=13)", "slot 1: 1 minecraft:golden_apple", "slot 2: 1 minecraft:bread",
                "'Bob' eating minecraft:enchanted_golden_apple (hp=5.0");
    }

    @Test
    void withItsLastAppleEatenAndHpStillLowTheBotGivesUp() {
        // A single apple does not lift hp 4 far enough, so the bot reports out of food and the
        // heal ends.
        String out = run("give Bob golden_apple", "set Bob hp 4", "set Bob food 10", "tick 60");
        inOrder(out, "'Bob' eating minecraft:golden_apple (hp=4.0, hunger=10)", "'Bob' out of food (hp=4.0)", "heal done");
    }

    @Test
    void chasingAPlayerAcrossOpenLavaTheBotStopsShortOfItFacingThePlayer() {
        List<String> lines = new ArrayList<>();
        // A lava strip at x -6 to -4 across the whole floor lies between Bob and Alice at x -10.5;
        // the check expects Bob to stop with x between 0 and -2, facing yaw 90.
        for (int x = -6; x < -3; x++) for (int z = -4; z < 5; z++) lines.add("block " + x + " 63 " + z + " lava");
        lines.addAll(List.of("/tp Alice -10.5 64 0.5", "tick 40", "show Bob"));
        String out = run(lines.toArray(String[]::new));
        assertTrue(out.matches("(?s).*Bob \\(BotPlayer\\) pos=\\(-[01]\\.\\d\\d, 64\\.00, 0\\.\\d\\d\\) .* yaw=90\\.0 .*"), out);
    }

    @Test
    void theLavaScanCountsOpenLavaNearTheFeetOnly() {
        // Lava at x -3 level with the floor counts, at 2.20 to the west. Lava at y 62 capped by
        // stone at 0 63 3 does not count, and neither does lava at x 9, since east reads Infinity.
        // Turning the near lava into stone makes the probe report none.
        String out = run("block -3 63 0 lava", "block 0 62 3 lava", "block 0 63 3 stone", "block 9 63 0 lava",
                "/probe lava Bob", "block -3 63 0 stone", "/probe lava Bob");
        inOrder(out, "probe: lava -> true nearest=2.20 west=2.20 east=Infinity", "probe: lava -> false nearest=Infinity");
    }
}
