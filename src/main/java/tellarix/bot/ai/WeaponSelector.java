package tellarix.bot.ai;

import net.minecraft.class_1309;
import net.minecraft.class_1661;
import net.minecraft.class_1764;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;
import net.minecraft.class_3489;

import tellarix.EffectiveSettings;
import tellarix.bot.InventoryWatcher;
import tellarix.perf.CacheVerify;
import tellarix.util.InventoryUtils;

/**
 * Picks and equips the best melee / projectile weapon for the present situation.
 */
public final class WeaponSelector {

    /**
     * EMPTY means an empty hand; OTHER covers any stack that none of the checks in getType match.
     */
    public enum WeaponType { SWORD, AXE, BOW, CROSSBOW, MACE, OTHER, EMPTY }

    /** Distance beyond which the bot prefers a projectile weapon over melee (if it has ammo / is loaded). */
    public static final double RANGE_SWITCH = 7.0;

    private final class_3222 bot;

    public WeaponSelector(class_3222 bot) {
        this.bot = bot;
    }

    /**
     * Switch to the best weapon and return its type.
     * @param target          the target (may be null)
     * @param dist            distance to the target
     * @param effectivelyBlocking true if the target is blocking; an axe is taken when no sword is in the hotbar
     */
    public WeaponType selectWeapon(class_1309 target, double dist, boolean effectivelyBlocking) {
        class_1661 inv = bot.method_31548();

        // Projectiles at range.
        if (dist > RANGE_SWITCH && new EffectiveSettings(bot.method_5820()).useBows()) {
            // Read once and reused: the bow needs arrows, and so does an unloaded crossbow.
            boolean hasArrows = hasArrows();
            if (hasArrows) {
                // A bow in the hotbar without arrows is passed over, so the crossbow can still be
                // tried.
                int bow = bestInHotbar(WeaponType.BOW);
                if (bow >= 0) {
                    InventoryUtils.select(inv, bow);
                    return WeaponType.BOW;
                }
            }
            int crossbow = bestInHotbar(WeaponType.CROSSBOW);
            // A crossbow is taken if there are arrows to load it, or if it is already loaded even
            // with no arrows. Otherwise the selection drops to melee.
            if (crossbow >= 0 && (hasArrows || class_1764.method_7781(inv.method_5438(crossbow)))) {
                InventoryUtils.select(inv, crossbow);
                return WeaponType.CROSSBOW;
            }
        }

        // Melee against a blocking target: a sword, or an axe when there is no sword.
        int sword = -2;
        // -2 means "not looked up yet", and -1 means "looked up, none found". This lets the sword
        // scan below run only when the blocking branch has not already done it.
        if (effectivelyBlocking) {
            sword = bestInHotbar(WeaponType.SWORD);
            // The axe is only searched for when the hotbar holds no sword. With a sword, control
            // falls through to the sword selection.
            int axe = sword < 0 ? bestInHotbar(WeaponType.AXE) : -1;
            if (axe >= 0 && sword < 0) {
                InventoryUtils.select(inv, axe);
                return WeaponType.AXE;
            }
        }
        if (sword == -2) sword = bestInHotbar(WeaponType.SWORD);
        if (sword >= 0) {
            InventoryUtils.select(inv, sword);
            return WeaponType.SWORD;
        }
        // This is reached only when no sword is in the hotbar, whatever the blocking flag.
        int axe = bestInHotbar(WeaponType.AXE);
        if (axe >= 0) {
            InventoryUtils.select(inv, axe);
            return WeaponType.AXE;
        }

        // Nothing in the hotbar: pull the best melee from storage and select it.
        int pulled = pullBestMeleeFromInventory();
        // A negative result means nothing was moved. The type is read back from the moved stack,
        // so it is SWORD or AXE.
        if (pulled >= 0) {
            InventoryUtils.select(inv, pulled);
            return getType(inv.method_5438(pulled));
        }

        // Last-ditch: a mace, then an empty hand.
        int mace = bestInHotbar(WeaponType.MACE);
        if (mace >= 0) {
            InventoryUtils.select(inv, mace);
            return WeaponType.MACE;
        }
        // Picks the first empty hotbar slot, 0 to 8.
        for (int s = 0; s < 9; ++s) {
            if (inv.method_5438(s).method_7960()) { InventoryUtils.select(inv, s); return WeaponType.EMPTY; }
        }
        // No slot is selected here, so the hand keeps whatever it held.
        return WeaponType.OTHER;
    }

    /** Select the best crossbow in the hotbar, if any; returns true if one is now in hand. */
    public boolean selectCrossbowIfAvailable() {
        int crossbow = bestInHotbar(WeaponType.CROSSBOW);
        if (crossbow >= 0) {
            InventoryUtils.select(bot.method_31548(), crossbow);
            return true;
        }
        return false;
    }

    /** Classify the currently held item. */
    public WeaponType currentType() { return getType(bot.method_6047()); }

    /**
     * Exact item checks run before the tag checks, so an item matching both is classified by the
     * earlier line.
     */
    public static WeaponType getType(class_1799 stack) {
        if (stack.method_7960()) return WeaponType.EMPTY;
        if (stack.method_31574(class_1802.field_8102)) return WeaponType.BOW;
        if (stack.method_31574(class_1802.field_8399)) return WeaponType.CROSSBOW;
        if (stack.method_31574(class_1802.field_49814)) return WeaponType.MACE;
        if (stack.method_31573(class_3489.field_42611)) return WeaponType.SWORD;
        if (stack.method_31573(class_3489.field_42612)) return WeaponType.AXE;
        return WeaponType.OTHER;
    }

    /**
     * Slot 40 is the offhand, the last of the 41 slots.
     */
    private boolean hasArrows() {
        // Arrows in the inventory.
        if (InventoryWatcher.find(bot, class_3489.field_18317) >= 0) return true;
        // Or in the offhand.
        return bot.method_31548().method_5438(40).method_31573(class_3489.field_18317);
    }

    /** Move the best melee weapon from the stored inventory (slots 9–35) into the hotbar; returns its hotbar slot. */
    private int pullBestMeleeFromInventory() {
        class_1661 inv = bot.method_31548();
        // bestScore starts at 0, so a weapon scoring 0 or less is never pulled. With strict ">",
        // ties keep the lowest slot.
        int best = -1; double bestScore = 0;
        for (int i = 9; i < 36; ++i) {
            class_1799 s = inv.method_5438(i);
            WeaponType t = getType(s);
            if (t == WeaponType.SWORD || t == WeaponType.AXE) {
                double sc = ItemEvaluator.scoreWeapon(s);
                if (sc > bestScore) { bestScore = sc; best = i; }
            }
        }
        if (best < 0) return -1;
        // The slot returned by moveToHotbarSafe is passed through unchanged.
        return InventoryUtils.moveToHotbarSafe(inv, best);
    }

    /** Best hotbar slot holding {@code wanted}, or -1. Items are only scored once a second match turns up;
     *  with cache verification on, the result is checked against {@link #bestInHotbarScoringAll}. */
    private int bestInHotbar(WeaponType wanted) {
        class_1661 inv = bot.method_31548();
        // With a single match, the slot is returned unscored. Scoring starts when a second match
        // appears. For example, swords in slots 2 and 5 scoring 3.0 and 5.0 give 2 as the baseline
        // at slot 5, and 5.0 > 3.0 yields 5. Ties keep the earlier slot, as in
        // bestInHotbarScoringAll.
        int best = -1; double bestScore = -1; int first = -1;
        for (int s = 0; s < 9; ++s) {
            class_1799 it = inv.method_5438(s);
            if (getType(it) != wanted) continue;
            if (first < 0) { first = s; continue; }
            if (best < 0) {
                bestScore = scoreFor(inv.method_5438(first), wanted); best = first;
            }
            double sc = scoreFor(it, wanted);
            if (sc > bestScore) { bestScore = sc; best = s; }
        }
        int result = best >= 0 ? best : first;
        // Verification rescans and rescores the whole hotbar, so it doubles the work while ON.
        if (CacheVerify.ON) {
            CacheVerify.check("bestInHotbar", result == bestInHotbarScoringAll(wanted));
        }
        return result;
    }

    /** Unconditionally scores every hotbar slot of {@code wanted} and returns the best-scoring one (ties → first seen). */
    private int bestInHotbarScoringAll(WeaponType wanted) {
        class_1661 inv = bot.method_31548();
        int best = -1; double bestScore = -1;
        for (int s = 0; s < 9; ++s) {
            class_1799 it = inv.method_5438(s);
            if (getType(it) != wanted) continue;
            double sc = scoreFor(it, wanted);
            if (sc > bestScore) { bestScore = sc; best = s; }
        }
        return best;
    }

    /**
     * SWORD, AXE and any other type fall through to scoreWeapon.
     */
    private static double scoreFor(class_1799 it, WeaponType wanted) {
        // Loaded scores 2.0 and unloaded 1.0, so a loaded crossbow wins over any unloaded one. All
        // bows score 1.0, so the first bow in the hotbar wins.
        if (wanted == WeaponType.CROSSBOW) return class_1764.method_7781(it) ? 2.0 : 1.0; // prefer loaded
        if (wanted == WeaponType.BOW) return 1.0;
        if (wanted == WeaponType.MACE) return ItemEvaluator.scoreMace(it);
        return ItemEvaluator.scoreWeapon(it);
    }
}
