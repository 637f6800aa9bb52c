package tellarix.gui;

import java.util.List;
import java.util.Map;

/** Each setting's category, the categories in the order they are shown, and a line about each category. */
public final class SettingCategories {
    /** The categories, in the order they are shown. */
    public static final List<String> ORDER = List.of("Server", "Combat", "Retreat & healing", "Techniques");

    private static final Map<String, String> CATEGORY = Map.ofEntries(
            Map.entry("botdontleave", "Server"), Map.entry("doblockexplosion", "Server"), Map.entry("lagminimizer", "Server"),
            Map.entry("usebows", "Combat"), Map.entry("attackrange", "Combat"), Map.entry("combochance", "Combat"),
            Map.entry("retreathp", "Retreat & healing"), Map.entry("retreat", "Retreat & healing"),
            Map.entry("retreatordered", "Retreat & healing"), Map.entry("healingmode", "Retreat & healing"));

    private static final Map<String, String> BLURB = Map.of(
            "Server", "Whether bots stay, what explosions break, how bots share the tick",
            "Combat", "How bots pick their weapons and how close they fight",
            "Retreat & healing", "When bots back off and how they heal",
            "Techniques", "Mace, wind charge, trident and spear moves");

    private SettingCategories() {
    }

    /** The category of setting {@code key}; the techniques are every setting not named above. */
    public static String of(String key) {
        return CATEGORY.getOrDefault(key, "Techniques");
    }

    /** A line about category {@code name}, or empty for an unknown one. */
    public static String blurb(String name) {
        return BLURB.getOrDefault(name, "");
    }
}
