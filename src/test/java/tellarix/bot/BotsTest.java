/*
 * Drives bots through console runs and checks three behaviours. A bot saved by botdontleave comes
 * back in a later run with its position, health and items. Disconnects from untrusted sources are
 * ignored. Restoring skips bad entries and caps health.
 */
package tellarix.bot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tellarix.Console;

class BotsTest {
    /**
     * Loads the Probe command and turns on inventory verification, whose summary line the first
     * test checks.
     */
    private static final String[] PROBE = {"-Dstandin.entrypoints=tellarix.Probe", "-Dtellarix.invverify=true"};

    @TempDir
    Path dir;

    @Test
    void aSpawnedBotComesBackWithItsGearAfterARestart() {
        // The block at 5 63 0 is the floor Bob stands on after the teleport to 5 64 0; the second
        // golden apple stack goes to the ender chest, so the probe line counts only the three in
        // slot 1.
        String first = Console.run(dir, PROBE, "block 5 63 0 stone", "/tellarix spawn Bob", "tick",
                "give Bob diamond_sword 1 sharpness=5", "give Bob golden_apple 3", "give Bob golden_apple 2 to=ender",
                "set Bob hp 13", "/tp Bob 5 64 0", "/probe inventory Bob", "/tellarix settings botdontleave on");
        // Either log form of the spawn is accepted.
        assertTrue(first.contains("Bob (BotPlayer)") || first.contains("Bot 'Bob' joined"), first);
        assertTrue(first.contains("probe: find=1 count=3 with=false indexed=true"), first);
        assertTrue(first.contains("[InvVerify] searches=5 mismatches=0"), first);
        assertTrue(first.contains("botdontleave: saved 1 bot(s)"), first);

        // The second run starts from the saved file; turning botdontleave off at its end is
        // expected to delete that file, which the last assertion checks.
        String second = Console.run(dir, "tick", "show Bob", "/tellarix settings botdontleave off");
        assertTrue(second.contains("Bob (BotPlayer) pos=(5.00, 64.00, 0.00)"), second);
        assertTrue(second.contains("hp=13.0"), second);
        assertTrue(second.contains("slot 0: 1 minecraft:diamond_sword enchantments={sharpness:5}"), second);
        assertTrue(second.contains("slot 1: 3 minecraft:golden_apple"), second);
        assertTrue(second.contains("ender 0: 2 minecraft:golden_apple"), second);
        assertFalse(Files.exists(dir.resolve("tellarix_bots.json")));
    }

    @Test
    void onlyTrustedKicksRemoveABotAndATeleportReRegistersIt() {
        String out = Console.run(dir, PROBE, "join Alice 0 64 0", "/tellarix spawn Bob", "tick",
                "modkick Bob Needs the client mod", "modkick Bob Needs the client mod", "/probe joinkick Bob",
                "/tp Bob 1000 64 0", "/kick Bob", "show Bob");
        // Splitting on the message and subtracting one counts its occurrences: across the two
        // modkick lines, exactly one ignored disconnect is expected.
        assertEquals(1, out.split("Ignored a disconnect for bot 'Bob' from standin.host.Host").length - 1, out);
        assertTrue(out.contains("Ignored a join-time disconnect for bot 'Bob' (reason: client mod required)"), out);
        // The far teleport is expected to remove Bob from Alice's view right before Teleported Bob
        // is printed.
        assertTrue(out.contains("> /tp Bob 1000 64 0\n[to Alice] remove entity Bob\nTeleported Bob"), out);
        assertTrue(out.contains("Bot 'Bob' left: Kicked by an operator"), out);
        assertTrue(out.contains("no player named Bob"), out);
    }

    @Test
    void restoreCapsHealthSkipsBadEntriesAndSaveSkipsTheDead() throws IOException {
        Files.writeString(dir.resolve("tellarix-settings.properties"), "botdontleave=on\n");
        Files.writeString(dir.resolve("tellarix_bots.json"), """
                {"bots": [
                  {"name": "Cap", "dim": "minecraft:overworld", "x": 1, "y": 64, "z": 1, "yaw": 0, "pitch": 0,
                   "health": 30, "inv": {"3": {"id": "minecraft:mace", "count": 1}, "41": {"id": "minecraft:bow"}}},
                  {"name": "Zero", "dim": "minecraft:overworld", "x": 2, "y": 64, "z": 2, "yaw": 0, "pitch": 0, "health": 0},
                  {"name": "No!", "dim": "minecraft:overworld", "x": 3, "y": 64, "z": 3, "yaw": 0, "pitch": 0}
                ]}""");
        // Only Cap and Zero are restored, so the third entry is skipped; Cap's health of 30 comes
        // back as 20.0, and its slot 3 item comes back but not the one under 41.
        String out = Console.run(dir, "tick", "show Cap", "show Zero", "set Zero hp 0");
        assertTrue(out.contains("restoring 2 bot(s): Cap, Zero"), out);
        assertTrue(out.contains("Cap (BotPlayer) pos=(1.00, 64.00, 1.00)") && out.contains("hp=20.0"), out);
        assertTrue(out.contains("slot 3: 1 minecraft:mace") && !out.contains("minecraft:bow"), out);
        // Zero is set to 0 health and the save counts one bot, so the dead one is left out.
        assertTrue(out.contains("botdontleave: saved 1 bot(s)"), out);
    }
}
