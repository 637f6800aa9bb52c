package tellarix.util;

import net.minecraft.class_1661;
import net.minecraft.class_1799;

/** Hotbar selection and moves within a player inventory. */
public final class InventoryUtils {
    private InventoryUtils() {
    }

    /** Selects hotbar slot {@code slot} (0-8); other slots are ignored. */
    public static void select(class_1661 inv, int slot) {
        if (slot >= 0 && slot < 9) inv.method_61496(slot);
    }

    public static int selected(class_1661 inv) {
        return inv.method_67532();
    }

    /**
     * Brings the stack in storage slot {@code slot} to the hotbar without losing anything: into the first
     * empty hotbar slot, else swapped with the selected one. Returns its hotbar slot, or -1 for an empty or
     * invalid slot.
     */
    public static int moveToHotbarSafe(class_1661 inv, int slot) {
        if (slot < 0 || slot >= 36 || inv.method_5438(slot).method_7960()) return -1;
        if (slot < 9) return slot;
        int to = inv.method_67532();
        for (int s = 0; s < 9; s++) {
            if (inv.method_5438(s).method_7960()) {
                to = s;
                break;
            }
        }
        class_1799 moved = inv.method_5438(slot);
        inv.method_5447(slot, inv.method_5438(to));
        inv.method_5447(to, moved);
        return to;
    }
}
