package tellarix.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tellarix.Console;

class ExplosionRulesTest {
    @TempDir
    Path dir;

    /** How many blocks each blast broke, in order. */
    private static List<String> broken(String out) {
        return Pattern.compile("Explosion at .* broke (\\d+) block").matcher(out).results().map(m -> m.group(1)).toList();
    }

    @Test
    void aBlastFollowsTheSwitchOfWhoCausedIt() throws IOException {
        Files.writeString(dir.resolve("tellarix-teams.json"), "{\"teams\":[{\"name\":\"red\",\"members\":[\"Red\"],\"doBlockExplosion\":true}]}");
        Files.createDirectories(dir.resolve("world"));
        Files.writeString(dir.resolve("world/tellarix-tierlab.json"), "{\"lobby\": [0, 64, 0], \"player\": [10, 64, 0], \"bot\": [13, 64, 0]}");
        String out = Console.run(dir, "block 0 63 0 stone", "explode 0 64 0",
                "/tellarix settings doblockexplosion off", "/tellarix spawn Bob", "/tellarix spawn Red", "tick",
                "block 0 63 0 stone", "spawn crystal 0 64 0", "hit Bob crystal", "spawn tnt 0 64 0 Bob", "tick 80",
                "spawn crystal 0 64 0", "hit Red crystal",
                "block 0 63 0 stone", "explode 0 64 0",
                "join Alice 0 64 0", "as Alice /tellarix tierlab", "click Alice I agree", "tick",
                "block 0 63 0 stone", "explode 0 64 0");
        assertEquals(List.of("1", "0", "0", "1", "1", "0"), broken(out), out);
    }

    @Test
    void strikesAndNotesMatchByRadiusTicksAndTies() throws IOException {
        // Master switch off: Alice's blasts keep blocks, Carol's team breaks them, as does a blast with no cause.
        Files.writeString(dir.resolve("tellarix-teams.json"), "{\"teams\":[{\"name\":\"boom\",\"members\":[\"Carol\"]}]}");
        String out = Console.run(dir, "/tellarix settings doblockexplosion off", "join Alice 0 64 0", "join Carol 100 64 0", "hit Carol Alice", "hit Alice Carol",
                // Ownerless TNT: a tie goes to the later strike; 96 blocks is in reach, 97 not; 600 ticks is in time, 601 not.
                "tick 600", "block 50 63 -50 stone", "spawn tnt 50 64 -50", "block 0 63 -96 stone", "spawn tnt 0 64 -96",
                "block -97 63 0 stone", "spawn tnt -97 64 0", "tick", "block -50 63 -50 stone", "spawn tnt -50 64 -50", "tick 80",
                // A blast with no entity: a note 12 blocks off and a tick old is its cause; 13 blocks or two ticks is not.
                "spawn crystal 200 64 0", "hit Alice crystal", "block 212 63 0 stone", "explode 212 64 0",
                "block 200 63 -13 stone", "explode 200 64 -13", "tick", "explode 212 64 0", "tick", "explode 212 64 0",
                // A tie goes to the older note.
                "spawn crystal 300 64 0", "hit Alice crystal", "spawn crystal 300 64 20", "hit Carol crystal",
                "block 300 63 10 stone", "explode 300 64 10");
        assertEquals(List.of("0", "0", "1", "1", "0", "0", "1", "0", "1", "0", "0", "0"), broken(out), out);
    }
}
