/*
 * Runs whole tier-lab sessions through the console. With an arena file and consent, the bot's
 * death ends the session as a player win. The player is then back at the lobby, and a stats file
 * and a track file are written. Without an arena file, consent only leads to the not-set-up
 * message.
 */
package tellarix.tierlab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import tellarix.Console;

class TierLabTest {
    @TempDir
    Path dir;

    @Test
    void aConsentedSessionEndsOnTheBotsDeathWithTrackAndStats() throws IOException {
        Files.createDirectories(dir.resolve("world"));
        // Lobby at 0,64,0, player at 10 facing -90, bot at 13 facing 90, and no box.
        Files.writeString(dir.resolve("world/tellarix-tierlab.json"),
                "{\"lobby\": [0, 64, 0], \"player\": [10, 64, 0, -90], \"bot\": [13, 64, 0, 90]}");
        // Stone under each spot; the bot is hit, set to 1 hp, and killed by a second hit thirteen
        // ticks later.
        String out = Console.run(dir, "join Alice 0 64 0", "block 0 63 0 stone", "block 10 63 0 stone",
                "block 13 63 0 stone", "as Alice /tellarix tierlab", "click Alice I agree", "tick",
                "tick 4", "hit Alice TierLabBot", "set TierLabBot hp 1", "tick 13", "hit Alice TierLabBot", "tick",
                "show Alice");
        assertTrue(out.contains("[to Alice] dialog: TellaRix Tier Lab"), out);
        assertTrue(out.contains("TierLabBot (BotPlayer)") || out.contains("Bot 'TierLabBot' joined at 13.0 64.0 0.0"), out);
        assertTrue(out.contains("TierLabBot died (player)"), out);
        assertTrue(out.contains("[to Alice] Tier lab session over: the player won"), out);
        assertTrue(out.contains("Alice (class_3222) pos=(0.00, 64.00, 0.00)"), out);
        assertTrue(out.contains("slot 0: 1 minecraft:diamond_sword"), out);
        try (var files = Files.list(dir.resolve("world"))) {
            // Sorted by name, the stats file comes first and the track file second.
            List<Path> written = files.filter(f -> f.getFileName().toString().startsWith("tierlab-")).sorted().toList();
            assertEquals(2, written.size(), written.toString());
            JsonObject stats = JsonParser.parseString(Files.readString(written.get(0))).getAsJsonObject();
            assertEquals("player", stats.get("winner").getAsString());
            // Both hits, the one that killed the bot too.
            assertEquals(2, stats.getAsJsonObject("player").get("hits").getAsInt());
            assertEquals(9.1, stats.getAsJsonObject("player").get("damage").getAsDouble());
            List<String> track = Files.readAllLines(written.get(1));
            // The track's second line starts with 1| and the player's start x, y and z at two
            // decimals, then yaw -90.
            assertTrue(track.get(1).startsWith("1|10.00,64.00,0.00,-90,"), track.get(1));
            assertTrue(track.stream().anyMatch(l -> l.startsWith("h,") && l.contains(",p,")), track.toString());
        }
        // Consent is recorded in the arena file itself.
        assertTrue(Files.readString(dir.resolve("world/tellarix-tierlab.json")).contains("\"consent\""));
    }

    @Test
    void withoutAnArenaFileTheLabIsNotSetUp() {
        String out = Console.run(dir, "join Alice", "as Alice /tellarix tierlab", "click Alice No thanks",
                "as Alice /tellarix tierlab", "click Alice I agree", "as Alice /tellarix tierlab");
        assertTrue(out.contains("[to Alice] No tier-lab session without consent"), out);
        // Three commands give two dialogs: once agreed, the third skips the dialog, and the last
        // two commands both report the arena not set up.
        assertEquals(2, out.split("dialog: TellaRix Tier Lab").length - 1, out);
        assertEquals(2, out.split("\\[to Alice] The tier lab's arena is not set up").length - 1, out);
    }
}
