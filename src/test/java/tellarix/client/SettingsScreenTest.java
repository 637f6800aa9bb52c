/*
 * Opens the settings screen on a client, clicks one toggle, scrolls, and checks both the server's
 * setting and colours read from saved screenshots. pixel samples the same point of each PNG. It
 * reads red before the click, green after it, and a number box's dark fill once the list is
 * scrolled three notches.
 */
package tellarix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tellarix.Console;

class SettingsScreenTest {
    @TempDir
    Path dir;

    @Test
    void theScreenOpensOnTheSnapshotAndAClickedToggleChangesTheSettingOnTheServer() throws IOException {
        // The panel sits at 30,10 of the 480x270 window; botdontleave's toggle is in its second row, at 330,55.
        String out = Console.run(dir, "op Alice", "client Alice", "client /tellarix settings", "client png before.png",
                "client click 330 55", "client png after.png", "client scroll -3", "client png scrolled.png",
                "/tellarix settings botdontleave");
        assertTrue(out.contains("[to Alice] payload tellarix:settings_snapshot with 18 settings\n[client] screen: SettingsScreen"), out);
        assertTrue(out.contains("[to Alice] botdontleave: off -> on"), out);
        assertTrue(out.contains("botdontleave = on"), out);
        assertEquals(0x8E2B2B, pixel("before.png"), "red: off");
        assertEquals(0x2E7D32, pixel("after.png"), "green: on");
        assertEquals(0x101014, pixel("scrolled.png"), "six rows on: combochance's number box");
    }

    /**
     * 660,110 is the click point 330,55 doubled; the alpha byte is masked off so the colour
     * compares as a plain 0xRRGGBB value.
     */
    private int pixel(String png) throws IOException {
        return ImageIO.read(dir.resolve(png).toFile()).getRGB(660, 110) & 0xFFFFFF;
    }
}
