package tellarix.gui;

import java.util.List;
import java.util.Map;

/** The category each setting is listed under. */
public final class SettingCategories {
    /** The categories, in the order they are listed. */
    public static final List<String> ORDER = List.of("General", "Combat", "Retreat", "Healing", "Techniques");
    private static final Map<String, List<String>> KEYS = Map.of(
            "Combat", List.of("usebows", "attackrange", "combochance"),
            "Retreat", List.of("retreathp", "retreat", "retreatordered"),
            "Healing", List.of("healingmode"),
            "Techniques", List.of("riptideanywhere", "windchargemace", "wcfullcooldowndiscipline", "wccrouchboost",
                    "wchitpreference", "stunslamvariant", "stunslam", "speardash"));

    private SettingCategories() {
    }

    /** The category of setting {@code key}: General unless another lists it. */
    public static String of(String key) {
        for (Map.Entry<String, List<String>> e : KEYS.entrySet()) if (e.getValue().contains(key)) return e.getKey();
        return "General";
    }
}
