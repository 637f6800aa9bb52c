/*
 * Builds a six-row chest menu over a fresh 54-slot inventory and fills it with one item per global
 * setting, labelled with its display name and value. Clicks come through method_7593, which reads
 * the entries again and cycles a setting that has a list of values to the next one. It then
 * applies that value through SettingsCli, persists the global scope and refills the slots.
 * Settings with no list of values only get a chat hint. A slot's number is its entry's index, so
 * the order SettingsCli.entries returns is what ties slots to settings.
 */
package tellarix.gui;

import java.util.List;
import java.util.Map;

import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3917;
import net.minecraft.class_9334;

import tellarix.settings.GameplaySettingsScope;
import tellarix.settings.SettingsCli;

/**
 * The old 9x6 chest menu of the settings: one paper per setting, named with the setting and its value. A click
 * toggles a setting or moves it to its next choice, and saves; numbers are set with the command.
 */
public class TellaRixSettingsMenu extends class_1707 {
    /**
     * Keys missing from this map are shown by their raw key.
     */
    private static final Map<String, String> NAMES = Map.ofEntries(
            Map.entry("botdontleave", "Bots don't leave"), Map.entry("doblockexplosion", "Explosions break blocks"),
            Map.entry("lagminimizer", "Lag Minimizer"), Map.entry("usebows", "Use bows"),
            Map.entry("attackrange", "Attack range"), Map.entry("combochance", "Combo chance"),
            Map.entry("retreathp", "Retreat health"), Map.entry("retreat", "Retreat"),
            Map.entry("retreatordered", "Retreat when ordered"), Map.entry("healingmode", "Healing mode"),
            Map.entry("riptideanywhere", "Riptide anywhere"), Map.entry("windchargemace", "Wind charge mace"),
            Map.entry("wcfullcooldowndiscipline", "Wind charge full cooldown"),
            Map.entry("wccrouchboost", "Wind charge crouch boost"), Map.entry("wchitpreference", "Wind charge hit"),
            Map.entry("stunslamvariant", "Stun slam variant"), Map.entry("stunslam", "Stun slam"),
            Map.entry("speardash", "Spear dash"));

    public TellaRixSettingsMenu(int containerId, class_1661 inventory) {
        // The 54-slot inventory matches 6 rows of 9, and fill writes into all of those slots.
        super(class_3917.field_17327, containerId, inventory, new class_1277(54), 6);
        fill();
    }

    /** A setting's name as the menus show it. */
    public static String displayName(String key) {
        return NAMES.getOrDefault(key, key);
    }

    private void fill() {
        List<SettingsCli.Entry> all = SettingsCli.entries(GameplaySettingsScope.global());
        // Every slot is rewritten on each fill, so slots beyond the entry count are reset to the
        // empty stack; entries past the 54th get no slot.
        for (int i = 0; i < 54; i++) {
            class_1799 stack = class_1799.field_8037;
            if (i < all.size()) {
                stack = new class_1799(class_1802.field_8407);
                // The stack's custom name reads, for example, "Use bows: on".
                stack.method_57379(class_9334.field_49631,
                        class_2561.method_43470(displayName(all.get(i).key()) + ": " + all.get(i).value()));
            }
            method_7629().method_5447(i, stack);
        }
    }

    /** A click on a setting's slot; nothing is taken out of the menu. */
    @Override
    public void method_7593(int slot, int button, class_1713 action, class_1657 player) {
        // Entries are read fresh on each click, so the slot is matched against the current list
        // rather than the one the menu was filled from.
        List<SettingsCli.Entry> all = SettingsCli.entries(GameplaySettingsScope.global());
        // Slot numbers that are negative or past the last entry, and players that are not
        // class_3222, are ignored; super is never called, so nothing moves out of the menu.
        if (slot < 0 || slot >= all.size() || !(player instanceof class_3222 p)) return;
        SettingsCli.Entry e = all.get(slot);
        // A null values list marks a setting with no fixed choices, which cannot be cycled by
        // clicking.
        if (e.values() == null) {
            p.method_7353(class_2561.method_43470("Set " + e.key() + " with /tellarix settings " + e.key() + " <value>"), false);
            return;
        }
        // Steps forward with wrap-around: with values [off, on] and value on, (1 + 1) % 2 picks
        // off. A value missing from the list gives indexOf -1, so the first value is chosen.
        String next = e.values().get((e.values().indexOf(e.value()) + 1) % e.values().size());
        try {
            // A rejected value throws IllegalArgumentException before persist runs, and its
            // message is sent to the player's chat.
            SettingsCli.apply(p.method_64396(), GameplaySettingsScope.global(), e.key(), next);
            GameplaySettingsScope.global().persist(p.method_5682());
        } catch (IllegalArgumentException ex) {
            p.method_7353(class_2561.method_43470(ex.getMessage()), false);
        }
        // Refilled even after a failure, so the labels show whatever SettingsCli now holds.
        fill();
    }
}
