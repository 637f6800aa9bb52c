package tellarix.kit;

import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5455;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_9304;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

import tellarix.TellaRix;

/**
 * An item stack as JSON and back: {@code {"id", "count", "damage", "name", "enchantments": {id: level}}},
 * the last three only when the stack has them. Enchantments resolve through the given registries (the server's
 * for the overloads that take the server).
 */
public final class ItemJson {
    private ItemJson() {
    }

    /** The stack as JSON, or null for an empty stack. */
    public static JsonElement encode(MinecraftServer server, class_1799 stack) {
        return encode(server.method_30611(), stack);
    }

    /** The stack as JSON, or null for an empty stack. */
    public static JsonElement encode(class_5455 registries, class_1799 stack) {
        if (stack.method_7960()) return null;
        JsonObject o = new JsonObject();
        o.addProperty("id", class_7923.field_41178.method_10221(stack.method_7909()).toString());
        o.addProperty("count", stack.method_7947());
        Integer damage = stack.method_58694(class_9334.field_50072);
        if (damage != null && damage > 0) o.addProperty("damage", damage);
        class_2561 name = stack.method_58694(class_9334.field_49631);
        if (name != null) o.addProperty("name", name.getString());
        class_9304 enchantments = stack.method_58694(class_9334.field_49633);
        if (enchantments != null && !enchantments.method_57534().isEmpty()) {
            JsonObject e = new JsonObject();
            for (class_6880<class_1887> entry : enchantments.method_57534()) {
                e.addProperty(entry.method_55840(), enchantments.method_57536(entry));
            }
            o.add("enchantments", e);
        }
        return o;
    }

    /** The stack the JSON describes; empty for an unknown item, and an unknown enchantment is left off. */
    public static class_1799 decode(MinecraftServer server, JsonElement json) {
        return decode(server.method_30611(), json);
    }

    /** The stack the JSON describes; empty for an unknown item, and an unknown enchantment is left off. */
    public static class_1799 decode(class_5455 registries, JsonElement json) {
        JsonObject o = json.getAsJsonObject();
        class_1792 item = class_7923.field_41178.method_63535(class_2960.method_60654(o.get("id").getAsString()));
        if (item == class_1802.field_8162) {
            TellaRix.LOGGER.warn("[TellaRix] unknown item '{}' left out", o.get("id").getAsString());
            return class_1799.field_8037;
        }
        class_1799 stack = new class_1799(item, o.has("count") ? o.get("count").getAsInt() : 1);
        if (o.has("damage")) stack.method_57379(class_9334.field_50072, o.get("damage").getAsInt());
        if (o.has("name")) stack.method_57379(class_9334.field_49631, class_2561.method_43470(o.get("name").getAsString()));
        if (o.has("enchantments")) {
            class_2378<class_1887> registry = registries.method_30530(class_7924.field_41265);
            class_9304.class_9305 levels = new class_9304.class_9305(class_9304.field_49385);
            for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("enchantments").entrySet()) {
                registry.method_10223(class_2960.method_60654(e.getKey()))
                        .ifPresentOrElse(entry -> levels.method_57547(entry, e.getValue().getAsInt()),
                                () -> TellaRix.LOGGER.warn("[TellaRix] unknown enchantment '{}' left out", e.getKey()));
            }
            class_9304 enchantments = levels.method_57549();
            if (!enchantments.method_57534().isEmpty()) stack.method_57379(class_9334.field_49633, enchantments);
        }
        return stack;
    }
}
