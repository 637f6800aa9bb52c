package tellarix.bot;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1661;
import net.minecraft.class_1730;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import tellarix.BotSettings;
import tellarix.TellaRix;
import tellarix.fakeplayer.bot.BotPlayer;
import tellarix.kit.ItemJson;

/**
 * Keeps tracked bots across sessions (gated by {@link BotSettings#botDontLeave}).
 *
 * <p>{@link #save(MinecraftServer)} writes every living tracked bot (name, dimension, position,
 * rotation, health, inventory and ender chest) to a file in the server's run directory.
 * {@link #restore(MinecraftServer)} reads that file and queues each bot to respawn at its saved spot;
 * {@link #onServerTick(MinecraftServer)} then refills each respawned bot's inventory, ender chest and
 * health from the saved data. When the mode is off, the file is deleted.
 */
public final class BotPersistence {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE = "tellarix_bots.json";
    /** Inventory slots persisted per bot: 36 main (0..35) + 4 armour (36..39) + offhand (40). */
    private static final int SLOTS = 41;

    /** Names waiting to be refilled with their saved state (filled by restore, drained on tick). */
    private static final Map<String, JsonObject> pending = new HashMap<>();

    private BotPersistence() {}

    private static Path file(MinecraftServer s) {
        return s.method_3831().resolve(FILE);
    }

    /** Writes the current tracked bots to disk (deletes the file when the mode is off). */
    public static void save(MinecraftServer server) {
        // Clears refills still waiting from restore, whether or not the mode is on. A bot not yet
        // refilled is saved below with whatever it holds now.
        pending.clear();
        if (!BotSettings.botDontLeave) {
            try { Files.deleteIfExists(file(server)); } catch (IOException ignored) {}
            return;
        }
        JsonArray arr = new JsonArray();
        for (String name : BotManager.getBotNames()) {
            class_3222 p = server.method_3760().method_14566(name);
            // A name the player list does not resolve falls back to the tracked entity, so such a
            // bot can still be saved.
            if (p == null) p = BotManager.trackedBotEntity(name);
            // Skip dead entities: a removed bot still counts as living while its health is above 0.
            boolean alive = p != null && (p.method_31481() ? !(p.method_6032() <= 0.0f) : p.method_5805());
            if (alive && p instanceof BotPlayer) {  // bots only, never real players
                JsonObject o = new JsonObject();
                o.addProperty("name", name);
                o.addProperty("dim", p.method_51469().method_27983().method_29177().toString());
                o.addProperty("x", p.method_23317());
                o.addProperty("y", p.method_23318());
                o.addProperty("z", p.method_23321());
                o.addProperty("yaw", p.method_36454());
                o.addProperty("pitch", p.method_36455());
                o.addProperty("health", p.method_6032());
                JsonObject inv = new JsonObject();
                class_1661 pinv = p.method_31548();
                for (int i = 0; i < SLOTS; i++) {
                    class_1799 st = pinv.method_5438(i);
                    // Empty slots are skipped, but keys are slot numbers, so gaps keep every other
                    // stack at its own index (e.g. only keys "0" and "39").
                    if (st.method_7960()) continue;
                    JsonElement e = ItemJson.encode(server, st);
                    // A stack the encoder returns null for is left out and comes back as an empty
                    // slot.
                    if (e != null) inv.add(String.valueOf(i), e);
                }
                o.add("inv", inv);
                JsonObject ender = new JsonObject();
                class_1730 ec = p.method_7274();
                for (int i = 0; i < ec.method_5439(); i++) {
                    class_1799 st = ec.method_5438(i);
                    if (st.method_7960()) continue;
                    JsonElement e = ItemJson.encode(server, st);
                    if (e != null) ender.add(String.valueOf(i), e);
                }
                o.add("ender", ender);
                arr.add(o);
            }
        }
        try {
            JsonObject root = new JsonObject();
            root.add("bots", arr);
            // The whole file is replaced on each save. With no living bots it still holds an empty
            // "bots" array, which restore reads as nothing to queue.
            Files.writeString(file(server), GSON.toJson(root));
            TellaRix.LOGGER.info("[TellaRix] botdontleave: saved {} bot(s) for the next session", arr.size());
        } catch (IOException e) {
            TellaRix.LOGGER.error("[TellaRix] botdontleave: could not save the bot roster", e);
        }
    }

    /** Reads the file at server start and queues each saved bot to respawn. */
    public static void restore(MinecraftServer server) {
        pending.clear();
        Path path = file(server);
        if (!Files.exists(path)) return;
        if (!BotSettings.botDontLeave) {
            // Existence was just checked, so plain delete is used. A failed delete is ignored and
            // retried at the next start.
            try { Files.delete(path); } catch (IOException ignored) {}   // mode off → drop the stale file
            return;
        }
        List<String> queued = new ArrayList<>();
        try {
            JsonObject root = GSON.fromJson(Files.readString(path), JsonObject.class);
            // An empty file parses to null and is treated like a root without "bots": nothing is
            // queued.
            if (root == null || !root.has("bots")) return;
            for (JsonElement el : root.getAsJsonArray("bots")) {
                // A missing or wrongly typed field throws and ends the loop in the catch below.
                // Bots queued before it stay in pending and still spawn, but the restoring summary
                // is not logged.
                JsonObject o = el.getAsJsonObject();
                String name = o.get("name").getAsString();
                boolean ok = BotManager.queueSpawn(server, name,
                        o.get("x").getAsDouble(), o.get("y").getAsDouble(), o.get("z").getAsDouble(),
                        o.get("yaw").getAsFloat(), o.get("pitch").getAsFloat(), o.get("dim").getAsString());
                // Only names the spawn queue accepted wait for a refill; a rejected name's saved
                // gear is dropped.
                if (ok) { pending.put(name, o); queued.add(name); }
            }
        } catch (Exception e) {
            TellaRix.LOGGER.error("[TellaRix] botdontleave: could not read the saved roster", e);
            return;
        }
        if (!queued.isEmpty()) {
            TellaRix.LOGGER.info("[TellaRix] botdontleave: restoring {} bot(s): {}", queued.size(), String.join(", ", queued));
        }
    }

    /**
     * Per server tick: for any pending bot that has now spawned, refill its inventory and drop it.
     * Removes entries whose name is no longer tracked.
     */
    public static void onServerTick(MinecraftServer server) {
        if (pending.isEmpty()) return;
        // An entry is removed when this returns true, so a tracked bot that never appears under
        // its name keeps waiting.
        pending.entrySet().removeIf(e -> {
            if (!BotManager.isTrackedBotName(e.getKey())) return true;   // no longer tracked → drop
            class_3222 p = server.method_3760().method_14566(e.getKey());
            if (p == null) return false;   // not here yet — keep waiting
            // Never apply saved gear to a real player who holds the name; discard the entry instead.
            if (!(p instanceof BotPlayer)) {
                TellaRix.LOGGER.warn("[TellaRix] botdontleave: '{}' is a real player, not a bot — discarding the saved gear instead of overwriting them.", e.getKey());
                return true;
            }
            JsonObject o = e.getValue();
            class_1661 inv = p.method_31548();
            inv.method_5448();
            if (o.has("inv")) {
                JsonObject savedInv = o.getAsJsonObject("inv");
                for (String k : savedInv.keySet()) {
                    int i = Integer.parseInt(k);
                    // Keys outside 0..40 are skipped rather than written.
                    if (i < 0 || i >= SLOTS) continue;
                    class_1799 st = ItemJson.decode(server, savedInv.get(k));
                    if (!st.method_7960()) inv.method_5447(i, st);
                }
            }
            if (o.has("ender")) {
                class_1730 ec = p.method_7274();
                JsonObject savedEnder = o.getAsJsonObject("ender");
                for (String k : savedEnder.keySet()) {
                    int i = Integer.parseInt(k);
                    // Ender chest keys are bounded by the live chest size, not by SLOTS.
                    if (i < 0 || i >= ec.method_5439()) continue;
                    class_1799 st = ItemJson.decode(server, savedEnder.get(k));
                    if (!st.method_7960()) ec.method_5447(i, st);
                }
            }
            if (o.has("health")) {
                float h = o.get("health").getAsFloat();
                // Zero or negative saved health is ignored; otherwise it is capped by
                // p.method_6063(), e.g. 30 saved against a cap of 20 restores 20.
                if (h > 0) p.method_6033(Math.min(h, p.method_6063()));
            }
            TellaRix.LOGGER.info("[TellaRix] botdontleave: restored '{}'", e.getKey());
            // Removing the entry here means the refill runs once per restore.
            return true;
        });
    }
}
