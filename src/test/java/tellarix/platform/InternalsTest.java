/*
 * Runs one console script with the probe loaded and checks that every listed bridge result appears
 * in the output. It then checks that the bot's own ticks moved it along z.
 */
package tellarix.platform;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tellarix.Console;

class InternalsTest {
    @TempDir
    Path dir;

    @Test
    void everyBridgeMethodAnswersThroughTheAppliedMixins() {
        // Stone under z 0, 1 and 14 holds up the players; the probe runs, then three more ticks
        // let the bot move.
        String out = Console.run(dir, new String[] {"-Dstandin.entrypoints=tellarix.Probe"},
                "block 0 63 0 stone", "block 0 63 1 stone", "block 0 63 14 stone", "join Alice 0.5 64 14", "/tellarix spawn Bob", "tick",
                "/probe internals Bob", "tick 3", "show Bob");
        for (String line : new String[] {
                "setConnectionChannel -> embedded", "setGameProfile -> Renamed", "trackedEntity -> [Alice]",
                "[to Alice] equipment of Bob: offhand=1 minecraft:totem_of_undying",
                "checkTotemDeathProtection -> true hp=1.0 again=false",
                "[to Alice] sound minecraft:enchant.thorns.hit", "setLastDamage -> probe at 123",
                "disableBlocking -> true", "setLatency -> 42", "sprintSpeedModifier -> 0.3",
                "fullChunkNow -> chunk 0,0 far=null", "onGroundNoBlocks -> true", "serverChannels -> ArrayList",
                "joinAddress -> localhost", "hasSettingsClient -> false then true",
                "[to Alice] payload tellarix:settings_snapshot with 18 settings", "replaceInventoryItems -> true",
                "endTickCountedInTickTimes -> false", "] latency=42"}) {
            // Each fragment is checked alone, and a failure names the missing line before the
            // whole output.
            assertTrue(out.contains(line), line + "\n" + out);
        }
        // The action pack's forward input moved the bot on its own ticks (+z at yaw 0, toward Alice).
        assertTrue(out.matches("(?s).*Bob \\(BotPlayer\\) pos=\\(0\\.50, [0-9.]+, 1\\.\\d\\d\\).*"), out);
    }
}
