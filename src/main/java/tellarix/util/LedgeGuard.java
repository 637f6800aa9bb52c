package tellarix.util;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3222;

/** Whether a step walks a bot off a drop it should not take. */
public final class LedgeGuard {
    private LedgeGuard() {
    }

    /**
     * True when the block one step along ({@code dx}, {@code dz}) has nothing to stand on within {@code maxDrop}
     * blocks below the bot's feet: no block with a collision shape from the feet's level down.
     */
    public static boolean wouldFallDangerously(class_3222 bot, double dx, double dz, int maxDrop) {
        double len = Math.sqrt(dx * dx + dz * dz);
        if (len < 1.0e-6) return false;
        class_1937 level = bot.method_51469();
        double x = bot.method_23317() + dx / len, z = bot.method_23321() + dz / len;
        int feet = (int) Math.floor(bot.method_23318() + 1.0e-3);
        // The feet's level itself, then the block stood on (a drop of 0) down to a drop of maxDrop.
        for (int down = 0; down <= maxDrop + 1; down++) {
            class_2338 p = class_2338.method_49637(x, feet - down, z);
            if (!level.method_8320(p).method_26220(level, p).method_1110()) return false;
        }
        return true;
    }
}
