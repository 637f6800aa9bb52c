/*
 * Runs two console sessions in the same directory. In the first, the client owner tries the
 * kitsave command with an empty inventory and is refused, then saves a sword and apples and gets a
 * kit ID put on the clipboard. The ID is taken from that output with a regex and used in the
 * second session. There, another client lacks the command, /tellarix givekitid gives Bob both
 * items, and the same ID with its last 8 characters removed is refused as cut short.
 */
package tellarix.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tellarix.Console;

class KitSaveCommandTest {
    @TempDir
    Path dir;

    @Test
    void theOwnerCopiesAKitIdThatGivekitidRestoresCutShortItIsRefusedAndNobodyElseHasTheCommand() {
        String owner = Console.run(dir, "client ExampleOwner", "client /tellarix-kitsave Duel",
                "give ExampleOwner diamond_sword 1 sharpness=5", "give ExampleOwner golden_apple 12", "client /tellarix-kitsave Duel");
        assertTrue(owner.contains("[client chat] [error] [TellaRix] Your inventory is empty: nothing to save."), owner);
        // The ID is read from the clipboard line, and its length must match the character count
        // the chat message reports.
        Matcher m = Pattern.compile("\\[client] clipboard: (\\S+)").matcher(owner);
        assertTrue(m.find(), owner);
        String id = m.group(1);
        assertTrue(owner.contains("Kit ID for §eDuel§r (§f2§r items, " + id.length() + " characters) §acopied to your clipboard"), owner);
        assertTrue(owner.contains("[Click to copy it again] {click: copy " + id + "; hover: §7Copy the full kit ID}"), owner);
        assertTrue(owner.contains("[client chat] §8Use it with §e/tellarix givekitid §8on a server with TellaRix."), owner);
        String other = Console.run(dir, "client Alice", "give Alice bread", "client /tellarix-kitsave Duel", "join Bob",
                "/tellarix givekitid " + id + " Bob", "show Bob", "/tellarix givekitid " + id.substring(0, id.length() - 8) + " Bob");
        assertTrue(other.contains("[to Alice] [error] Unknown or incomplete command: tellarix-kitsave Duel"), other);
        assertTrue(other.contains("Gave kit 'Duel' (2 items) to Bob"), other);
        assertTrue(other.contains("slot 0: 1 minecraft:diamond_sword enchantments={sharpness:5}\n  slot 1: 12 minecraft:golden_apple"), other);
        assertTrue(other.contains("[error] Kit ID refused: cut short"), other);
    }
}
