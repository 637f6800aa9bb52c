package tellarix.bot.ai;

import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_1661;
import net.minecraft.class_1802;
import net.minecraft.class_3222;

import tellarix.TellaRix;
import tellarix.bot.InventoryWatcher;
import tellarix.util.InventoryUtils;
import tellarix.util.VexLog;

/** Ender pearl throws of one bot. */
public final class EnderPearlController {
    /** Pitch of a short throw, a little below level: the pearl lands some 7 blocks away on flat ground. */
    private static final float SHORT_PITCH = 10.0f;

    private final class_3222 bot;

    public EnderPearlController(class_3222 bot) {
        this.bot = bot;
    }

    /**
     * Throws a short pearl straight away from {@code target}, to buy room, from the first pearl in the inventory
     * (brought to the hotbar) and back to the slot held.
     * @return true when a pearl was thrown; false with no pearl, one cooling down, or a refused throw
     */
    public boolean tryThrow(class_1309 target) {
        class_1661 inv = bot.method_31548();
        int slot = InventoryWatcher.find(bot, class_1802.field_8634);
        if (slot < 0 || bot.method_7357().method_7904(inv.method_5438(slot))) return false;
        slot = InventoryUtils.moveToHotbarSafe(inv, slot);
        double dx = bot.method_23317() - target.method_23317(), dz = bot.method_23321() - target.method_23321();
        float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        bot.method_36456(yaw);
        bot.field_6241 = yaw;
        bot.method_36457(SHORT_PITCH);
        int held = InventoryUtils.selected(inv);
        InventoryUtils.select(inv, slot);
        boolean thrown = bot.field_13974.method_14256(bot, bot.method_51469(), inv.method_5438(slot), class_1268.field_5808).method_23665();
        InventoryUtils.select(inv, held);
        if (thrown) VexLog.detail(TellaRix.LOGGER, "[TellaRix] '{}' throws a pearl away from {}.", bot.method_5820(), target.method_5820());
        return thrown;
    }
}
