/*
 * Checks how TierLabRecorder counts hits and chains, and how TierLabArena loads the world's arena
 * file. It also checks what consent does when that file is broken.
 */
package tellarix.tierlab;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.gson.JsonObject;

import net.minecraft.server.MinecraftServer;

class TierLabRulesTest {
    @TempDir
    Path dir;

    @Test
    void chainsCountHitsWithin20TicksAndEndOnTheOtherSidesHit() {
        TierLabRecorder r = new TierLabRecorder();
        // Player hits at ticks 10, 25, 44 and 60 are each within 20 ticks of the last, so they
        // form one chain of 4; only tick 25 is a crit.
        for (int t : new int[] {10, 25, 44, 60}) r.hit(t, true, 2f, t == 25, false);
        // The bot's hit at 61 is marked blocked and ends the chain; the later player hits at 70
        // and 100 are 30 ticks apart and form no second combo.
        r.hit(61, false, 3f, false, true);
        r.hit(70, true, 1f, false, false);
        r.hit(100, true, 1f, false, false);
        JsonObject p = r.stats("player").getAsJsonObject("player");
        assertEquals(6, p.get("hits").getAsInt());
        assertEquals(1, p.get("crits").getAsInt());
        assertEquals(1, p.get("combos").getAsInt());
        assertEquals(4, p.get("longest_combo").getAsInt());
        // 4 × 2 + 1 + 1 = 10; the bot's 3 is not added.
        assertEquals(10.0, p.get("damage").getAsDouble());
        assertEquals(1, r.stats("player").getAsJsonObject("bot").get("blocked").getAsInt());
    }

    @Test
    void theArenaFileMayLeaveOutYawsHasItsBoxNormalisedAndABadFileIsNoArenaAndKeptOnConsent() throws IOException {
        MinecraftServer server = new MinecraftServer(dir);
        Path file = TierLab.worldFile(server);
        Files.writeString(file, "{\"lobby\": [1, 2, 3], \"player\": [4, 5, 6, 90], \"bot\": [7, 8, 9],"
                + " \"start\": [1, 60, 1], \"box\": [5, 0, 9, 1, 4, 2]}");
        TierLabArena a = TierLabArena.load(server);
        // The bot's missing yaw reads as 0.
        assertEquals(90f, a.playerYaw());
        assertEquals(0f, a.botYaw());
        assertEquals(60, a.start().method_10264());
        // Corners 5,0,9 and 1,4,2 come back as per-axis minimum then maximum.
        assertArrayEquals(new int[] {1, 0, 2, 5, 4, 9}, a.box());
        Files.writeString(file, "{\"lobby\": [1, 2, 3], \"player\": [4, 5, 6], \"bot\": [7, 8, 9], \"box\": [1, 2]}");
        // A box with fewer than six numbers is dropped while the rest of the arena still loads.
        assertNull(TierLabArena.load(server).box());
        Files.writeString(file, "{\"lobby\": [1, 2, 3], \"player\": [4, 5, 6]");
        assertNull(TierLabArena.load(server));
        TierLabArena.consent(server, java.util.UUID.randomUUID());
        // Consent leaves the unparseable file's text as it was.
        assertEquals("{\"lobby\": [1, 2, 3], \"player\": [4, 5, 6]", Files.readString(file));
        Files.writeString(file, "{\"lobby\": [1, 2, 3], \"player\": [4, 5, 6]}");
        // Well-formed JSON without a bot entry is still no arena.
        assertNull(TierLabArena.load(server));
    }
}
