// Stand-in for Minecraft's DynamicRegistryManager (not served here): the server's data-driven
// registries; the enchantments are the vanilla ones by id.
package net.minecraft;

import java.util.Map;

public class class_5455 {
    private final class_2378<class_1887> enchantments = new class_2378<>();

    public class_5455() {
        for (String id : new String[] {"protection", "fire_protection", "feather_falling", "blast_protection",
                "projectile_protection", "thorns", "sharpness", "knockback", "fire_aspect", "sweeping_edge", "unbreaking",
                "mending", "power", "punch", "flame", "infinity", "loyalty", "riptide", "channeling", "impaling",
                "density", "breach", "wind_burst", "lunge"}) {
            enchantments.add(class_2960.method_60654(id), new class_1887());
        }
    }

    @SuppressWarnings("unchecked")
    public <T> class_2378<T> method_30530(class_5321<? extends class_2378<? extends T>> key) {
        // Only enchantments are registered here; Minecraft's manager holds every data-driven
        // registry, so any other key throws.
        Map<class_5321<?>, class_2378<?>> all = Map.of(class_7924.field_41265, enchantments);
        class_2378<?> r = all.get(key);
        if (r == null) throw new IllegalStateException("Missing registry: " + key.method_29177());
        return (class_2378<T>) r;
    }
}
