package tellarix.kit;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.class_1799;
import net.minecraft.class_5455;

/**
 * Kit IDs: a kit (a name and the 41 inventory slots: hotbar and main inventory 0-35, armour 36-39, off-hand 40)
 * as one line of text to paste in chat or a command, and back. An ID is {@link #PREFIX} and the URL-safe Base64
 * (no padding) of the zlib-deflated JSON {@code {"name": name, "slots": {"<slot>": ItemJson}}}, empty slots
 * left out; so it is a single command word, and a damaged or cut-short ID fails the zlib check.
 */
public final class KitShareCodec {
    /** Marks an ID as this format, version 1. */
    public static final String PREFIX = "trkit1.";
    /** Slots in a kit. */
    public static final int SLOTS = 41;

    private KitShareCodec() {
    }

    /** A decoded kit: its name and the stacks of slots 0-40 (empty where the kit has none). */
    public record Kit(String name, class_1799[] stacks) {
        /** The non-empty slots. */
        public int items() {
            return (int) Arrays.stream(stacks).filter(s -> !s.method_7960()).count();
        }
    }

    /**
     * The kit ID for {@code stacks} (slot i at index i, at most 41) named {@code name}, or null when no slot holds
     * anything. {@code offhand} and {@code armor} (feet to head) are for callers whose stacks hold the main
     * inventory only: when given (not empty, not null) they are written into slot 40 and slots 36-39.
     */
    public static String encode(class_5455 registries, String name, class_1799[] stacks, class_1799 offhand,
            class_1799[] armor) {
        class_1799[] slots = Arrays.copyOf(stacks, SLOTS);
        for (int i = 0; armor != null && i < armor.length && i < 4; i++) {
            if (armor[i] != null && !armor[i].method_7960()) slots[36 + i] = armor[i];
        }
        if (offhand != null && !offhand.method_7960()) slots[40] = offhand;
        JsonObject items = new JsonObject();
        for (int i = 0; i < SLOTS; i++) {
            if (slots[i] != null && !slots[i].method_7960()) items.add(Integer.toString(i), ItemJson.encode(registries, slots[i]));
        }
        if (items.isEmpty()) return null;
        JsonObject kit = new JsonObject();
        kit.addProperty("name", name);
        kit.add("slots", items);
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
        deflater.setInput(kit.toString().getBytes(StandardCharsets.UTF_8));
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        while (!deflater.finished()) out.write(buf, 0, deflater.deflate(buf));
        deflater.end();
        return PREFIX + Base64.getUrlEncoder().withoutPadding().encodeToString(out.toByteArray());
    }

    /**
     * The kit the ID holds, its name sanitized; an unknown item leaves its slot empty.
     *
     * @throws IllegalArgumentException with the reason, when the ID is not a kit ID of this format or is damaged
     */
    public static Kit decode(class_5455 registries, String id) {
        String text = id == null ? "" : id.strip();
        if (!text.startsWith(PREFIX)) throw new IllegalArgumentException("not a TellaRix kit ID");
        byte[] packed;
        try {
            packed = Base64.getUrlDecoder().decode(text.substring(PREFIX.length()));
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("damaged or cut short (not Base64)");
        }
        Inflater inflater = new Inflater();
        inflater.setInput(packed);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        try {
            int n;
            while ((n = inflater.inflate(buf)) > 0) out.write(buf, 0, n);
            if (!inflater.finished()) throw new IllegalArgumentException("cut short");
        } catch (DataFormatException e) {
            throw new IllegalArgumentException("damaged (" + e.getMessage() + ")");
        } finally {
            inflater.end();
        }
        class_1799[] stacks = new class_1799[SLOTS];
        Arrays.fill(stacks, class_1799.field_8037);
        String name;
        try {
            JsonObject kit = JsonParser.parseString(out.toString(StandardCharsets.UTF_8)).getAsJsonObject();
            name = KitManager.sanitize(kit.get("name").getAsString());
            for (Map.Entry<String, JsonElement> e : kit.getAsJsonObject("slots").entrySet()) {
                stacks[Integer.parseInt(e.getKey())] = ItemJson.decode(registries, e.getValue());
            }
        } catch (RuntimeException e) { // not JSON, a field missing or of the wrong kind, a slot outside 0-40
            throw new IllegalArgumentException("not a kit inside");
        }
        return new Kit(name, stacks);
    }
}
