/*
 * Keeps one table of named settings, each bound to a field of BotSettings or of its technique
 * config through a getter and a setter that parse and check text. The static block fills the table
 * once. entries and currentValue read it, apply writes through it, and GameplaySettingsScope uses
 * both to save and load. The command routes its three forms to open, show and set, and set saves
 * the whole table after a successful change.
 */
package tellarix.settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import tellarix.BotSettings;
import tellarix.dialog.SettingsDialog;
import tellarix.net.SettingsSnapshot;
import tellarix.perf.LagMinimizer;
import tellarix.platform.Internals;

/**
 * The settings as text: every key with its kind, current value and allowed values, and
 * {@code /tellarix settings <key> [value]} for operators.
 */
public final class SettingsCli {

    /** One setting as shown: kind is BOOL, INT, DOUBLE or CHOICE; values are the finite choices or null. */
    public record Entry(String key, String kind, String value, List<String> values) {
    }

    /** How one setting is read, checked and written. */
    private record Setting(String kind, Supplier<String> get, Consumer<String> set, List<String> values) {
    }

    /**
     * Maps each key to its setting, in the order the static block registers them; entries returns
     * them in that order, which is also the order the settings screens receive. Keys are
     * lowercase, so every lookup lowercases the typed key.
     */
    private static final Map<String, Setting> SETTINGS = new LinkedHashMap<>();

    static {
        bool("botdontleave", () -> BotSettings.botDontLeave, v -> BotSettings.botDontLeave = v);
        bool("doblockexplosion", () -> BotSettings.doBlockExplosion, v -> BotSettings.doBlockExplosion = v);
        bool("lagminimizer", () -> BotSettings.lagMinimizer, v -> BotSettings.lagMinimizer = v);
        bool("usebows", () -> BotSettings.useBows, v -> BotSettings.useBows = v);
        number("attackrange", 1, 6, () -> BotSettings.attackRange, v -> BotSettings.attackRange = v);
        integer("combochance", 0, 100, () -> BotSettings.comboChance, v -> BotSettings.comboChance = v);
        number("retreathp", 0, 20, () -> BotSettings.retreatHp, v -> BotSettings.retreatHp = v);
        bool("retreat", () -> BotSettings.retreat, v -> BotSettings.retreat = v);
        bool("retreatordered", () -> BotSettings.retreatOrdered, v -> BotSettings.retreatOrdered = v);
        choice("healingmode", BotSettings.HealingMode.class, () -> BotSettings.healingMode, v -> BotSettings.healingMode = v);
        bool("riptideanywhere", () -> BotSettings.riptideAnywhere, v -> BotSettings.riptideAnywhere = v);
        // The technique lambdas below read and write the object BotSettings.techniques holds when
        // this class initializes, not the field itself.
        TechniqueConfig t = BotSettings.techniques;
        bool("windchargemace", () -> t.windchargeMace, v -> t.windchargeMace = v);
        bool("wcfullcooldowndiscipline", () -> t.wcFullCooldownDiscipline, v -> t.wcFullCooldownDiscipline = v);
        bool("wccrouchboost", () -> t.wcCrouchBoost, v -> t.wcCrouchBoost = v);
        choice("wchitpreference", TechniqueConfig.HitPreference.class, () -> t.wcHitPreference, v -> t.wcHitPreference = v);
        integer("stunslamvariant", 1, 2, () -> t.stunSlamVariant, v -> t.stunSlamVariant = v);
        bool("stunslam", () -> t.stunSlam, v -> t.stunSlam = v);
        bool("speardash", () -> t.spearDash, v -> t.spearDash = v);
    }

    private SettingsCli() {
    }

    private static void bool(String key, Supplier<Boolean> get, Consumer<Boolean> set) {
        // Shown as on or off. The setter also takes true and false in any letter case, but it does
        // not trim the value, so " on" is refused. An unknown word throws before anything is
        // written.
        SETTINGS.put(key, new Setting("BOOL", () -> get.get() ? "on" : "off", v -> {
            switch (v.toLowerCase(Locale.ROOT)) {
                case "on", "true" -> set.accept(true);
                case "off", "false" -> set.accept(false);
                default -> throw new IllegalArgumentException(key + " is on or off, not '" + v + "'");
            }
        }, List.of("on", "off")));
    }

    private static void integer(String key, int min, int max, Supplier<Integer> get, Consumer<Integer> set) {
        // The cast is exact because bounded parses with Integer.parseInt when whole is true.
        // Allowed values stay null because a range is not a finite list.
        SETTINGS.put(key, new Setting("INT", () -> String.valueOf(get.get()),
                v -> set.accept((int) bounded(key, v, min, max, true)), null));
    }

    private static void number(String key, double min, double max, Supplier<Double> get, Consumer<Double> set) {
        SETTINGS.put(key, new Setting("DOUBLE", () -> String.valueOf(get.get()),
                v -> set.accept(bounded(key, v, min, max, false)), null));
    }

    private static double bounded(String key, String v, double min, double max, boolean whole) {
        double d;
        try {
            // Both parses reject an unreadable value before any setter runs, so a failed set
            // changes nothing. For combochance, "3.5" fails Integer.parseInt and gives
            // "combochance takes a whole number, not '3.5'".
            d = whole ? Integer.parseInt(v.trim()) : Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(key + " takes a " + (whole ? "whole " : "") + "number, not '" + v + "'");
        }
        // The range test is negated so that NaN, which compares false both ways, is refused as
        // well. For attackrange, "7" gives "attackrange must be between 1 and 6, not 7".
        if (!(d >= min && d <= max)) {
            throw new IllegalArgumentException(key + " must be between " + fmt(min) + " and " + fmt(max) + ", not " + v.trim());
        }
        return d;
    }

    private static String fmt(double d) {
        // Whole bounds print without a decimal point: 1.0 becomes "1", while 2.5 stays "2.5".
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    private static <E extends Enum<E>> void choice(String key, Class<E> type, Supplier<E> get, Consumer<E> set) {
        // The lowercased constant names, in declaration order, are both the allowed values and the
        // list the setter checks against; HitPreference gives vertical, horizontal.
        List<String> names = Arrays.stream(type.getEnumConstants()).map(e -> e.name().toLowerCase(Locale.ROOT)).toList();
        SETTINGS.put(key, new Setting("CHOICE", () -> get.get().name().toLowerCase(Locale.ROOT), v -> {
            String want = v.trim().toLowerCase(Locale.ROOT);
            if (!names.contains(want)) throw new IllegalArgumentException(key + " is one of " + String.join(", ", names) + ", not '" + v + "'");
            // The checked lowercase name is uppercased back to match the constant, so "Horizontal"
            // sets HORIZONTAL.
            set.accept(Enum.valueOf(type, want.toUpperCase(Locale.ROOT)));
        }, names));
    }

    /** Every setting in the scope, in a fixed order. */
    public static List<Entry> entries(GameplaySettingsScope scope) {
        List<Entry> out = new ArrayList<>();
        // Each entry reads the live value at the moment of the call, so the list is a snapshot.
        SETTINGS.forEach((k, s) -> out.add(new Entry(k, s.kind(), s.get().get(), s.values())));
        return out;
    }

    /** The current value of {@code key}, or null for an unknown key. */
    public static String currentValue(GameplaySettingsScope scope, String key) {
        // Lowercased the same way as in apply, so ATTACKRANGE finds attackrange.
        Setting s = SETTINGS.get(key.toLowerCase(Locale.ROOT));
        return s == null ? null : s.get().get();
    }

    /**
     * Sets {@code key} to {@code value} and tells {@code source} (when there is one) what changed. Turning the
     * Lag Minimizer off is refused unless {@link LagMinimizer#CAN_TURN_OFF}, and warned about when allowed.
     *
     * @throws IllegalArgumentException for an unknown key or a value the setting refuses
     */
    public static void apply(class_2168 source, GameplaySettingsScope scope, String key, String value) {
        String k = key.toLowerCase(Locale.ROOT);
        Setting s = SETTINGS.get(k);
        // Only the key is lowercased; the value goes to the setter as typed.
        if (s == null) throw new IllegalArgumentException("Unknown setting '" + key + "'");
        String before = s.get().get();
        // A bad value throws before the field changes, so before still matches the field when the
        // exception leaves.
        s.set().accept(value);
        String after = s.get().get();
        // Compares the shown text before and after the set. It is true only for a change from on
        // to off, not when off is set while the setting is already off.
        boolean lagMinOff = k.equals("lagminimizer") && after.equals("off") && !before.equals("off");
        if (lagMinOff && !LagMinimizer.CAN_TURN_OFF) {
            // Here before is "on", which the bool setter accepts. The field is put back to on
            // before the refusal is thrown, carrying the ALWAYS_ON lines joined by newlines.
            s.set().accept(before);
            throw new IllegalArgumentException(String.join("\n", LagMinimizer.ALWAYS_ON));
        }
        // The change is reported as key: before -> after, e.g. "attackrange: 3.0 -> 4.5". With a
        // null source, as in GameplaySettingsScope.load, nothing is sent.
        if (source != null) source.method_9226(() -> class_2561.method_43470(k + ": " + before + " -> " + after), true);
        if (lagMinOff && source != null) {
            for (String line : LagMinimizer.OFF_WARNING) source.method_45068(class_2561.method_43470(line));
        }
    }

    /** {@code settings <key> [value]}, and {@code settings} alone for the settings screens, for operators. */
    public static LiteralArgumentBuilder<class_2168> command() {
        // The key is a single word and the value takes the rest of the line. So "settings
        // attackrange 4.5" runs set, "settings attackrange" runs show, and "settings" alone runs
        // open.
        return class_2170.method_9247("settings")
                .requires(class_2170.method_71774(class_2170.field_31839))
                .executes(SettingsCli::open)
                .then(class_2170.method_9244("key", StringArgumentType.word())
                        .executes(SettingsCli::show)
                        .then(class_2170.method_9244("value", StringArgumentType.greedyString())
                                .executes(SettingsCli::set)));
    }

    /** With the mod on the player's client, the settings screen; without it, the settings dialog. */
    private static int open(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        // A player whose client has the mod gets a snapshot of every entry; any other player falls
        // through to the dialog.
        if (player != null && Internals.get().hasSettingsClient(player)) {
            Internals.get().sendSettings(player, new SettingsSnapshot(entries(GameplaySettingsScope.global())));
            return 1;
        }
        if (player != null) {
            SettingsDialog.openCategories(player);
            return 1;
        }
        // Without a player, as from the console, only the usage is shown and the command returns
        // 0.
        ctx.getSource().method_9213(class_2561.method_43470("Usage: /tellarix settings <key> [value]"));
        return 0;
    }

    private static int show(CommandContext<class_2168> ctx) {
        String key = StringArgumentType.getString(ctx, "key");
        String v = currentValue(GameplaySettingsScope.global(), key);
        if (v == null) {
            ctx.getSource().method_9213(class_2561.method_43470("Unknown setting '" + key + "'"));
            return 0;
        }
        // The current value is echoed with the key lowercased, e.g. "attackrange = 3.0".
        ctx.getSource().method_9226(() -> class_2561.method_43470(key.toLowerCase(Locale.ROOT) + " = " + v), false);
        return 1;
    }

    private static int set(CommandContext<class_2168> ctx) {
        GameplaySettingsScope scope = GameplaySettingsScope.global();
        try {
            // A thrown message, such as an unknown key or an out-of-range number, goes back to the
            // caller as an error, and the method returns 0 without saving.
            apply(ctx.getSource(), scope, StringArgumentType.getString(ctx, "key"), StringArgumentType.getString(ctx, "value"));
        } catch (IllegalArgumentException e) {
            ctx.getSource().method_9213(class_2561.method_43470(e.getMessage()));
            return 0;
        }
        // Reached only after apply succeeds. The whole table is written, not just the changed key.
        scope.persist(ctx.getSource().method_9211());
        return 1;
    }
}
