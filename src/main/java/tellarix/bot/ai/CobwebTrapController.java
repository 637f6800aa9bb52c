package tellarix.bot.ai;

import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_1661;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3222;

import tellarix.TellaRix;
import tellarix.bot.InventoryWatcher;
import tellarix.compat.McCompat;
import tellarix.util.VexLog;

/** Cobwebs one bot places on its foes. */
public final class CobwebTrapController {
    /** How far the bot reaches to place a web. */
    private static final double REACH = 4.5;

    private final class_3222 bot;

    public CobwebTrapController(class_3222 bot) {
        this.bot = bot;
    }

    /**
     * Places a cobweb from the inventory at {@code target}'s feet, to slow it while the bot gets away.
     * @return true when placed; false with no web, the target out of reach, or its feet's block not free
     */
    public boolean tryEmergencyWeb(class_1309 target) {
        if (bot.method_5739(target) > REACH) return false;
        class_1661 inv = bot.method_31548();
        int slot = InventoryWatcher.find(bot, class_1802.field_8786);
        if (slot < 0) return false;
        class_1937 level = bot.method_51469();
        class_2338 feet = target.method_24515();
        class_2680 state = level.method_8320(feet);
        if (!state.method_26220(level, feet).method_1110() || !state.method_26227().method_15769()
                || state.method_27852(class_2246.field_10343)) return false;
        level.method_8501(feet, class_2246.field_10343.method_9564());
        inv.method_5438(slot).method_7934(1);
        McCompat.swing(bot, class_1268.field_5808);
        VexLog.detail(TellaRix.LOGGER, "[TellaRix] '{}' webs {}.", bot.method_5820(), target.method_5820());
        return true;
    }
}
