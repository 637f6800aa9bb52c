// Stand-in for Minecraft's ServerWorld (not served here): the players in one dimension, ticked by the server.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final List<class_3222> players = new ArrayList<>();

    public class_3218(MinecraftServer server, class_5321<class_1937> key) {
        super(server, key);
    }

    public List<class_3222> method_18456() {
        return players;
    }

    public class_1657 method_18470(UUID uuid) {
        for (class_3222 p : players) if (p.method_5667().equals(uuid)) return p;
        return null;
    }

    /** Host side: a player enters or leaves this level. */
    public void addPlayer(class_3222 player) {
        player.world = this;
        players.add(player);
    }

    public void removePlayer(class_3222 player) {
        players.remove(player);
    }

    /** One tick: every loaded player that its handler lets tick. */
    public void tick() {
        for (class_3222 p : List.copyOf(players)) {
            p.field_13987.method_76687();
            if (p.field_13987.method_76685()) p.method_5773();
        }
    }
}
