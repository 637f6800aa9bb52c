package tellarix.tierlab;

import net.minecraft.class_2338;
import net.minecraft.class_243;

/**
 * TierLab's arena positions and study consent, read from the world config file.
 *
 * <p>{@code start} is the pit's block origin (may be null); {@code box} is the interior
 * box min/max (x0,y0,z0,x1,y1,z1), or null.
 */
record TierLabArena(class_243 lobby, float lobbyYaw, class_243 player, float playerYaw,
                    class_243 bot, float botYaw, class_2338 start, int[] box) {

    /** Fully provisioned arena, or null. */
    static TierLabArena load(net.minecraft.server.MinecraftServer server) {
        // A missing file yields an empty object and an unreadable one null, either way a null arena.
        com.google.gson.JsonObject o = read(server);
        // Only lobby, player and bot are required; start and box may be absent.
        if (o == null || !o.has("lobby") || !o.has("player") || !o.has("bot")) return null;
        return new TierLabArena(pos(o, "lobby"), yaw(o, "lobby"),
                pos(o, "player"), yaw(o, "player"),
                pos(o, "bot"), yaw(o, "bot"), block(o), box(o));
    }

    /** The pit's block origin from the start key, or null. */
    private static class_2338 block(com.google.gson.JsonObject o) {
        if (!o.has("start")) return null;
        com.google.gson.JsonArray a = o.getAsJsonArray("start");
        // Needs at least three entries; a shorter array throws.
        return new class_2338(a.get(0).getAsInt(), a.get(1).getAsInt(), a.get(2).getAsInt());
    }

    /** Interior box from the box key, normalized min<max; null when absent or malformed. */
    private static int[] box(com.google.gson.JsonObject o) {
        if (!o.has("box")) return null;
        com.google.gson.JsonArray a = o.getAsJsonArray("box");
        // Any length other than six gives null instead of throwing.
        if (a.size() != 6) return null;
        int[] b = new int[6];
        for (int i = 0; i < 6; i++) b[i] = a.get(i).getAsInt();
        // E.g. [5,0,9,1,4,2] becomes [1,0,2,5,4,9].
        for (int i = 0; i < 3; i++) {       // normalize so min<max per axis
            int lo = Math.min(b[i], b[i + 3]), hi = Math.max(b[i], b[i + 3]);
            b[i] = lo; b[i + 3] = hi;
        }
        return b;
    }

    /** Study consent (the "consent" key mapping player UUID → when). */
    static boolean consented(net.minecraft.server.MinecraftServer server, java.util.UUID player) {
        com.google.gson.JsonObject o = read(server);
        return o != null && o.has("consent") && o.getAsJsonObject("consent").has(player.toString());
    }

    static void consent(net.minecraft.server.MinecraftServer server, java.util.UUID player) {
        com.google.gson.JsonObject o = read(server);
        // A file that cannot be read is left as it is, not replaced by the consent alone.
        if (o == null) return;
        // The whole file is re-read and rewritten, so other keys and earlier consents are kept.
        com.google.gson.JsonObject c = o.has("consent") ? o.getAsJsonObject("consent") : new com.google.gson.JsonObject();
        // Consenting again overwrites the earlier timestamp.
        c.addProperty(player.toString(), System.currentTimeMillis());
        o.add("consent", c);
        write(server, o);
    }

    private static net.minecraft.class_243 pos(com.google.gson.JsonObject o, String k) {
        com.google.gson.JsonArray a = o.getAsJsonArray(k);
        return new net.minecraft.class_243(a.get(0).getAsDouble(), a.get(1).getAsDouble(), a.get(2).getAsDouble());
    }
    private static float yaw(com.google.gson.JsonObject o, String k) {
        com.google.gson.JsonArray a = o.getAsJsonArray(k);
        // The yaw is an optional fourth element and defaults to 0.
        return a.size() > 3 ? a.get(3).getAsFloat() : 0f;
    }

    /**
     * The config, an empty object when there is no file, or null when it cannot be read or parsed.
     */
    private static com.google.gson.JsonObject read(net.minecraft.server.MinecraftServer server) {
        java.nio.file.Path f = TierLab.worldFile(server);
        try {
            if (java.nio.file.Files.exists(f)) {
                com.google.gson.JsonElement e = com.google.gson.JsonParser
                        .parseString(java.nio.file.Files.readString(f, java.nio.charset.StandardCharsets.UTF_8));
                if (e.isJsonObject()) return e.getAsJsonObject();
            }
        } catch (Exception ignored) {
            return null;
        }
        return new com.google.gson.JsonObject();
    }

    /**
     * Write errors are dropped silently, so a consent may not persist.
     */
    private static void write(net.minecraft.server.MinecraftServer server, com.google.gson.JsonObject o) {
        try {
            java.nio.file.Files.writeString(TierLab.worldFile(server), o.toString(),
                    java.nio.charset.StandardCharsets.UTF_8);
        } catch (Exception ignored) {
        }
    }
}
