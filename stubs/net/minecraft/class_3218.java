// Stand-in for Minecraft's ServerWorld (not served here): the players in one dimension, its chunk
// manager, and sounds for the players near them; ticked by the server.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final List<class_3222> players = new ArrayList<>();
    /** Host side: the entities that are not players (primed TNT, end crystals). */
    public final List<class_1297> others = new ArrayList<>();
    private final class_3215 chunkManager = new class_3215(this);

    public class_3218(MinecraftServer server, class_5321<class_1937> key) {
        super(server, key);
    }

    public List<class_3222> method_18456() {
        return players;
    }

    /** The entities the level's lookups go through: its players (TNT and end crystals are left out). */
    public Iterable<class_1297> method_27909() {
        return java.util.Collections.<class_1297>unmodifiableList(players);
    }

    public class_1657 method_18470(UUID uuid) {
        for (class_3222 p : players) if (p.method_5667().equals(uuid)) return p;
        return null;
    }

    public class_3215 method_14178() {
        return chunkManager;
    }

    /** Host side: a player enters or leaves this level. */
    public void addPlayer(class_3222 player) {
        player.world = this;
        players.add(player);
        chunkManager.field_17254.method_18701(player);
    }

    public void removePlayer(class_3222 player) {
        players.remove(player);
        chunkManager.field_17254.method_18716(player);
    }

    /** A sound at an entity, for the players near it but the entity itself. */
    public void playSound(class_1297 source, class_3414 sound, class_3419 category) {
        playSound(source instanceof class_1657 p ? p : null, source.method_23317(), source.method_23318(), source.method_23321(), sound, category);
    }

    /** A sound at a point, for every player of this level within 16 blocks of it but {@code except}. */
    public void playSound(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category) {
        server.method_3760().method_14605(except, x, y, z, 16, method_27983(), new class_2767(sound, category, new class_243(x, y, z)));
    }

    public void method_60511(class_1297 source, double x, double y, double z, class_6880<class_3414> sound, class_3419 category, float volume, float pitch) {
        method_43128(source, x, y, z, sound.comp_349(), category, volume, pitch);
    }

    public void method_43128(class_1297 source, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {
        playSound(source instanceof class_1657 p ? p : null, x, y, z, sound, category);
    }

    public void method_43129(class_1657 except, class_1297 source, class_3414 sound, class_3419 category, float volume, float pitch) {
        playSound(source, sound, category);
    }

    /** A blast at a point, set off by {@code entity} (or by nothing) with that damage source. */
    public void createExplosion(class_1297 entity, class_1282 source, double x, double y, double z, float power) {
        new class_9892(this, entity, source, new class_243(x, y, z), power).method_61737();
    }

    /** One tick: every loaded player that its handler lets tick, then chunk tracking; then the other entities. */
    public void tick() {
        for (class_3222 p : List.copyOf(players)) {
            p.field_13987.method_76687();
            if (p.field_13987.method_76685()) p.method_5773();
            chunkManager.method_14096(p);
        }
        for (class_1297 e : List.copyOf(others)) if (!e.method_31481()) e.method_5773();
        others.removeIf(class_1297::method_31481);
    }
}
