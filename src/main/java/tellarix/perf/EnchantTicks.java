package tellarix.perf;

import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_3218;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

/** Whether an entity's per-tick enchantment pass can do anything: only enchantments on its equipment have effects. */
public final class EnchantTicks {
    private EnchantTicks() {
    }

    /** True when something {@code entity} wears or holds is enchanted. */
    public static boolean needed(class_3218 level, class_1309 entity) {
        for (class_1304 slot : class_1304.values()) {
            class_9304 enchantments = entity.method_6118(slot).method_58694(class_9334.field_49633);
            if (enchantments != null && !enchantments.method_57534().isEmpty()) return true;
        }
        return false;
    }
}
