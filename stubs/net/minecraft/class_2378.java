// Stand-in for Minecraft's Registry (not served here): values by id, in registration order.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class class_2378<T> {
    private final Map<class_2960, class_6880<T>> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new LinkedHashMap<>();

    /** Host side: registers a value. */
    public T add(class_2960 id, T value) {
        byId.put(id, new class_6880.class_6883<>(value, id));
        ids.put(value, id);
        return value;
    }

    public class_2960 method_10221(T value) {
        return ids.get(value);
    }

    /** The value registered under {@code id}, or null. */
    public T method_63535(class_2960 id) {
        class_6880<T> e = byId.get(id);
        return e == null ? null : e.comp_349();
    }

    public Optional<class_6880<T>> method_10223(class_2960 id) {
        return Optional.ofNullable(byId.get(id));
    }

    /** Every entry whose value is tagged {@code tag}. */
    public Iterable<class_6880<T>> method_40286(class_6862<T> tag) {
        List<class_6880<T>> out = new ArrayList<>();
        for (class_6880<T> e : byId.values()) {
            if (e.comp_349() instanceof class_1792 item && item.tags.contains(tag)) out.add(e);
        }
        return out;
    }
}
