// Stand-in for Minecraft's NbtCompound (not served here): named strings and bytes (booleans are bytes).
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public final class class_2487 implements class_2520 {
    private final Map<String, Object> entries = new LinkedHashMap<>();

    public void method_10582(String key, String value) {
        entries.put(key, value);
    }

    public void method_10556(String key, boolean value) {
        entries.put(key, (byte) (value ? 1 : 0));
    }

    public Optional<String> method_10558(String key) {
        return entries.get(key) instanceof String s ? Optional.of(s) : Optional.empty();
    }

    public Optional<Boolean> method_10577(String key) {
        return entries.get(key) instanceof Byte b ? Optional.of(b != 0) : Optional.empty();
    }

    /** Copies every entry of {@code source} into this compound. */
    public class_2487 method_10543(class_2487 source) {
        entries.putAll(source.entries);
        return this;
    }
}
