/*
 * Drives bots and joined players through scripted console lines and checks the printed output. The
 * scenarios cover melee weapon choice and hits, disabling a raised shield, bow and crossbow fire
 * at range, the head easing toward the aim while the body snaps, and the Lag Minimizer's forced
 * levels. Every scenario goes through run, which puts a row of stone blocks in front of the test's
 * own lines. It then hands the combined script and any JVM options to Console.run in a fresh
 * temporary directory.
 */
package tellarix.bot.ai;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tellarix.Console;

class BrainTest {
    /**
     * Stone at x 0 to 6 along z 0, y 63, so players and bots placed at y 64 in that strip stand on
     * it; tests that need ground elsewhere add their own block lines.
     */
    private static final String[] FLOOR = {"block 0 63 0 stone", "block 1 63 0 stone", "block 2 63 0 stone",
        "block 3 63 0 stone", "block 4 63 0 stone", "block 5 63 0 stone", "block 6 63 0 stone"};

    @TempDir
    Path dir;

    /**
     * The floor lines go first so the blocks exist before any join, spawn or tp line runs; jvm
     * carries -D options through to Console.run, and an empty array means none.
     */
    private String run(String[] jvm, String... lines) {
        String[] all = new String[FLOOR.length + lines.length];
        System.arraycopy(FLOOR, 0, all, 0, FLOOR.length);
        System.arraycopy(lines, 0, all, FLOOR.length, lines.length);
        return Console.run(dir, jvm, all);
    }

    @Test
    void aBotTurnsToAPlayerWalksInWithItsSwordAndHits() {
        // Bob gets an axe and then a sword and is teleported 6 blocks from Alice, and 25 ticks let
        // him close in. The checks expect the sword selected in slot 1, Bob just over a block from
        // Alice facing yaw 90, Alice hurt by a player and told of the swing.
        String out = run(new String[0], "join Alice 0 64 0", "/tellarix spawn Bob", "tick", "give Bob diamond_axe",
                "give Bob diamond_sword", "/tp Bob 6 64 0", "tick 25", "show Bob", "show Alice");
        assertTrue(out.contains("mainhand=1 minecraft:diamond_sword offhand=empty selected=1"), out);
        assertTrue(out.matches("(?s).*Bob \\(BotPlayer\\) pos=\\(1\\.\\d\\d, 64\\.00, 0\\.00\\) vel=\\(.*?\\) yaw=90\\.0 .*"), out);
        assertTrue(out.matches("(?s).*Alice \\(class_3222\\) .* hp=(1?\\d)\\.\\d .*lastDamage=player at .*"), out);
        assertTrue(out.contains("[to Alice] swing Bob"), out);
    }

    @Test
    void withoutASwordTheBotTakesTheAxeAndDisablesARaisedShield() {
        // Alice faces yaw -90 and raises a shield with use; Bob holds a mace and an axe but no
        // sword, and the check expects the axe selected and Alice's shield lowered with a cooldown
        // on it.
        String out = run(new String[0], "join Alice 0 64 0", "set Alice yaw -90", "give Alice shield", "use Alice",
                "/tellarix spawn Bob", "tick", "give Bob mace", "give Bob diamond_axe", "/tp Bob 2 64 0", "tick 25",
                "show Bob", "show Alice");
        assertTrue(out.contains("mainhand=1 minecraft:diamond_axe offhand=empty selected=1"), out);
        assertTrue(out.matches("(?s).*Alice \\(class_3222\\) .* using=false blocking=false .*cooldowns=\\[minecraft:shield=\\d+\\].*"), out);
    }

    @Test
    void atRangeABotDrawsAndShootsItsBowOrChargesAndFiresItsCrossbow() {
        // Two lanes 40 blocks apart on z, each with stone under the shooter at x 12 and under the
        // target at x 0, so Bob's bow and Carl's crossbow each have their own target 12 blocks
        // off.
        String out = run(new String[0], "block 12 63 0 stone", "block 0 63 40 stone", "block 12 63 40 stone",
                "join Alice 0 64 0", "join Dave 0 64 40", "/tellarix spawn Bob", "/tellarix spawn Carl", "tick",
                "give Bob bow", "give Bob arrow 8", "give Carl crossbow", "give Carl arrow 8", "/tp Bob 12 64 0",
                "/tp Carl 12 64 40", "tick 40", "show Bob", "show Carl", "show Alice", "show Dave");
        // The fragments must appear in this order: the crossbow shown charged with one arrow, then
        // each shooter's stack down from 8 arrows to 7 with Bob still at x 12, then both players
        // last hurt by an arrow.
        Console.inOrder(out, "[to Dave] equipment of Carl: mainhand=1 minecraft:crossbow charged_projectiles=[1 minecraft:arrow]",
                "> show Bob", "pos=(12.00, 64.00, 0.00)", "7 minecraft:arrow", "> show Carl", "7 minecraft:arrow",
                "> show Alice", "lastDamage=arrow", "> show Dave", "lastDamage=arrow");
        assertTrue(out.matches("(?s).*Alice \\(class_3222\\) .* hp=1\\d\\.\\d .*Dave \\(class_3222\\) .* hp=1\\d\\.\\d .*"), out);
    }

    @Test
    void theShownHeadEasesTowardTheAimWhileTheBodySnaps() {
        // After Alice joins, each tick keeps the body yaw at 120 while the head goes 50, 85,
        // 102.5, so the gap to 120 shrinks 70, 35, 17.5 and halves every tick.
        String out = run(new String[0], "/tellarix spawn Bob", "tick 2", "block -9 63 -5 stone", "join Alice -8.16 64 -4.5",
                "tick", "show Bob", "tick", "show Bob", "tick", "show Bob");
        assertTrue(out.contains("yaw=120.0 head=50.0"), out);
        assertTrue(out.contains("yaw=120.0 head=85.0"), out);
        assertTrue(out.contains("yaw=120.0 head=102.5"), out);
    }

    @Test
    void aForcedLagMinimizerSlowsBotsNobodySeesAndCannotBeTurnedOff() {
        // Carl is sent 200 blocks out, and after 45 ticks the status line reports both bots slowed
        // in the background; with force set, the off command is refused with an error and the
        // setting still reads on.
        String out = run(new String[] {"-Dtellarix.lagmin.force=2"}, "/tellarix spawn Bob", "/tellarix spawn Carl", "tick",
                "/tp Carl 200 64 0", "tick 45", "/tellarix lagminimizer", "/tellarix settings lagminimizer off",
                "/tellarix settings lagminimizer");
        assertTrue(out.contains(" ms, slowing 2 of 2 bots (0 in a fight with a player, 0 in view, 2 in the background)"), out);
        assertTrue(out.contains("[error] \u00a76[TellaRix] \u00a77The Lag Minimizer is always on and can't be turned off."), out);
        assertTrue(out.contains("lagminimizer = on"), out);
    }

    @Test
    void aForcedLevelIsCappedAPlayersHitEngagesAndTurningOffWhenAllowedDropsToZero() {
        // force=9 shows up as level=4 in the debug line, so the forced level is capped there;
        // allowOff=true lets the off command through, after which the level reads 0.
        String out = run(new String[] {"-Dtellarix.lagmin.force=9", "-Dtellarix.lagmin.debug=true", "-Dtellarix.lagmin.allowOff=true"},
                "block 40 63 0 stone", "join Alice 40 64 0", "set Alice yaw 90", "/tellarix spawn Bob", "tick 40",
                "hit Alice Bob", "tick 20", "/tellarix settings lagminimizer off", "tick 40", "/tellarix lagminimizer");
        assertTrue(out.contains("[LagMin] level=4 "), out);
        // The output is split at the hit line: before it the engaged list is empty, after it Bob
        // is listed, which ties the engagement to Alice's hit.
        String engaged = out.substring(out.indexOf("> hit Alice Bob"));
        assertTrue(out.substring(0, out.indexOf("> hit Alice Bob")).contains("[LagMin] engaged: \n"), out);
        assertTrue(engaged.contains("[LagMin] engaged: Bob \n"), out);
        assertTrue(out.contains("Turning the Lag Minimizer off is SUPER NOT RECOMMENDED."), out);
        assertTrue(out.contains("[LagMin] level=0 "), out);
        assertTrue(out.contains("Lag Minimizer\u00a77 is \u00a7cOFF"), out);
    }
}
