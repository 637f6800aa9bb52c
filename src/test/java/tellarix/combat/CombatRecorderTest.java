/*
 * Records a short fight between a joined player and a bot, then reads the CSV the recorder wrote,
 * using the path from the saved message; the second stop reports nothing captured. The checks
 * cover the header, Bob's STATE row at tick 1, Alice's STATE rows, and the two HIT rows on Bob,
 * the second dealing 7.000. They also expect a SHIELD_UP for Alice and a blocked HIT from Bob
 * dealing 0.000.
 */
package tellarix.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tellarix.Console;

class CombatRecorderTest {
    @TempDir
    Path dir;

    @Test
    void aRecordingOfABotAndAPlayerFightingHoldsStatesHitsAndShieldChanges() throws IOException {
        // Alice hits, switches to slot 1 and holds use for 14 ticks so Bob's attacks meet the
        // shield, then returns to slot 0; Bob's hp is set to 1 so the final hit kills him.
        String out = Console.run(dir, "join Alice 0 64 0", "block 0 63 0 stone", "block 2 63 0 stone",
                "give Alice diamond_sword", "give Alice shield", "set Alice yaw -90", "/tellarix record start",
                "/tellarix spawn Bob", "tick", "/tp Bob 2 64 0", "tick 3", "hit Alice Bob", "set Alice slot 1",
                "use Alice", "tick 14", "use Alice stop", "set Alice slot 0", "set Bob hp 1", "tick 20", "hit Alice Bob",
                "/tellarix record stop", "/tellarix record stop");
        Matcher m = Pattern.compile("Combat recording saved to (\\S+)").matcher(out);
        assertTrue(m.find(), out);
        assertTrue(out.contains("[error] Nothing was captured"), out);
        List<String> rows = Files.readAllLines(Path.of(m.group(1)));
        assertTrue(rows.get(0).startsWith("tick,kind,name,isBot"), rows.get(0));
        assertTrue(rows.contains("1,STATE,Bob,true,0.500,64.000,0.500,135.000,-0.000,20.000,false,false,false,0.000,,,,"), rows.toString());
        assertTrue(rows.stream().anyMatch(r -> r.matches("\\d+,STATE,Alice,false,.*")), rows.toString());
        // The hit that killed Bob is logged too, with its damage.
        assertTrue(out.contains("Bob died (player)"), out);
        List<String> hitsOnBob = rows.stream().filter(r -> r.matches("\\d+,HIT,Alice,false,.*,Bob,\\d+\\.\\d{3},\\w+,false")).toList();
        assertEquals(2, hitsOnBob.size(), rows.toString());
        assertTrue(hitsOnBob.get(1).contains(",Bob,7.000,"), hitsOnBob.toString());
        assertTrue(rows.stream().anyMatch(r -> r.matches("\\d+,SHIELD_UP,Alice,false,.*")), rows.toString());
        // A hit the raised shield took: no damage, the target blocking.
        assertTrue(rows.stream().anyMatch(r -> r.matches("\\d+,HIT,Bob,true,.*,Alice,0\\.000,true,true")), rows.toString());
        // The -1 limit keeps trailing empty fields; Bob's STATE row ends in four of them, which
        // brings it to 18 columns.
        assertEquals(18, rows.get(1).split(",", -1).length);
    }
}
