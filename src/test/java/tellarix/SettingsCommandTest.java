/*
 * Checks three things: an operator's setting change is saved and read back in a second run on the
 * same directory, an out-of-range value is rejected, and a joined non-operator is refused the
 * settings command.
 */
package tellarix;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SettingsCommandTest {
    @TempDir
    Path dir;

    @Test
    void operatorSetsAValueThatOutlivesARestartAndOthersAreRefused() {
        String first = Console.run(dir,
                "/tellarix settings botdontleave on",
                "/tellarix settings attackrange 9",
                "join Eve",
                "as Eve /tellarix settings botdontleave off");
        assertTrue(first.contains("botdontleave: off -> on"), first);
        assertTrue(first.contains("[error] attackrange must be between 1 and 6, not 9"), first);
        assertTrue(first.contains("[to Eve] [error] Unknown or incomplete command"), first);
        // The second run only reads the value, so on can only come from the first run's save.
        String second = Console.run(dir, "/tellarix settings botdontleave");
        assertTrue(second.contains("botdontleave = on"), second);
    }
}
