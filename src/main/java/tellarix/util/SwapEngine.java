package tellarix.util;

import net.minecraft.class_1268;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Quick swaps: a bot selects a hotbar slot, uses its item as a player would and goes back to the slot it held,
 * all within one tick. The players watching are shown the item that stays in hand, not the one swapped in.
 */
public final class SwapEngine {
    /** Ticks the kept item is shown for after a quick swap. */
    private static final int SHOW_TICKS = 2;

    private SwapEngine() {
    }

    /**
     * Fires the wind charge in hotbar {@code slot} along the bot's yaw at {@code pitch}.
     * @return false when the slot holds no wind charge, it is cooling down or the use was refused
     */
    public static boolean fireWindCharge(class_3222 bot, int slot, float pitch) {
        class_1661 inv = bot.method_31548();
        if (slot < 0 || slot >= 9) return false;
        class_1799 charge = inv.method_5438(slot);
        if (!charge.method_31574(class_1802.field_49098) || bot.method_7357().method_7904(charge)) return false;
        int held = InventoryUtils.selected(inv);
        if (held != slot) HeldShow.show(bot, inv.method_5438(held), SHOW_TICKS);
        InventoryUtils.select(inv, slot);
        bot.method_36457(pitch);
        boolean fired = bot.field_13974.method_14256(bot, bot.method_51469(), charge, class_1268.field_5808).method_23665();
        InventoryUtils.select(inv, held);
        return fired;
    }

    /**
     * Jumps and, in the same tick, fires the wind charge in {@code slot} straight down, so its burst adds to the
     * jump. Only from the ground.
     * @return whether the launch happened
     */
    public static boolean sameTickJumpAndWc(MinecraftServer server, class_3222 bot, int slot) {
        if (!bot.method_24828()) return false;
        bot.method_6043();
        return fireWindCharge(bot, slot, 90.0f);
    }
}
