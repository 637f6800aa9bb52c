// Stand-in for Fabric API (not served here): a player's play connection is ready, fired by the stand-in
// player manager once the player has joined.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayConnectionEvents {
    public static final Event<Join> JOIN = new Event<>(ls -> (h, sender, s) -> ls.forEach(l -> l.onPlayReady(h, sender, s)));

    private ServerPlayConnectionEvents() {}

    public interface Join { void onPlayReady(class_3244 handler, PacketSender sender, MinecraftServer server); }
}
