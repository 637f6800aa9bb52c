package tellarix.util;

import net.minecraft.class_1309;

import tellarix.platform.Internals;

/** Sends equipment changes to the players that see an entity at once, not at its next tick. */
public final class EquipmentSync {
    private EquipmentSync() {
    }

    public static void syncNow(class_1309 entity) {
        Internals.get().detectEquipmentUpdates(entity);
    }
}
