package tellarix.tierlab;

/**
 * TierLab's kit application: the kit with the given id through {@link tellarix.api.TellaRixApi},
 * else a fixed baseline.
 */
final class TierLabKit {
    private TierLabKit() {}

    /** Give {@code who} the kit with {@code kitId}, else the fixed baseline. */
    static void give(net.minecraft.server.MinecraftServer server, net.minecraft.class_3222 who, String kitId) {
        // Runs before either path, so the kit and the baseline both start from the inventory as
        // this call leaves it.
        who.method_31548().method_5448();
        // A null or blank id skips the API; a false result from applyKitId falls through to the
        // baseline.
        if (kitId != null && !kitId.isBlank()
                && tellarix.api.TellaRixApi.applyKitId(server, who, kitId)) return;
        var inv = who.method_31548();
        inv.method_5447(0, new net.minecraft.class_1799(net.minecraft.class_1802.field_8802));
        who.method_5673(net.minecraft.class_1304.field_6169, new net.minecraft.class_1799(net.minecraft.class_1802.field_8805));
        who.method_5673(net.minecraft.class_1304.field_6174, new net.minecraft.class_1799(net.minecraft.class_1802.field_8058));
        who.method_5673(net.minecraft.class_1304.field_6172, new net.minecraft.class_1799(net.minecraft.class_1802.field_8348));
        who.method_5673(net.minecraft.class_1304.field_6166, new net.minecraft.class_1799(net.minecraft.class_1802.field_8285));
        // Same index 0 as the item placed above.
        inv.method_61496(0);
    }
}
