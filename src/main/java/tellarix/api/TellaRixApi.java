package tellarix.api;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import tellarix.TellaRix;
import tellarix.kit.KitManager;
import tellarix.kit.KitShareCodec;

/** Calls for TellaRix's own features and for other mods. */
public final class TellaRixApi {
    private TellaRixApi() {
    }

    /**
     * Gives {@code player} the kit with {@code kitId}: clears the inventory and fills its 41 slots in place.
     * False, with the inventory untouched, when the ID is refused.
     */
    public static boolean applyKitId(MinecraftServer server, class_3222 player, String kitId) {
        KitShareCodec.Kit kit;
        try {
            kit = KitShareCodec.decode(server.method_30611(), kitId);
        } catch (IllegalArgumentException e) {
            TellaRix.LOGGER.warn("[TellaRix] kit ID for {} refused: {}", player.method_5820(), e.getMessage());
            return false;
        }
        KitManager.give(player, kit);
        return true;
    }
}
