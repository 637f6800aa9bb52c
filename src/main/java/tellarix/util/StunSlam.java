package tellarix.util;

import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_3222;

import tellarix.EffectiveSettings;
import tellarix.TellaRix;
import tellarix.compat.McCompat;

/**
 * The stun slam that ends a mace combo against a raised shield: an axe hit disables the shield, then the mace
 * smashes. Variant 1 swings the axe on one call and smashes on the next; variant 2 does both in the same call.
 * Against a target that is not blocking, with no axe or when switched off, it leaves the hit to the caller.
 * One instance per combo controller: it remembers a pending axe hit between calls.
 */
public final class StunSlam {
    /** HOLD: the axe hit landed, call again to smash. SMASHED: the mace hit was made. SKIPPED: nothing done. */
    public enum Result { HOLD, SMASHED, SKIPPED }

    /** Server ticks a pending axe hit waits for its smash; later calls start over. */
    private static final int SMASH_WINDOW = 10;

    private boolean axed;
    private long axedAt;

    public Result tick(class_3222 bot, class_1309 target, int axeSlot, int maceSlot, int variant, boolean enabled,
            EffectiveSettings effs) {
        long now = bot.method_5682().method_3780();
        if (axed && now - axedAt <= SMASH_WINDOW) {
            axed = false;
            hit(bot, target, maceSlot);
            return Result.SMASHED;
        }
        axed = false;
        if (!enabled || axeSlot < 0 || !target.method_6039() || bot.method_5739(target) > effs.attackRange()) {
            return Result.SKIPPED;
        }
        hit(bot, target, axeSlot);
        VexLog.detail(TellaRix.LOGGER, "[TellaRix] '{}' stuns {}'s shield (variant {})", bot.method_5820(),
                target.method_5820(), variant);
        if (variant == 2) {
            hit(bot, target, maceSlot);
            return Result.SMASHED;
        }
        axed = true;
        axedAt = now;
        return Result.HOLD;
    }

    private static void hit(class_3222 bot, class_1309 target, int slot) {
        InventoryUtils.select(bot.method_31548(), slot);
        EquipmentSync.syncNow(bot);
        bot.method_7324(target);
        McCompat.swing(bot, class_1268.field_5808);
    }
}
