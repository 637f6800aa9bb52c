package tellarix.dialog;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.class_11407;
import net.minecraft.class_11416;
import net.minecraft.class_11417;
import net.minecraft.class_11419;
import net.minecraft.class_11424;
import net.minecraft.class_11426;
import net.minecraft.class_11432;
import net.minecraft.class_11435;
import net.minecraft.class_11437;
import net.minecraft.class_11438;
import net.minecraft.class_11442;
import net.minecraft.class_11444;
import net.minecraft.class_11519;
import net.minecraft.class_11520;
import net.minecraft.class_11524;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_6880;
import net.minecraft.class_747;

import tellarix.TellaRix;
import tellarix.gui.SettingCategories;
import tellarix.gui.TellaRixSettingsMenu;
import tellarix.settings.GameplaySettingsScope;
import tellarix.settings.SettingsCli;
import tellarix.tierlab.TierLab;

/**
 * The TellaRix settings dialog: a server-built form the client renders, with the old 9x6 chest menu as a
 * fallback when the dialog cannot be sent.
 *
 * <p>Every button carries a compound on {@link #CHANNEL} holding the destination, the category and the page;
 * a submitted form applies the changed controls of the posted page and then shows the requested screen.</p>
 */
public final class SettingsDialog {

    /** Payload channel id attached to the buttons' click action. */
    public static final class_2960 CHANNEL = class_2960.method_60654("tellarix:settings_form");

    // Payload keys carried by every button.
    private static final String K_GO = "vxgo";
    private static final String K_CAT = "vxcat";
    private static final String K_PAGE = "vxpage";
    /** Input control ids are {@code s<rowIndex>}, so the response can be read back by that name. */
    private static String slot(int i) { return "s" + i; }

    /** How many settings a page shows. */
    private static final int PER_PAGE = 7;

    /** Longest string we will stuff into a text box. */
    private static final int TEXT_MAX = 64;

    /** Settings left out of the dialog. */
    private static final Set<String> HIDDEN = Set.of("spread-out");

    private SettingsDialog() {
    }

    // ===== entry points =====

    /** Home page: one button per category, plus an entry point back to the chest menu. */
    public static void openCategories(class_3222 player) {
        show(player, buildCategories(visible(scopeOf(player))));
    }

    public static class_11419 buildCategories(List<SettingsCli.Entry> all) {
        List<class_11519> buttons = new ArrayList<>();
        // The set drops repeated names in ORDER but keeps first-seen order, so each category gets
        // one button.
        for (String name : new LinkedHashSet<>(SettingCategories.ORDER)) {
            int n = 0;
            for (SettingsCli.Entry e : all) if (SettingCategories.of(e.key()).equals(name)) n++;
            // Categories with no visible settings get no button. Settings whose category is
            // missing from ORDER are still reachable through the all-settings page.
            if (n == 0) continue;
            buttons.add(button(name + "  \u00a77" + n, SettingCategories.blurb(name), 200, "cat", name, 0));
        }
        // An empty category means every visible setting, unfiltered.
        buttons.add(button("\u00a77All settings, one per page", "Every setting in order", 200, "cat", "", 0));
        buttons.add(button("\u00a77The old chest menu", "The 9x6 chest from 3.1.76", 200, "chest", "", 0));
        return new class_11426(common(class_2561.method_43470("\u00a76TellaRix Settings"),
                List.of(plain("\u00a77" + all.size() + " settings. Pick a category.")), List.of()),
                buttons, Optional.of(close()), /*columns*/ 1);
    }

    /** A category/"all" page: up to {@link #PER_PAGE} settings plus prev/next/save and a Home button. */
    public static void openCategory(class_3222 player, String category, int page) {
        show(player, buildCategory(rowsOf(scopeOf(player), category), category, page));
    }

    public static class_11419 buildCategory(List<SettingsCli.Entry> rows, String category, int page) {
        // Ceiling division with at least one page. 15 rows give (15 + 6) / 7 = 3 pages; 0 rows
        // give 1 empty page.
        int pages = Math.max(1, (rows.size() + PER_PAGE - 1) / PER_PAGE);
        // Clamps into 0..pages-1, so page 5 of 3 shows page index 2 and a negative page shows 0.
        int p = Math.max(0, Math.min(page, pages - 1));
        // With 15 rows, page index 2 covers index 14 alone, which is one row.
        List<SettingsCli.Entry> shown = rows.subList(p * PER_PAGE, Math.min(rows.size(), (p + 1) * PER_PAGE));

        // One input control per row, in a fixed order so the response can be matched back by index.
        List<class_11424> inputs = new ArrayList<>(shown.size());
        // Control ids count from 0 on each page. onSubmit rebuilds the same page through pageOf,
        // so both must slice identically.
        for (int i = 0; i < shown.size(); i++) {
            inputs.add(new class_11424(slot(i), control(shown.get(i))));
        }

        List<class_11432> bodies = new ArrayList<>();
        String head = category.isEmpty() ? "All settings" : category;
        String blurb = category.isEmpty() ? "" : SettingCategories.blurb(category);
        bodies.add(plain("\u00a7f" + head + "\u00a77  -  page " + (p + 1) + " of " + pages
                + (blurb.isEmpty() ? "" : "\n\u00a78" + blurb)));

        List<class_11519> buttons = new ArrayList<>();
        // Save keeps us on this page; the navigation buttons save first, then move you.
        buttons.add(button("\u00a7aSave", "Apply the changes on this page", 98, "stay", category, p));
        if (p > 0) buttons.add(button("\u00a7e< Back", "Save and go back a page", 98, "back", category, p));
        if (p < pages - 1) buttons.add(button("\u00a7eNext >", "Save and go on a page", 98, "next", category, p));
        // Carries the category and page so the posted controls are applied before going home.
        buttons.add(button("\u00a77Categories", "Save and go back to the category list", 98, "home", category, p));

        return new class_11426(common(class_2561.method_43470("\u00a76" + head), bodies, inputs), buttons,
                Optional.of(close()), /*columns*/ 2);
    }

    /**
     * Handles a submitted form: the tier lab may claim it first; otherwise, for operators, applies whatever
     * changed on the posted page and shows the requested destination.
     */
    public static void onSubmit(class_3222 player, Response response) {
        if (player == null || response == null) return;
        // The tier lab gets the first claim, before the operator check below.
        if (TierLab.onDialog(player, response)) return;
        class_2168 source = player.method_64396();
        // A non-operator gets nothing applied and no screen shown.
        if (!class_2170.method_71774(class_2170.field_31839).method_75032(source)) {
            TellaRix.LOGGER.debug("[TellaRix] ignoring a settings form from {} (not an operator)", player.method_5820());
            return;
        }
        // A missing or empty destination goes home. Any value other than "chest" or "home" reopens
        // a category page.
        String go = or(response.text(K_GO), "home");
        String category = or(response.text(K_CAT), "");
        int page = parse(response.text(K_PAGE));

        // Apply the submitted controls ("chest" discards the form).
        if (!"chest".equals(go)) {
            GameplaySettingsScope scope = scopeOf(player);
            int changed = 0;
            // Slot i is matched to the i-th entry of the page as rebuilt now. This relies on the
            // visible list and its order being unchanged since the form was built.
            List<SettingsCli.Entry> rows = pageOf(scope, category, page);
            for (int i = 0; i < rows.size(); i++) {
                SettingsCli.Entry e = rows.get(i);
                String want;
                if ("BOOL".equals(e.kind())) {
                    Boolean b = response.bool(slot(i));
                    if (b == null) continue;
                    want = b ? "on" : "off";
                } else {
                    String s = response.text(slot(i));
                    // An empty text box is skipped, so this form cannot set a text setting to
                    // empty.
                    if (s == null || s.isEmpty()) continue;
                    want = s;
                }
                String have = SettingsCli.currentValue(scope, e.key());
                // Values equal to the current one, ignoring case, are neither applied nor counted; so
                // is a value cut to TEXT_MAX for its control and sent back as it was shown.
                String shown = have != null && have.length() > TEXT_MAX ? have.substring(0, TEXT_MAX) : have;
                if (shown != null && shown.equalsIgnoreCase(want)) continue;
                // Each setting is applied on its own, so one rejected value does not stop the rest
                // of the page.
                try {
                    SettingsCli.apply(source, scope, e.key(), want);
                    changed++;
                } catch (Throwable t) {
                    TellaRix.LOGGER.debug("[TellaRix] settings form could not set {}={}: {}", e.key(), want, t.toString());
                }
            }
            // Saved only when at least one setting changed and a server is available.
            if (changed > 0 && TellaRix.SERVER != null) scope.persist(TellaRix.SERVER);
        }

        // Navigate to the requested screen.
        switch (go) {
            case "chest" -> openChest(player);
            case "home" -> openCategories(player);
            default -> openCategory(player, category, page + ("next".equals(go) ? 1 : "back".equals(go) ? -1 : 0));
        }
    }

    private static String or(String s, String fallback) {
        return s != null && !s.isEmpty() ? s : fallback;
    }

    /** Parses a page index; anything missing or malformed is page 0. */
    private static int parse(String s) {
        try {
            // A negative number parses as-is; pageOf clamps it to page 0.
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** The old 9x6 chest menu. */
    public static void openChest(class_3222 player) {
        player.method_17355(new class_747(
                (containerId, inventory, viewer) -> new TellaRixSettingsMenu(containerId, inventory),
                class_2561.method_43470("TellaRix Settings")));
    }

    // ===== building blocks =====

    private static List<SettingsCli.Entry> rowsOf(GameplaySettingsScope scope, String category) {
        List<SettingsCli.Entry> rows = new ArrayList<>();
        for (SettingsCli.Entry e : visible(scope)) {
            if (!category.isEmpty() && !SettingCategories.of(e.key()).equals(category)) continue;
            rows.add(e);
        }
        return rows;
    }

    /**
     * Must slice exactly as buildCategory does, or submitted slots land on the wrong settings.
     */
    private static List<SettingsCli.Entry> pageOf(GameplaySettingsScope scope, String category, int page) {
        List<SettingsCli.Entry> rows = rowsOf(scope, category);
        int pages = Math.max(1, (rows.size() + PER_PAGE - 1) / PER_PAGE);
        int p = Math.max(0, Math.min(page, pages - 1));
        return rows.subList(p * PER_PAGE, Math.min(rows.size(), (p + 1) * PER_PAGE));
    }

    /** The proper input control for one setting: boolean toggle, finite select, or a bounded text box. */
    private static class_11438 control(SettingsCli.Entry e) {
        String label = "\u00a7f" + TellaRixSettingsMenu.displayName(e.key());
        String value = e.value() == null ? "" : e.value();
        if ("BOOL".equals(e.kind())) {
            return new class_11437(class_2561.method_43470(label), "on".equalsIgnoreCase(value), "on", "off");
        }
        List<String> options = e.values();
        // A finite value set with few entries renders as a dropdown; numeric/open-ended settings get a box.
        if (options != null && !options.isEmpty() && options.size() <= 24) {
            List<class_11442.class_11443> entries = new ArrayList<>(options.size());
            boolean matched = false;
            for (String o : options) {
                boolean init = o.equalsIgnoreCase(value);
                matched |= init;
                entries.add(new class_11442.class_11443(o, Optional.of(class_2561.method_43470(o)), init));
            }
            // If the live value is not in the list (a hand-set value), keep it selectable rather than
            // silently snapping back to the first option on save.
            if (!matched && !entries.isEmpty()) {
                // With no live value, the first option is marked as the initial choice.
                if (value.isEmpty()) {
                    class_11442.class_11443 first = entries.get(0);
                    entries.set(0, new class_11442.class_11443(first.comp_4348(), first.comp_4349(), true));
                } else {
                    // Values longer than TEXT_MAX are cut to their first 64 characters.
                    String id = value.length() > TEXT_MAX ? value.substring(0, TEXT_MAX) : value;
                    entries.add(0, new class_11442.class_11443(id, Optional.of(class_2561.method_43470(id)), true));
                }
            }
            return new class_11442(160, entries, class_2561.method_43470(label), true);
        }
        String init = value.length() > TEXT_MAX ? value.substring(0, TEXT_MAX) : value;
        // The initial text is cut to TEXT_MAX, the same limit the box enforces.
        return new class_11444(160, class_2561.method_43470(label), true, init, TEXT_MAX, Optional.empty());
    }

    /** A button whose click posts our navigation payload on {@link #CHANNEL}. */
    private static class_11519 button(String label, String tooltip, int width, String go, String category, int page) {
        class_2487 extra = new class_2487();
        extra.method_10582(K_GO, go);
        extra.method_10582(K_CAT, category);
        // The page travels as text; parse reads it back and treats bad input as page 0.
        extra.method_10582(K_PAGE, String.valueOf(page));
        class_11524 action = new class_11524(CHANNEL, Optional.of(extra));
        return new class_11519(new class_11416(class_2561.method_43470(label),
                tooltip == null || tooltip.isEmpty() ? Optional.empty()
                        : Optional.of(class_2561.method_43470("\u00a77" + tooltip)),
                width), Optional.of(action));
    }

    /** A close button that simply dismisses the dialog. */
    private static class_11519 close() {
        // No action is attached, so closing posts nothing and applies no changes.
        return new class_11519(new class_11416(class_2561.method_43470("\u00a77Close"), 98), Optional.empty());
    }

    private static class_11432 plain(String text) {
        return new class_11435(class_2561.method_43470(text), 300);
    }

    private static class_11417 common(class_2561 title, List<class_11432> bodies, List<class_11424> inputs) {
        return new class_11417(title, Optional.empty(), true, false, class_11520.field_60964, bodies, inputs);
    }

    private static void show(class_3222 player, class_11419 dialog) {
        // Probe the encode into a scratch buffer first: a dialog that will not encode falls back to the chest menu.
        class_11407 packet = new class_11407(class_6880.method_40223(dialog));
        // The probe is released in the finally block whether or not the encode succeeds.
        ByteBuf probe = Unpooled.buffer();
        try {
            class_11407.field_60605.encode(probe, packet);
        } catch (Throwable t) {
            TellaRix.LOGGER.warn("[TellaRix] the settings dialog would not encode; falling back to the chest menu", t);
            openChest(player);
            return;
        } finally {
            probe.release();
        }
        try {
            // A failure while sending also falls back to the chest menu.
            player.field_13987.method_14364(packet);
        } catch (Throwable t) {
            TellaRix.LOGGER.warn("[TellaRix] could not show the settings dialog", t);
            openChest(player);
        }
    }

    private static GameplaySettingsScope scopeOf(class_3222 player) {
        // The player is not consulted; every player gets the global scope.
        return GameplaySettingsScope.global();
    }

    private static List<SettingsCli.Entry> visible(GameplaySettingsScope scope) {
        List<SettingsCli.Entry> out = new ArrayList<>();
        for (SettingsCli.Entry e : SettingsCli.entries(scope)) {
            // Building and submitting both go through this filter, so hidden settings are never
            // shown and never written by the form.
            if (!HIDDEN.contains(e.key())) out.add(e);
        }
        return out;
    }

    /** What a click posts back: the navigation payload and every input control's value. */
    public interface Response {
        Boolean bool(String controlId);

        String text(String controlId);
    }
}
