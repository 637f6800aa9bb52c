// Stand-in for Minecraft's ItemStack (not served here): an item, a count and data components; food is eaten, a bow or
// crossbow acts when let go.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162, 0);
    private final class_1792 item;
    private int count;
    private final Map<class_9331<?>, Object> components = new LinkedHashMap<>();

    public class_1799(class_1792 item) {
        this(item, 1);
    }

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    public class_1792 method_7909() {
        return method_7960() ? class_1802.field_8162 : item;
    }

    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    public void method_7939(int count) {
        this.count = count;
    }

    public void method_7934(int amount) {
        count -= amount;
    }

    /** The stack's name: its custom name, else its item's id. */
    public class_2561 method_7964() {
        class_2561 name = method_58694(class_9334.field_49631);
        return name != null ? name : class_2561.method_43470(method_7909().toString());
    }

    /**
     * Finishes eating: the food feeds a player, a golden apple also gives regeneration II for 5 seconds (an
     * enchanted one for 20) and 4 absorption (16), and one item is used up.
     */
    public class_1799 method_7910(class_1937 world, class_1309 user) {
        class_4174 food = method_58694(class_9334.field_50075);
        if (food == null) return this;
        if (user instanceof class_1657 player) player.method_7344().method_7579(food);
        boolean enchanted = method_31574(class_1802.field_8367);
        if (enchanted || method_31574(class_1802.field_8463)) {
            user.method_6092(new class_1293(class_1294.field_5924, enchanted ? 400 : 100, 1));
            user.method_6073(Math.max(user.method_6067(), enchanted ? 16.0f : 4.0f));
        }
        method_7934(1);
        return this;
    }

    /**
     * Stops using the stack after {@code ticks} of use (the game passes the ticks left): a bow shoots one of the
     * user's arrows with its pull, full (speed 3) after 20 ticks; a crossbow used 25 ticks loads one.
     */
    public void method_7930(class_1937 world, class_1309 user, int ticks) {
        class_1799 arrow = user instanceof class_1657 p ? p.method_18808(this) : field_8037;
        float pull = Math.min(1, ticks / 20f * (ticks / 20f + 2) / 3);
        if (arrow.method_7960()) return;
        if (method_31574(class_1802.field_8102) && pull >= 0.1f) {
            ((class_3218) world).others.add(new class_1667(world, user, pull * 3));
        } else if (method_31574(class_1802.field_8399) && ticks >= 25 && !class_1764.method_7781(this)) {
            method_57379(class_9334.field_49649, new class_9278(java.util.List.of(new class_1799(arrow.item))));
        } else {
            return;
        }
        arrow.method_7934(1);
    }

    public boolean method_7960() {
        return this == field_8037 || item == class_1802.field_8162 || count <= 0;
    }

    public boolean method_31574(class_1792 other) {
        return method_7909() == other;
    }

    public boolean method_31573(class_6862<class_1792> tag) {
        return method_7909().tags.contains(tag);
    }

    /** Whether the stack has the component, set on it or by default for its item. */
    public boolean method_57826(class_9331<?> type) {
        return components.containsKey(type) || method_7909().components.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_58694(class_9331<T> type) {
        return (T) components.getOrDefault(type, method_7909().components.get(type));
    }

    public <T> void method_57379(class_9331<T> type, T value) {
        if (value == null) components.remove(type);
        else components.put(type, value);
    }

    public class_1799 method_7972() {
        class_1799 copy = new class_1799(item, count);
        copy.components.putAll(components);
        return copy;
    }

    @Override
    public String toString() {
        if (method_7960()) return "empty";
        StringBuilder s = new StringBuilder(count + " " + item);
        components.forEach((k, v) -> s.append(' ').append(k.name()).append('=')
                .append(v instanceof class_2561 t ? t.getString() : v instanceof class_9304 e ? enchantments(e) : v));
        return s.toString();
    }

    private static String enchantments(class_9304 e) {
        StringBuilder s = new StringBuilder("{");
        e.levels().forEach((k, v) -> s.append(s.length() > 1 ? "," : "").append(class_2960.method_60654(k.method_55840()).method_12832()).append(':').append(v));
        return s.append('}').toString();
    }
}
