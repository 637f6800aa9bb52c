/*
 * Plays whole fights in a console run. Each test lays a stone floor, spawns Bob with a sword, adds
 * a target and gear, ticks the server, and checks the logged equipment, phase and damage lines in
 * order. Bob is expected to switch to the combo item, land the hit and go back to the sword in
 * slot 0.
 */
package tellarix.bot;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static tellarix.Console.inOrder;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tellarix.Console;

/** The combos a spawned bot runs against a joined player, through the brain that ticks them. */
class CombosTest {
    /**
     * Detail logging puts the bots' decision lines at info so they reach the output, and the Probe
     * command is loaded.
     */
    private static final String[] DETAIL = {"-Dtellarix.detail=true", "-Dstandin.entrypoints=tellarix.Probe"};

    @TempDir
    Path dir;

    /** Bob stands at 0 64 0 on a stone floor with a sword in slot 0; then the lines run. */
    private static List<String> bob(String... lines) {
        List<String> all = new ArrayList<>();
        // The floor runs from x -3 to 24 and z -3 to 3 at y 63, 28 by 7 blocks, so Bob has stone
        // under him wherever these tests move him along x.
        for (int x = -3; x < 25; x++) for (int z = -3; z < 4; z++) all.add("block " + x + " 63 " + z + " stone");
        all.addAll(List.of("/tellarix spawn Bob", "tick", "/tp Bob 0 64 0", "give Bob diamond_sword"));
        all.addAll(List.of(lines));
        return all;
    }

    private String run(List<String> lines) {
        return Console.run(dir, DETAIL, lines.toArray(String[]::new));
    }

    @Test
    void windChargeMaceLaunchesFallsAndSmashes() {
        String out = run(bob("join Alice 5 64 0", "give Bob mace", "give Bob wind_charge 8", "tick 12", "show Bob", "tick 21",
                "show Alice", "show Bob"));
        inOrder(out, "equipment of Bob: mainhand=8 minecraft:wind_charge", "Bob's wind charge bursts",
                "equipment of Bob: mainhand=1 minecraft:mace", "> show Bob", "swing Bob", "equipment of Bob: mainhand=1 minecraft:diamond_sword",
                "lastDamage=mace_smash");
        // After 12 ticks Bob is expected in the air at a y of 68 or 69, with the mace in his main
        // hand.
        assertTrue(out.matches("(?s).*Bob \\(BotPlayer\\) pos=\\([\\d.]+, 6[89]\\.\\d\\d, .*\n.*\n  mainhand=1 minecraft:mace .*"), out);
        assertTrue(out.contains("mainhand=1 minecraft:diamond_sword offhand=empty selected=0"), out);
    }

    @Test
    void windChargeMaceAxesARaisedShieldBeforeTheSmash() {
        // Alice is turned to yaw 90 and raises her shield, so the combo must take the axe path;
        // variant 1 swings the axe on one call and smashes on a later one.
        String out = run(bob("join Alice 5 64 0", "give Alice shield", "set Alice yaw 90", "use Alice", "give Bob mace",
                "give Bob wind_charge 8", "give Bob diamond_axe", "tick 33", "show Alice"));
        inOrder(out, "equipment of Bob: mainhand=1 minecraft:mace", "'Bob' stuns Alice's shield (variant 1)",
                "lastDamage=mace_smash", "cooldowns=[minecraft:shield=");
    }

    @Test
    void windChargeMaceAbortsToTheOldSlotWhenTheTargetDies() {
        String out = run(bob("join Alice 5 64 0", "give Bob mace", "give Bob wind_charge 8", "tick 6", "show Bob", "set Alice hp 0", "tick",
                "show Bob"));
        // After Alice dies, Bob must go from the mace in slot 1 back to the sword in slot 0, with
        // no swing after that line.
        inOrder(out, "Bob's wind charge bursts", "mainhand=1 minecraft:mace offhand=empty selected=1", "set Alice hp 0",
                "mainhand=1 minecraft:diamond_sword offhand=empty selected=0");
        assertFalse(out.substring(out.indexOf("set Alice hp 0")).contains("swing Bob"), out);
    }

    @Test
    void tridentRiptidesTwiceUpAndDivesIntoAGroundedTarget() {
        String out = run(bob("join Alice 1 64 0", "give Bob trident 1 riptide=3", "give Bob mace", "tick",
                "/tellarix settings riptideanywhere on", "tick 130", "show Bob", "show Alice"));
        // The expected trace has two launches on the way up, a third in the dive, then the smash
        // and a return to slot 0.
        inOrder(out, "riptideanywhere: off -> on", "phase IDLE -> CHARGING", "phase CHARGING -> RIPTIDE_UP", "LAUNCH strength=3.0",
                "LAUNCH strength=3.0", "phase RIPTIDE_UP -> RIPTIDE_DIVE", "LAUNCH strength=3.0", "phase RIPTIDE_DIVE -> SMASHING",
                "phase SMASHING -> IDLE", "selected=0", "> show Alice", "hp=0.0", "lastDamage=mace_smash");
    }

    @Test
    void spearDashLungesFromAfarAndStopsNearFive() {
        List<String> lines = bob("join Alice 14 64 0", "give Bob iron_spear 1 lunge=2", "tick 2");
        // Each tick is followed by a show, so Bob's position is printed every tick.
        for (int i = 0; i < 14; i++) lines.addAll(List.of("tick", "show Bob"));
        String out = run(lines);
        assertTrue(out.contains("mainhand=1 minecraft:iron_spear"), out);
        // The first position printed with the sword back in hand is where the dash ended; with
        // Alice at x=14, a stop between 8.5 and 10.5 is about five blocks short of her.
        Matcher m = Pattern.compile("Bob \\(BotPlayer\\) pos=\\(([\\d.]+),.*\n.*\n  mainhand=1 minecraft:diamond_sword").matcher(out);
        assertTrue(m.find(), out);
        double x = Double.parseDouble(m.group(1));
        assertTrue(x > 8.5 && x < 10.5, "stopped at " + x);
    }

    @Test
    void theForecastSeesAFoeDivingButNotAnAllyAndBothWalksAgree() throws Exception {
        Files.writeString(dir.resolve("tellarix-teams.json"), "{\"teams\":[{\"name\":\"blue\",\"members\":[\"Bob\",\"Ann\"]}]}");
        // Only the dive-debug and pass-verify flags are set here; Ann shares Bob's team and Alice
        // starts 16 blocks higher, both holding maces, so only Alice should be seen as a diver.
        String out = Console.run(dir, new String[] {"-Dtellarix.divedebug=true", "-Dtellarix.passverify=true"},
                bob("join Ann -2 64 0", "give Ann mace", "join Alice 2 80 0", "give Alice mace", "tick 6", "show Bob").toArray(String[]::new));
        assertTrue(out.contains("Loaded 1 team(s) from tellarix-teams.json"), out);
        assertTrue(out.contains("[DiveDbg]") && out.contains("bot=Bob diver=Alice ticks="), out);
        assertFalse(out.contains("diver=Ann"), out);
        Matcher m = Pattern.compile("Bob \\(BotPlayer\\) pos=\\(([\\d.]+),").matcher(out);
        // Bob starts at x=0, between Ann at -2 and Alice at 2, so an x above 0.5 means he moved
        // toward Alice.
        assertTrue(m.find() && Double.parseDouble(m.group(1)) > 0.5, "Bob went for Ann, not Alice:\n" + out);
        // PassVerify must report zero mismatches for dive forecasts and target searches, and no
        // MISMATCH line at all.
        assertTrue(out.contains("[PassVerify] dive forecasts=") && out.contains("mismatches=0 | target searches="), out);
        assertFalse(out.contains("MISMATCH"), out);
    }
}
