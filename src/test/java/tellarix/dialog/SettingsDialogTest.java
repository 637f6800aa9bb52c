/*
 * Checks the settings dialog from three sides. An operator walks categories, pages and the chest
 * menu while a non-operator's save changes nothing. The Save button skips unchanged and empty
 * values and applies the rest when one value is rejected. buildCategory's paging is called
 * directly. The first two run scripted console sessions and read the output and the saved
 * properties file; the third builds 15 plain toggle entries and inspects the text of each built
 * page.
 */
package tellarix.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tellarix.Console;
import tellarix.settings.SettingsCli;

class SettingsDialogTest {
    @TempDir
    Path dir;

    @Test
    void anOperatorChangesSettingsThroughTheDialogAndTheChestMenuAndOthersChangeNothing() throws IOException {
        // Alice is op and Eve is not; Eve's save of s0=off s1=off comes after the probe opens the
        // dialog for her, and doblockexplosion is read back at the end and still shows on.
        String out = Console.run(dir, new String[] {"-Dstandin.entrypoints=tellarix.Probe"}, "join Alice", "op Alice",
                "join Eve", "as Alice /tellarix settings", "click Alice Combat", "click Alice Save s0=off",
                "click Alice Categories", "click Alice Techniques", "click Alice Next >", "click Alice Categories",
                "click Alice The old chest menu", "slot Alice 0", "/probe settingsdialog Eve", "click Eve Save s0=off s1=off",
                "/tellarix settings doblockexplosion");
        assertTrue(out.contains("[to Alice] dialog: TellaRix Settings\n  18 settings. Pick a category.\n"
                + "  button 1: Server  3 (Whether bots stay"), out);
        assertTrue(out.contains("[to Alice] usebows: on -> off\n[to Alice] dialog: Combat\n"), out);
        assertTrue(out.contains("Techniques  -  page 2 of 2") && !out.contains("speardash:"), out);
        assertTrue(out.contains("[to Alice] botdontleave: off -> on\n"
                + "[to Alice] menu 1 slot 0: 1 minecraft:paper custom_name=Bots don't leave: on"), out);
        assertTrue(out.contains("[to Eve] dialog: Server") && !out.contains("[to Eve] doblockexplosion"), out);
        assertTrue(out.contains("doblockexplosion = on"), out);
        String saved = Files.readString(dir.resolve("tellarix-settings.properties"));
        assertTrue(saved.contains("usebows=off") && saved.contains("botdontleave=on"), saved);
    }

    @Test
    void unchangedAndEmptyValuesAreSkippedAndARejectedValueLeavesTheRestApplied() {
        // s0=on and s1=3.0 match the current values and s2 is empty, so the first Save changes
        // nothing. The second Save sets combochance to 50 while s1=9 is rejected and attackrange
        // stays 3.0. The Combat dialog appears three times, once on opening and once after each
        // Save.
        String out = Console.run(dir, "join Alice", "op Alice", "as Alice /tellarix settings", "click Alice Combat",
                "click Alice Save s0=on s1=3.0 s2=", "click Alice Save s1=9 s2=50", "/tellarix settings attackrange");
        assertFalse(out.contains("usebows:") || out.contains("attackrange:"), out);
        assertEquals(1, out.split("combochance: ").length - 1, out);
        assertTrue(out.contains("[to Alice] combochance: 100 -> 50") && out.contains("attackrange = 3.0"), out);
        assertEquals(3, out.split("\\[to Alice] dialog: Combat").length - 1, out);
    }

    @Test
    void aPageShowsItsSliceOfTheRowsAndOutOfRangePagesAreClamped() {
        // 15 rows at 7 a page make 3 pages. Page 5 is clamped to the last, whose only input s0 is
        // k14, and page -2 to the first, with k0 to k6 as s0 to s6. An empty list still reports
        // page 1 of 1 with no inputs.
        List<SettingsCli.Entry> rows = IntStream.range(0, 15)
                .mapToObj(i -> new SettingsCli.Entry("k" + i, "BOOL", "on", List.of("on", "off"))).toList();
        String last = SettingsDialog.buildCategory(rows, "", 5).toString();
        assertTrue(last.contains("page 3 of 3") && last.contains("input s0: \u00a7fk14 [x]") && !last.contains("input s1"), last);
        assertTrue(last.contains("< Back") && !last.contains("Next >"), last);
        String first = SettingsDialog.buildCategory(rows, "", -2).toString();
        assertTrue(first.contains("page 1 of 3") && first.contains("input s6: \u00a7fk6 [x]") && !first.contains("input s7"), first);
        assertTrue(first.contains("Next >") && !first.contains("< Back"), first);
        String none = SettingsDialog.buildCategory(List.of(), "", 0).toString();
        assertTrue(none.contains("page 1 of 1") && !none.contains("input"), none);
    }
}
