package tellarix.kit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tellarix.Console;

class KitIdTest {
    @TempDir
    Path dir;

    @Test
    void anEncodedInventoryIsGivenBackSlotForSlotAndACutIdIsRefused() {
        String first = Console.run(dir, new String[] {"-Dstandin.entrypoints=tellarix.Probe"}, "join Alice",
                "give Alice diamond_sword 1 sharpness=5 unbreaking=3", "give Alice golden_apple 12",
                "give Alice bow 1 power=4 infinity=1", "/probe kitid Alice", "show Alice");
        Matcher m = Pattern.compile("probe: kitid -> (\\S+)").matcher(first);
        assertTrue(m.find(), first);
        String id = m.group(1);
        String out = Console.run(dir, "join Other", "give Other bread", "give Other bread", "give Other bread",
                "give Other bread", "/tellarix givekitid " + id + " Other", "show Other",
                "/tellarix givekitid " + id.substring(0, id.length() - 8) + " Other");
        assertTrue(out.contains("Gave kit 'Probe kit' (3 items) to Other"), out);
        assertEquals(3, slots(first).size(), first);
        assertEquals(slots(first), slots(out));
        assertTrue(out.contains("[error] Kit ID refused: cut short"), out);
    }

    private static List<String> slots(String out) {
        return out.lines().filter(l -> l.startsWith("  slot ")).toList();
    }
}
