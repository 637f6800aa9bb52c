/*
 * Drives a bot through a ground dash at a target using a hotbar stack that has the field_63631
 * component and a lunge enchantment. The first tick call that passes every start check marks the
 * dash active. Every call, including that first one, re-checks the target, the distance and the
 * bot's state, steers the bot level at the target, and holds a non-spear slot until the bot is
 * grounded and charged. It then selects the spear and triggers the component's action. stop
 * restores the slot saved at the start and sets a cooldown that tick counts down on every call.
 */
package tellarix.bot.ai;

import net.minecraft.class_12125;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

import tellarix.EffectiveSettings;
import tellarix.util.BotCommands;
import tellarix.util.EnchantmentUtils;
import tellarix.util.InventoryUtils;

public final class SpearDashController {
    /**
     * Compared with the dist argument of tick: a dash starts only within [9, 64], ends without
     * cooldown below 5, and ends with a cooldown above 64.
     */
    private static final double START_DIST = 9.0;
    private static final double STOP_DIST = 5.0;
    private static final double MAX_DIST = 64.0;
    /**
     * Largest vertical gap, in blocks, between bot and target that usable accepts.
     */
    private static final double MAX_DY = 3.0;
    /**
     * Number of calls the spear stays selected after a lunge before a hand slot is selected again.
     */
    private static final int SPEAR_OUT_TICKS = 3;
    /**
     * Least value method_7261(0.5f) must reach before a lunge fires.
     */
    private static final float CHARGE = 0.9f;
    /**
     * Upper bound on the one-block steps laneClear samples along the path.
     */
    private static final int LANE_BLOCKS = 6;
    /**
     * Both cooldowns count tick calls; the longer one follows two dud lunges in a row.
     */
    private static final int COOLDOWN_TICKS = 40;
    private static final int DUD_COOLDOWN_TICKS = 300;

    private final class_3222 bot;
    private final MinecraftServer server;

    private boolean active;
    /**
     * Calls left before switching away from the spear; nonzero only right after a lunge.
     */
    private int spearOut;
    private int cooldown;
    /**
     * Slot selected when the dash began, restored by stop; -1 while no dash runs.
     */
    private int prevSlot = -1;
    private int duds;
    /**
     * Speed recorded just before a lunge and compared on the next call; -1 means no lunge awaits
     * that check.
     */
    private double speedBeforeDash = -1;

    public SpearDashController(class_3222 bot, MinecraftServer server) {
        this.bot = bot;
        this.server = server;
    }

    public boolean isExecuting() {
        return active;
    }

    /**
     * Returns true while the dash keeps control of the bot this call, false when it declines to
     * start or has just stopped. The cooldown drops before anything else, so a cooldown of 40
     * keeps the dash from starting on the next 39 calls.
     */
    public boolean tick(class_1309 target, double dist) {
        if (cooldown > 0) {
            cooldown--;
        }

        if (!active) {
            if (cooldown > 0 || target == null || !target.method_5805()) {
                return false;
            }
            if (dist < START_DIST || dist > MAX_DIST) {
                return false;
            }
            if (!usable(target)) {
                return false;
            }
            if (!EffectiveSettings.of(bot.method_5820()).techniques().spearDash) {
                return false;
            }
            // The dash stands aside when the hotbar holds both a mace and a wind charge.
            if (spearSlot() < 0 || hasWindChargeMaceKit() || !laneClear(target)) {
                return false;
            }
            active = true;
            spearOut = 0;
            duds = 0;
            speedBeforeDash = -1;
            // Saved before any slot change so stop can put the earlier selection back.
            prevSlot = InventoryUtils.selected(bot.method_31548());
        }

        // Re-checked on every call because the hotbar, target and distance change mid-dash; losing
        // the target or spear costs a cooldown, while closing within 5 blocks ends with none.
        int spear = spearSlot();
        if (target == null || !target.method_5805() || spear < 0 || dist > MAX_DIST) {
            stop(COOLDOWN_TICKS);
            return false;
        }
        if (dist < STOP_DIST) {
            stop(0);
            return false;
        }
        if (!usable(target)) {
            stop(COOLDOWN_TICKS);
            return false;
        }

        // A dash that barely raised speed counts as a dud; two in a row give up for longer.
        if (speedBeforeDash >= 0) {
            double speedAfterDash = bot.method_18798().method_37267();
            duds = speedAfterDash < speedBeforeDash + 0.3 ? duds + 1 : 0;
            speedBeforeDash = -1;
            if (duds >= 2) {
                stop(DUD_COOLDOWN_TICKS);
                return false;
            }
        }

        double dx = target.method_23317() - bot.method_23317();
        double dz = target.method_23321() - bot.method_23321();
        // Yaw from the horizontal offset alone: a target straight along +z gives 0 degrees, one
        // straight along -x gives 90. Pitch is then set to 0 so the bot looks level.
        float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        bot.method_36456(yaw);
        bot.field_6241 = yaw;
        bot.method_36457(0f);
        BotCommands.moveForward(server, bot.method_5820());
        BotCommands.setSprinting(server, bot.method_5820(), true);
        bot.method_5728(true);

        class_1661 inv = bot.method_31548();

        // While spearOut counts down, no new lunge can fire; on reaching zero the hand slot is
        // selected again.
        if (spearOut > 0) {
            if (--spearOut == 0) {
                InventoryUtils.select(inv, handSlot(spear));
            }
            return true;
        }

        // Between lunges a non-spear slot is held, and the call that selects it returns without
        // lunging.
        int hand = handSlot(spear);
        if (InventoryUtils.selected(inv) != hand) {
            InventoryUtils.select(inv, hand);
            return true;
        }
        // Keeps steering and moving each call until the bot is grounded and the charge reaches
        // 0.9.
        if (!bot.method_24828() || bot.method_7261(0.5f) < CHARGE) {
            return true;
        }
        // The lane is checked again just before lunging because the bot has moved since the start.
        if (!laneClear(target)) {
            stop(COOLDOWN_TICKS);
            return false;
        }

        class_1799 stack = inv.method_5438(spear);
        class_12125 pw = stack.method_58694(class_9334.field_63631);
        if (pw == null) {
            stop(COOLDOWN_TICKS);
            return false;
        }
        // Taken before the action so the next call can measure how much speed the lunge added.
        speedBeforeDash = bot.method_18798().method_37267();
        InventoryUtils.select(inv, spear);
        pw.method_75242(bot, class_1304.field_6173);
        // The spear stays selected for this call and the next three.
        spearOut = SPEAR_OUT_TICKS;
        return true;
    }

    /**
     * Stops without a cooldown, and only while active, so an idle controller's running cooldown is
     * left untouched.
     */
    public void reset() {
        if (active) {
            stop(0);
        }
    }

    /**
     * Dud count is kept here and cleared when a new dash starts or a lunge is no dud.
     */
    private void stop(int cooldownTicks) {
        if (prevSlot >= 0) {
            InventoryUtils.select(bot.method_31548(), prevSlot);
        }
        prevSlot = -1;
        active = false;
        spearOut = 0;
        speedBeforeDash = -1;
        // Assigned rather than added, so stop(0) clears whatever cooldown remained.
        cooldown = cooldownTicks;
    }

    /**
     * Fails when any of five bot state checks holds, when the height gap exceeds 3 blocks, or when
     * method_6057 fails for the target.
     */
    private boolean usable(class_1309 target) {
        if (bot.method_5799() || bot.method_5771() || bot.method_6128() || bot.method_5765() || bot.method_6115()) {
            return false;
        }
        if (Math.abs(target.method_23318() - bot.method_23318()) > MAX_DY) {
            return false;
        }
        return bot.method_6057(target);
    }

    /**
     * Walks the horizontal direction to the target one block at a time, for min(6, floor(len))
     * steps at the bot's feet row; a target 3.7 blocks away gives 3 columns, one 20 blocks away
     * gives 6. Each column needs open feet and head blocks. Its floor must pass the state test and
     * not be either of two excluded blocks. When the floor passes the method_1110 shape test, the
     * block under it must fail that test and pass the state test.
     */
    private boolean laneClear(class_1309 target) {
        class_1937 level = bot.method_51469();
        double dx = target.method_23317() - bot.method_23317();
        double dz = target.method_23321() - bot.method_23321();
        double len = Math.sqrt(dx * dx + dz * dz);
        // A target almost straight above or below gives no horizontal direction, so the lane
        // counts as blocked.
        if (len < 0.001) {
            return false;
        }
        dx /= len;
        dz /= len;
        int steps = (int) Math.min(LANE_BLOCKS, Math.floor(len));
        // The 0.01 nudge keeps a y of 63.995 on block row 64 instead of flooring it to 63.
        int y = (int) Math.floor(bot.method_23318() + 0.01);
        // One mutable position is reused, so each method_10103 call overwrites it; p holds the
        // floor's coordinates when the floor shape is queried and the lower block's when that one
        // is.
        class_2338.class_2339 p = new class_2338.class_2339();
        for (int i = 1; i <= steps; i++) {
            int x = (int) Math.floor(bot.method_23317() + dx * i);
            int z = (int) Math.floor(bot.method_23321() + dz * i);
            if (!open(level, p.method_10103(x, y, z)) || !open(level, p.method_10103(x, y + 1, z))) {
                return false;
            }
            class_2680 floor = level.method_8320(p.method_10103(x, y - 1, z));
            if (floor.method_26220(level, p).method_1110()) {
                class_2680 lower = level.method_8320(p.method_10103(x, y - 2, z));
                if (lower.method_26220(level, p).method_1110() || !lower.method_26227().method_15769()) {
                    return false;
                }
            }
            if (!floor.method_26227().method_15769()
                    || floor.method_27852(class_2246.field_10092)
                    || floor.method_27852(class_2246.field_17350)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Open means passing the shape and state tests and not being one of three excluded blocks.
     */
    private static boolean open(class_1937 level, class_2338 p) {
        class_2680 state = level.method_8320(p);
        return state.method_26220(level, p).method_1110()
                && state.method_26227().method_15769()
                && !state.method_27852(class_2246.field_10036)
                && !state.method_27852(class_2246.field_10343)
                && !state.method_27852(class_2246.field_16999);
    }

    /**
     * First hotbar slot, 0 to 8, whose stack has the field_63631 component the lunge calls, is not
     * the field_49814 item, and has lunge at level 1 or more; -1 when none.
     */
    private int spearSlot() {
        class_1661 inv = bot.method_31548();
        for (int i = 0; i < 9; i++) {
            class_1799 s = inv.method_5438(i);
            if (s.method_57826(class_9334.field_63631) && !s.method_31574(class_1802.field_49814)
                    && EnchantmentUtils.hasEnchantAtLeast(s, "lunge", 1)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Chooses the slot held between lunges: the first empty non-spear hotbar slot, else the first
     * stack lacking all four listed components, else prevSlot if it is not the spear, else the
     * slot after the spear. With the spear in slot 8 and nothing else fitting, (8 + 1) % 9 gives
     * slot 0.
     */
    private int handSlot(int spear) {
        class_1661 inv = bot.method_31548();
        int plain = -1;
        for (int i = 0; i < 9; i++) {
            if (i == spear) {
                continue;
            }
            class_1799 s = inv.method_5438(i);
            if (s.method_7960()) {
                return i;
            }
            if (plain < 0 && !s.method_57826(class_9334.field_55878) && !s.method_57826(class_9334.field_50077)
                    && !s.method_57826(class_9334.field_63631) && !s.method_57826(class_9334.field_63632)) {
                plain = i;
            }
        }
        if (plain >= 0) {
            return plain;
        }
        return prevSlot >= 0 && prevSlot != spear ? prevSlot : (spear + 1) % 9;
    }

    /**
     * Both items may sit in any hotbar slots; each needs just one match.
     */
    private boolean hasWindChargeMaceKit() {
        class_1661 inv = bot.method_31548();
        boolean mace = false, windCharge = false;
        for (int i = 0; i < 9; i++) {
            class_1799 s = inv.method_5438(i);
            if (s.method_31574(class_1802.field_49814)) {
                mace = true;
            } else if (s.method_31574(class_1802.field_49098)) {
                windCharge = true;
            }
        }
        return mace && windCharge;
    }
}
