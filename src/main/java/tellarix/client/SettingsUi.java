package tellarix.client;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import tellarix.gui.SettingCategories;
import tellarix.net.SettingsClick;
import tellarix.net.SettingsSnapshot;
import tellarix.settings.SettingsCli;

/**
 * The settings panel in its own 420x250 coordinates: a title bar with Refresh and a close control, the snapshot's
 * settings under their category headings with their values, a scroll bar, and a status line.
 *
 * <p>A click on a toggle or a choice asks the server for the next value (right button or shift: the previous
 * one); a click on a number starts typing a new one: digits, '.' and '-' are taken, Backspace deletes, Enter sends
 * it (nothing typed: nothing sent), Escape drops it. The wheel scrolls the list {@link #SCROLL_ROWS} rows a notch. What the server answers comes back
 * through {@link #accept}.
 */
public final class SettingsUi {

    /** What the window does for the panel. */
    public interface Host {
        void close();

        /** Runs a command (no slash) as the player. */
        void runCommand(String command);

        void send(SettingsClick click);
    }

    /** Where the panel draws, in its own coordinates, and the font's measures. */
    public interface Canvas {
        void fill(int x0, int y0, int x1, int y1, int argb);

        void text(int x, int y, String s, int argb);

        int width(String s);

        String trim(String s, int max);
    }

    /** One list row: a category heading (entry null) or a setting. */
    private record Row(String category, SettingsCli.Entry entry) {
    }

    static final int WIDTH = 420, HEIGHT = 250;
    static final int ROW = 14, LIST_Y = 24, VISIBLE = 14, LIST_END = LIST_Y + VISIBLE * ROW;
    static final int VALUE_X = 250, VALUE_END = 398;
    static final int SCROLL_ROWS = 2;
    private static final int REFRESH_X = 340, CLOSE_X = 402, BUTTON_END = 396, MAX_DRAFT = 16;
    private static final String HINT = "Click a value to change it. Numbers: click, type, then Enter.";

    private final Host host;
    private final List<Row> rows = new ArrayList<>();
    private int scroll;
    /** The key of the number being typed, or null. */
    private String editing;
    private StringBuilder draft = new StringBuilder();
    private String status = HINT;

    public SettingsUi(Host host, SettingsSnapshot data) {
        this.host = host;
        accept(data);
    }

    /** Takes a fresh snapshot: the list is rebuilt by category, keeping the scroll where it can. */
    public void accept(SettingsSnapshot data) {
        rows.clear();
        Set<String> categories = new LinkedHashSet<>(SettingCategories.ORDER);
        for (SettingsCli.Entry e : data.entries()) categories.add(SettingCategories.of(e.key()));
        for (String category : categories) {
            boolean heading = false;
            for (SettingsCli.Entry e : data.entries()) {
                if (!SettingCategories.of(e.key()).equals(category)) continue;
                if (!heading) rows.add(new Row(category, null));
                heading = true;
                rows.add(new Row(category, e));
            }
        }
        scroll = Math.min(scroll, maxScroll());
        if (editing != null && rows.stream().noneMatch(r -> r.entry() != null && r.entry().key().equals(editing))) editing = null;
    }

    public void draw(Canvas c, int mouseX, int mouseY) {
        c.fill(0, 0, WIDTH, HEIGHT, 0xFF1E1E26);
        c.fill(0, 0, WIDTH, 20, 0xFF2E2E48);
        c.text(8, 6, "TellaRix settings", 0xFFFFFFFF);
        button(c, REFRESH_X, BUTTON_END, "Refresh", mouseX, mouseY);
        button(c, CLOSE_X, WIDTH - 4, "x", mouseX, mouseY);
        for (int i = 0; i < VISIBLE && scroll + i < rows.size(); i++) {
            Row r = rows.get(scroll + i);
            int y = LIST_Y + i * ROW;
            if (r.entry() == null) {
                c.text(8, y + 3, r.category(), 0xFFFFAA00);
                continue;
            }
            if (mouseY >= y && mouseY < y + ROW && mouseX >= 0 && mouseX < VALUE_END) c.fill(4, y, VALUE_END, y + ROW, 0x20FFFFFF);
            c.text(20, y + 3, c.trim(r.entry().key(), VALUE_X - 28), 0xFFE0E0E0);
            value(c, r.entry(), y);
        }
        if (maxScroll() > 0) {
            int track = LIST_END - LIST_Y, thumb = Math.max(8, track * VISIBLE / rows.size());
            int top = LIST_Y + (track - thumb) * scroll / maxScroll();
            c.fill(406, LIST_Y, 412, LIST_END, 0xFF101014);
            c.fill(406, top, 412, top + thumb, 0xFF8080A0);
        }
        c.fill(0, LIST_END + 4, WIDTH, LIST_END + 5, 0xFF44445A);
        c.text(8, LIST_END + 12, c.trim(status, WIDTH - 16), 0xFFA0A0A0);
    }

    private static void button(Canvas c, int x0, int x1, String label, int mouseX, int mouseY) {
        boolean hover = mouseX >= x0 && mouseX < x1 && mouseY >= 3 && mouseY < 17;
        c.fill(x0, 3, x1, 17, hover ? 0xFF6A6A90 : 0xFF46465E);
        c.text(x0 + (x1 - x0 - c.width(label)) / 2, 6, label, 0xFFFFFFFF);
    }

    /** A toggle (green on, red off), a choice between arrows, or a number box (with the draft while typed). */
    private void value(Canvas c, SettingsCli.Entry e, int y) {
        boolean typing = e.key().equals(editing);
        String label = typing ? draft + "_" : e.kind().equals("CHOICE") ? "< " + e.value() + " >" : e.value();
        int bg = e.kind().equals("BOOL") ? (e.value().equals("on") ? 0xFF2E7D32 : 0xFF8E2B2B)
                : e.kind().equals("CHOICE") ? 0xFF3A3A5A : typing ? 0xFFFFFFFF : 0xFF808080;
        c.fill(VALUE_X, y + 1, VALUE_END, y + ROW - 1, bg);
        if (e.values() == null) c.fill(VALUE_X + 1, y + 2, VALUE_END - 1, y + ROW - 2, 0xFF101014);
        label = c.trim(label, VALUE_END - VALUE_X - 8);
        int x = e.values() == null ? VALUE_X + 4 : VALUE_X + (VALUE_END - VALUE_X - c.width(label)) / 2;
        c.text(x, y + 3, label, typing ? 0xFFFFFF80 : 0xFFFFFFFF);
    }

    /**
     * A click at panel coordinates; false when it is outside the panel. Any click drops a number being typed,
     * unless it is on that number.
     */
    public boolean clicked(int x, int y, int button, boolean shift) {
        if (x < 0 || y < 0 || x >= WIDTH || y >= HEIGHT) return false;
        String was = editing;
        editing = null;
        if (y >= 3 && y < 17 && x >= CLOSE_X && x < WIDTH - 4) host.close();
        else if (y >= 3 && y < 17 && x >= REFRESH_X && x < BUTTON_END) host.runCommand("tellarix settings");
        SettingsCli.Entry e = entryAt(y);
        if (e == null || x < VALUE_X || x >= VALUE_END) {
            if (was != null) status = HINT;
            return true;
        }
        if (e.values() != null) {
            int step = button == 1 || shift ? -1 : 1;
            send(e.key(), e.values().get(Math.floorMod(e.values().indexOf(e.value()) + step, e.values().size())));
        } else {
            if (!e.key().equals(was)) draft = new StringBuilder();
            editing = e.key();
            status = "Typing " + editing + ": Enter sends it, Escape drops it.";
        }
        return true;
    }

    /** The wheel: up (positive) shows earlier rows. */
    public void scrolled(double dy) {
        scroll = Math.max(0, Math.min(maxScroll(), scroll - (int) Math.round(dy * SCROLL_ROWS)));
    }

    /** A typed character: taken only while a number is being typed. */
    public boolean typed(String s) {
        if (editing == null) return false;
        for (char ch : s.toCharArray()) {
            if ((Character.isDigit(ch) || ch == '.' || ch == '-') && draft.length() < MAX_DRAFT) draft.append(ch);
        }
        return true;
    }

    /** A key by GLFW code: Enter, Backspace and Escape while a number is being typed; nothing otherwise. */
    public boolean key(int code) {
        if (editing == null) return false;
        switch (code) {
            case 257, 335 -> { // Enter, keypad Enter
                if (draft.isEmpty()) status = HINT;
                else send(editing, draft.toString());
            }
            case 259 -> draft.setLength(Math.max(0, draft.length() - 1)); // Backspace
            case 256 -> status = HINT; // Escape
            default -> {
                return false;
            }
        }
        if (code != 259) editing = null;
        return true;
    }

    private void send(String key, String value) {
        host.send(new SettingsClick(key, value));
        status = "Sent " + key + " = " + value;
    }

    private SettingsCli.Entry entryAt(int y) {
        if (y < LIST_Y || y >= LIST_END) return null;
        int i = scroll + (y - LIST_Y) / ROW;
        return i < rows.size() ? rows.get(i).entry() : null;
    }

    private int maxScroll() {
        return Math.max(0, rows.size() - VISIBLE);
    }
}
