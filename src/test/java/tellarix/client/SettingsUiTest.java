/*
 * Drives SettingsUi directly with a Host that records each close, command and sent click as a
 * string in done, and every test ends by comparing that list. The UI starts on a snapshot where
 * toggle a is off. Clicks are aimed at a shown row through click, and accept swaps in a new
 * snapshot. The tests cover cycling toggles and choices, editing a number, and scrolling.
 */
package tellarix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import tellarix.net.SettingsClick;
import tellarix.net.SettingsSnapshot;
import tellarix.settings.SettingsCli.Entry;

class SettingsUiTest {
    private final List<String> done = new ArrayList<>();
    private final SettingsUi ui = new SettingsUi(new SettingsUi.Host() {
        @Override
        public void close() {
            done.add("close");
        }

        @Override
        public void runCommand(String command) {
            done.add("/" + command);
        }

        @Override
        public void send(SettingsClick click) {
            done.add(click.key() + "=" + click.value());
        }
    }, snapshot("off"));

    /** Row 0 is the General heading, then a (a toggle), b (a choice), n (a number) and 20 more toggles. */
    private static SettingsSnapshot snapshot(String a) {
        // The 20 extra toggles make the list longer than the visible rows, which the scrolling
        // test needs to reach t19.
        List<Entry> entries = new ArrayList<>(List.of(new Entry("a", "BOOL", a, List.of("on", "off")),
                new Entry("b", "CHOICE", "y", List.of("x", "y", "z")), new Entry("n", "INT", "5", null)));
        for (int i = 0; i < 20; i++) entries.add(new Entry("t" + i, "BOOL", "on", List.of("on", "off")));
        return new SettingsSnapshot(entries);
    }

    /**
     * Aims 10 pixels into the value column and 7 into the row; rows count on screen, so with no
     * scroll row 1 is a, row 2 is b and row 3 is n, and scrolling changes which entry a row hits.
     */
    private boolean click(int row, int button, boolean shift) {
        return ui.clicked(SettingsUi.VALUE_X + 10, SettingsUi.LIST_Y + row * SettingsUi.ROW + 7, button, shift);
    }

    @Test
    void togglesAndChoicesAskForTheNextValueRightOrShiftForThePreviousAndTheTitleBarClosesOrRefreshes() {
        // Row 1 with a off sends a=on, and after accept turns a on the same click sends a=off. For
        // b at y, a left click gives z and a right click or shift gives x. The heading row and a
        // click left of the value column return true without sending; a click past WIDTH returns
        // false; the title-bar clicks at x 410 and 360 give close, then the settings command.
        click(1, 0, false);
        ui.accept(snapshot("on"));
        click(1, 0, false);
        click(2, 0, false);
        click(2, 1, false);
        click(2, 0, true);
        assertTrue(click(0, 0, false));
        assertTrue(ui.clicked(20, SettingsUi.LIST_Y + SettingsUi.ROW + 7, 0, false));
        assertFalse(ui.clicked(SettingsUi.WIDTH, 5, 0, false));
        ui.clicked(410, 10, 0, false);
        ui.clicked(360, 10, 0, false);
        assertEquals(List.of("a=on", "a=off", "b=z", "b=x", "b=x", "close", "/tellarix settings"), done);
    }

    @Test
    void aNumberIsTypedThenSentOnEnterAndDroppedByEscapeOrAClickElsewhere() {
        // Typing and Enter are not taken until n is clicked. Then 4x.5 is taken, backspace 259
        // removes the 5, and with 2 typed, Enter 257 sends n=4.2, since the x never lands. Enter
        // right after reopening sends nothing more. Escape 256 drops a typed 7 and a second Escape
        // is not taken, and a click on another row drops a typed 8.
        assertFalse(ui.typed("4"));
        assertFalse(ui.key(257));
        click(3, 0, false);
        assertTrue(ui.typed("4x.5"));
        assertTrue(ui.key(259));
        ui.typed("2");
        assertTrue(ui.key(257));
        click(3, 0, false);
        assertTrue(ui.key(257));
        click(3, 0, false);
        ui.typed("7");
        assertTrue(ui.key(256));
        assertFalse(ui.key(256));
        click(3, 0, false);
        ui.typed("8");
        click(0, 0, false);
        assertFalse(ui.key(257));
        assertEquals(List.of("n=4.2"), done);
    }

    @Test
    void theWheelScrollsTwoRowsANotchWithinTheList() {
        // A notch of 1 at the top leaves row 1 on a; -1 moves down two rows so row 2 shows t0;
        // -100 clamps to the end, leaving t19 on the last visible row; the row just past VISIBLE
        // sends nothing; 100 clamps back to the top.
        ui.scrolled(1);
        click(1, 0, false);
        ui.scrolled(-1);
        click(2, 0, false);
        ui.scrolled(-100);
        click(SettingsUi.VISIBLE - 1, 0, false);
        click(SettingsUi.VISIBLE, 0, false); // the status line, below the list
        ui.scrolled(100);
        click(1, 0, false);
        assertEquals(List.of("a=on", "t0=off", "t19=off", "a=on"), done);
    }
}
