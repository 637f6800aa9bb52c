/*
 * Builds a server directly, places player objects around a bot on a 5 by 5 stone pad, and checks
 * MaceDiveForecast's predictions against ticks actually simulated. The teams file written first
 * puts Bot and Ally on one team before TeamManager.load reads it, and the forecast gives nothing
 * for Ally. After two rounds of server.tick followed by forecast.update, the test queries the
 * forecast. It then ticks the server until High's eye is within reach and compares that count with
 * the predicted ticks.
 */
package tellarix.bot.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2535;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_8792;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tellarix.team.TeamManager;

/** The forecast against divers moving under the stand-in's gravity, the bot standing on a floor at y 64. */
class MaceDiveForecastTest {
    @TempDir
    Path dir;
    private MinecraftServer server;
    private class_3218 level;

    /**
     * The UUID is derived from the name, so the same name always yields the same id; the player is
     * wrapped in a class_3244 marked clientLoaded, placed with z 0, given a class_1802.field_49814
     * stack in slot 0 when mace is set, and added to the level.
     */
    private class_3222 player(String name, double x, double y, boolean mace) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name);
        class_3222 p = new class_3222(server, level, profile);
        new class_3244(server, new class_2535(), p, new class_8792(profile, 0, false)).clientLoaded();
        p.method_5814(x, y, 0.0);
        if (mace) p.method_31548().method_5447(0, new class_1799(class_1802.field_49814));
        level.addPlayer(p);
        return p;
    }

    @Test
    void watchedDiversStrikeWhenTheForecastSaysAndOnlyThose() throws Exception {
        // Written before the server and TeamManager.load exist, so Bot and Ally are already
        // teammates when the forecast runs.
        Files.writeString(dir.resolve("tellarix-teams.json"), "{\"teams\":[{\"name\":\"t\",\"members\":[\"Bot\",\"Ally\"]}]}");
        server = new MinecraftServer(dir);
        level = server.method_30002();
        TeamManager.load(server);
        for (int x = -2; x <= 2; x++) for (int z = -2; z <= 2; z++) level.setBlock(x, 63, z, "stone");
        class_3222 bot = player("Bot", 0.0, 64.0, false);
        class_3222 high = player("High", 0.5, 80.0, true);
        class_3222 ally = player("Ally", -0.5, 80.0, true);
        // Already falling hard, within reach: a diver 2 above the grounded bot is watched, 1.2 above is not.
        class_3222 above = player("Above", 1.0, 66.0, true);
        class_3222 low = player("Low", -1.0, 65.2, true);
        above.field_6017 = low.field_6017 = 3.0;
        MaceDiveForecast forecast = new MaceDiveForecast(bot, "Bot");
        // Two tick-then-update rounds give the forecast movement across ticks before anything is
        // queried.
        for (int t = 0; t < 2; t++) {
            server.tick();
            forecast.update();
        }
        assertNull(forecast.of(ally));
        assertNull(forecast.of(low));
        assertNotNull(forecast.of(above));
        assertEquals(0, forecast.of(above).ticks());
        // High starts at y 80 with its eye at 81.62; the loop stops once eye minus 65.8 is at most
        // 3.1, i.e. eye at or below 68.9, and the prediction may differ from that count by one
        // tick.
        int predicted = forecast.of(high).ticks();
        int actual = 0;
        // Reach: from the diver's eye to the top of the bot's box (the diver is 0.2 beside it).
        while (high.method_23318() + 1.62 - 65.8 > 3.1) {
            server.tick();
            actual++;
        }
        assertTrue(Math.abs(actual - predicted) <= 1, "predicted " + predicted + ", struck after " + actual);
    }
}
