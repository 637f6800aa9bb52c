// Stand-in for Fabric API's server play networking (not served here): a payload goes to a player's
// client only when that client registered a receiver for its id.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.class_3222;
import net.minecraft.class_8710;

public final class ServerPlayNetworking {
    private static final Map<class_3222, Set<class_8710.class_9154<?>>> RECEIVERS = new WeakHashMap<>();

    private ServerPlayNetworking() {
    }

    /** Host side: what the player's client can receive. */
    public static void clientCanReceive(class_3222 player, Set<class_8710.class_9154<?>> ids) {
        RECEIVERS.put(player, ids);
    }

    public static boolean canSend(class_3222 player, class_8710.class_9154<?> id) {
        return RECEIVERS.getOrDefault(player, Set.of()).contains(id);
    }

    public static void send(class_3222 player, class_8710 payload) {
        if (!canSend(player, payload.method_56479())) {
            throw new IllegalArgumentException("Client of " + player.method_5820() + " cannot receive " + payload.method_56479().comp_2242());
        }
        player.field_13987.method_14364(payload);
    }
}
