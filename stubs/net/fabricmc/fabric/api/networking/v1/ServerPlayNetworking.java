// Stand-in for Fabric API's server play networking (not served here): a payload goes to a player's
// client only when that client registered a receiver for its id; payloads from clients reach the server's receivers.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.class_3222;
import net.minecraft.class_8710;

public final class ServerPlayNetworking {
    private static final Map<class_3222, Set<class_8710.class_9154<?>>> RECEIVERS = new WeakHashMap<>();

    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> HANDLERS = new HashMap<>();

    private ServerPlayNetworking() {
    }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return HANDLERS.putIfAbsent(type, handler) == null;
    }

    /** Host side: a payload from {@code player}'s client reaches the receiver of its id. */
    @SuppressWarnings("unchecked")
    public static <T extends class_8710> void receive(class_3222 player, T payload) {
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) HANDLERS.get(payload.method_56479());
        if (handler != null) handler.receive(payload, () -> player);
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

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    /** Who sent the payload. */
    @FunctionalInterface
    public interface Context {
        class_3222 player();
    }
}
