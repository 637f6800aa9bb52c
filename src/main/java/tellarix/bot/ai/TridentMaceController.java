/*
 * Runs a multi-phase attack for a bot with a riptide trident and a mace in its hotbar. It charges
 * the trident looking straight up, launches upward twice, launches once more while facing the
 * target, then selects the mace and strikes once the fall check passes. tick counts down two
 * cooldowns and dispatches on the current Phase. Each handler returns whether the controller still
 * controls the bot this call. Every phase after IDLE aborts when either item leaves the hotbar.
 * abort restores the slot saved at the start and sets a 70-call cooldown; a finished strike sets
 * 140 instead.
 */
package tellarix.bot.ai;

import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_1313;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1890;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3489;
import net.minecraft.class_3532;
import net.minecraft.server.MinecraftServer;

import tellarix.EffectiveSettings;
import tellarix.TellaRix;
import tellarix.bot.InventoryWatcher;
import tellarix.compat.McCompat;
import tellarix.settings.TechniqueConfig;
import tellarix.util.BotCommands;
import tellarix.util.BotMath;
import tellarix.util.EnchantmentUtils;
import tellarix.util.EquipmentSync;
import tellarix.util.InventoryUtils;
import tellarix.util.StunSlam;
import tellarix.util.VexLog;

public final class TridentMaceController {
    /**
     * Least riptide level a hotbar trident needs to be picked.
     */
    public static final int REQUIRED_RIPTIDE_LEVEL = 3;
    /**
     * Farthest dist, in blocks, at which the combo may begin.
     */
    private static final double TRIGGER_RANGE = 28.0;
    private static final double MIN_FALL_DIST = 1.5;
    /**
     * Cooldown after a finished strike; abort uses half of it, 70 calls.
     */
    private static final int COOLDOWN_TICKS = 140;
    /**
     * Per-phase limits in calls: passing the charge or smash limit aborts, while passing the up or
     * dive limit moves on to the next phase.
     */
    private static final int MAX_CHARGE_TICKS = 24;
    private static final int MAX_RIPTIDE_UP_TICKS = 50;
    private static final int MAX_DIVE_TICKS = 45;
    private static final int MAX_SMASH_TICKS = 50;
    /**
     * Upward launches fired before the dive.
     */
    private static final int RIPTIDE_UP_COUNT = 2;
    /**
     * Calls that must pass between two launches.
     */
    private static final int RIPTIDE_COOLDOWN = 6;
    private static final float UP_PITCH = -89.0f;
    /**
     * Calls the trident is held in use before each launch.
     */
    private static final int CHARGE_TICKS = 12;

    private enum Phase { IDLE, CHARGING, RIPTIDE_UP, RIPTIDE_DIVE, SMASHING }

    private Phase phase = Phase.IDLE;
    private int phaseTick;
    private int cooldown;
    private int riptidesLeft;
    private int riptideCooldown;
    /**
     * Shared between the CHARGING phase and fireRiptide; reset after each launch and when entering
     * the dive.
     */
    private int chargeTicks;
    private int tridentSlot = -1;
    private int maceSlot = -1;
    private int prevSlot;

    private final StunSlam stunSlam = new StunSlam();
    private final class_3222 bot;
    private final MinecraftServer server;

    public TridentMaceController(class_3222 bot, MinecraftServer server) {
        this.bot = bot;
        this.server = server;
    }

    /**
     * Both cooldowns drop on every call, whatever the phase, so a launch cooldown also runs out
     * across phase changes.
     */
    public boolean tick(class_1309 target, double dist) {
        if (cooldown > 0) {
            cooldown--;
        }
        if (riptideCooldown > 0) {
            riptideCooldown--;
        }
        return switch (phase) {
            case IDLE -> tickIdle(target, dist);
            case CHARGING -> tickCharging();
            case RIPTIDE_UP -> tickRiptideUp(target);
            case RIPTIDE_DIVE -> tickRiptideDive(target);
            case SMASHING -> tickSmashing(target);
        };
    }

    public boolean isExecuting() {
        return phase != Phase.IDLE;
    }

    public void reset() {
        // Aborts only when grounded, so a bot reset mid-flight keeps its phase.
        if (phase != Phase.IDLE && bot.method_24828()) {
            abort();
        }
    }

    public static boolean hasComboInHotbar(class_3222 bot) {
        return findRiptideTridentSlot(bot) >= 0 && findMaceSlot(bot) >= 0;
    }

    /**
     * Besides the hotbar items, the bot must meet mayRiptide at this moment.
     */
    public static boolean canAttempt(class_3222 bot) {
        if (!hasComboInHotbar(bot)) {
            return false;
        }
        return mayRiptide(bot);
    }

    /**
     * Starts only for a live target within 28 blocks, with no cooldown, on the ground, able to
     * riptide, with both items in the hotbar and the roll setting on. The slots found here are
     * reused by later phases, while comboItemsPresent re-scans on each call.
     */
    private boolean tickIdle(class_1309 target, double dist) {
        if (target == null || !target.method_5805()) {
            return false;
        }
        if (cooldown > 0 || dist > TRIGGER_RANGE) {
            return false;
        }
        if (!bot.method_24828()) {
            return false;
        }
        if (!mayRiptide(bot)) {
            return false;
        }
        tridentSlot = findRiptideTridentSlot(bot);
        maceSlot = findMaceSlot(bot);
        if (tridentSlot < 0 || maceSlot < 0) {
            return false;
        }

        if (!EffectiveSettings.of(bot.method_5820()).roll()) {
            return false;
        }
        // Saved so abort can restore the earlier selection.
        prevSlot = InventoryUtils.selected(bot.method_31548());
        riptidesLeft = RIPTIDE_UP_COUNT;
        chargeTicks = 0;
        enterPhase(Phase.CHARGING);
        return true;
    }

    /**
     * Halts movement, selects the trident, looks up and keeps it in use; after 12 calls it enters
     * RIPTIDE_UP.
     */
    private boolean tickCharging() {
        phaseTick++;
        if (!comboItemsPresent()) {
            abort();
            return false;
        }
        if (phaseTick > MAX_CHARGE_TICKS) {
            abort();
            return false;
        }
        BotCommands.stopMoving(server, bot.method_5820());
        bot.method_5728(false);
        InventoryUtils.select(bot.method_31548(), tridentSlot);
        bot.method_36457(UP_PITCH);
        bot.field_6241 = bot.method_36454();
        class_1799 trident = bot.method_6047();
        if (!trident.method_31574(class_1802.field_8547)) {
            abort();
            return false;
        }
        if (!bot.method_6115()) {
            bot.method_6019(class_1268.field_5808);
        }
        chargeTicks++;
        if (chargeTicks >= CHARGE_TICKS) {
            // chargeTicks is left at 12, so the first upward fireRiptide raises it to 13 and
            // launches on the very first RIPTIDE_UP call.
            enterPhase(Phase.RIPTIDE_UP);
        }
        return true;
    }

    /**
     * riptidesLeft drops only on a real launch. Trace: launch on call 1, then the 6-call cooldown
     * runs to 0 on call 7, then 12 charging calls give the second launch on call 18, provided
     * mayRiptide holds. Call 19 enters the dive.
     */
    private boolean tickRiptideUp(class_1309 target) {
        phaseTick++;
        if (target == null || !target.method_5805()) {
            abort();
            return false;
        }
        if (!comboItemsPresent()) {
            abort();
            return false;
        }
        if (phaseTick > MAX_RIPTIDE_UP_TICKS) {
            chargeTicks = 0;
            enterPhase(Phase.RIPTIDE_DIVE);
            return true;
        }
        InventoryUtils.select(bot.method_31548(), tridentSlot);
        bot.method_36457(UP_PITCH);
        bot.field_6241 = bot.method_36454();

        if (riptidesLeft <= 0) {
            chargeTicks = 0;
            enterPhase(Phase.RIPTIDE_DIVE);
            return true;
        }
        if (riptideCooldown > 0) {
            return true;
        }
        if (fireRiptide(UP_PITCH, bot.method_36454())) {
            riptidesLeft--;
            riptideCooldown = RIPTIDE_COOLDOWN;
        }
        return true;
    }

    /**
     * Faces the target with steering on and charges one more launch, which starts once the
     * cooldown is 0; that launch goes straight to SMASHING with the mace selected. If 45 calls
     * pass first, the mace is selected without a launch.
     */
    private boolean tickRiptideDive(class_1309 target) {
        phaseTick++;
        if (target == null || !target.method_5805()) {
            abort();
            return false;
        }
        if (!comboItemsPresent()) {
            abort();
            return false;
        }
        if (phaseTick > MAX_DIVE_TICKS) {
            InventoryUtils.select(bot.method_31548(), maceSlot);
            enterPhase(Phase.SMASHING);
            return true;
        }

        faceTowardTarget(target, true);
        // Reselected every call so fireRiptide keeps building the charge on the trident.
        InventoryUtils.select(bot.method_31548(), tridentSlot);
        if (riptideCooldown <= 0 && mayRiptide(bot) && fireRiptide(bot.method_36455(), bot.method_36454())) {
            riptideCooldown = RIPTIDE_COOLDOWN;
            InventoryUtils.select(bot.method_31548(), maceSlot);
            enterPhase(Phase.SMASHING);
        }
        return true;
    }

    /**
     * Each call selects the mace, aims at the target and moves toward it. A strike needs the
     * target within attackRange and the fall check to pass. Without method_6057 sight the bot
     * waits while airborne and aborts once landed. Landing without a strike also aborts.
     */
    private boolean tickSmashing(class_1309 target) {
        phaseTick++;
        if (target == null || !target.method_5805()) {
            abort();
            return false;
        }
        if (!comboItemsPresent()) {
            abort();
            return false;
        }
        if (phaseTick > MAX_SMASH_TICKS) {
            abort();
            return false;
        }
        InventoryUtils.select(bot.method_31548(), maceSlot);
        faceTowardTarget(target, false);
        driftToward(target);
        double dist = bot.method_5739(target);
        boolean inRange = dist <= EffectiveSettings.of(bot.method_5820()).attackRange();
        // Needs field_6017 above 1.5 and MaceSmashGates to allow the bonus.
        boolean hasFall = bot.field_6017 > MIN_FALL_DIST && MaceSmashGates.botMayUseSmashFallBonus(bot);
        // Ground contact in the first three smashing calls does not count as landing.
        boolean landed = bot.method_24828() && phaseTick > 3;

        if (inRange && hasFall) {
            if (!bot.method_6057(target)) {
                if (landed) {
                    abort();
                    return false;
                }
                return true;
            }
            bot.method_5728(true);
            EffectiveSettings ssEffs = EffectiveSettings.of(bot.method_5820());
            TechniqueConfig ssCfg = ssEffs.techniques();
            // StunSlam may answer HOLD to keep the bot waiting on later calls; any answer other
            // than HOLD or SMASHED makes this method perform the mace hit itself.
            StunSlam.Result ssRes = stunSlam.tick(bot, target, findAxeSlot(), maceSlot, ssCfg.stunSlamVariant,
                    ssCfg.stunSlam, ssEffs);
            if (ssRes == StunSlam.Result.HOLD) {
                return true;
            }
            if (ssRes != StunSlam.Result.SMASHED) {
                InventoryUtils.select(bot.method_31548(), maceSlot);
                EquipmentSync.syncNow(bot);
                bot.method_7324(target);
                McCompat.swing(bot, class_1268.field_5808);
            }
            // abort sets a 70-call cooldown, which is then overwritten with the full 140 after a
            // strike.
            abort();
            cooldown = COOLDOWN_TICKS;
            return true;
        }
        if (landed) {
            abort();
            return false;
        }
        return true;
    }

    /**
     * Returns true only on the call that launches. Each earlier call re-aims, keeps the trident in
     * use and raises chargeTicks; from 0, the 12th call launches. A failed launch keeps
     * chargeTicks, so the next call retries at once.
     */
    private boolean fireRiptide(float pitch, float yaw) {
        if (!mayRiptide(bot)) {
            return false;
        }
        bot.method_36456(yaw);
        bot.method_36457(pitch);
        bot.field_6241 = yaw;
        InventoryUtils.select(bot.method_31548(), tridentSlot);
        class_1799 stack = bot.method_6047();
        if (!stack.method_31574(class_1802.field_8547)) {
            return false;
        }
        if (!bot.method_6115()) {
            bot.method_6019(class_1268.field_5808);
        }
        chargeTicks++;
        if (chargeTicks < CHARGE_TICKS) {
            return false;
        }
        boolean launched = launchRiptide(bot, stack, pitch, yaw);
        if (launched) {
            chargeTicks = 0;
        }
        return launched;
    }

    /**
     * Adds a velocity of length strength along the yaw and pitch direction to the bot's current
     * motion, then runs the follow-up calls and plays the field_14717 sound. Returns false when
     * the world is not a class_3218, when no strength can be found, or when the direction is zero.
     */
    static boolean launchRiptide(class_3222 bot, class_1799 stack, float pitch, float yaw) {
        if (!(bot.method_51469() instanceof class_3218 level)) {
            return false;
        }
        float strength = class_1890.method_60123(stack, bot);
        // Fall back to a strength derived from the riptide level when the game reports none.
        if (strength <= 0.0f) {
            int riptideLevel = EnchantmentUtils.getEnchantLevel(stack, "riptide");
            if (riptideLevel <= 0) {
                return false;
            }
            // Level 3 gives 1.5 + 0.75 × 2 = 3.0; level 1 gives 1.5.
            strength = 1.5f + 0.75f * (riptideLevel - 1);
        }
        // Degrees are converted with 0.017453292, that is pi/180. Pitch -89 gives dirY =
        // -sin(-89°) ≈ 1.0 and a horizontal part of cos(89°) ≈ 0.017, so an upward launch is
        // almost vertical.
        float dirX = -class_3532.method_15374(yaw * 0.017453292f) * class_3532.method_15362(pitch * 0.017453292f);
        float dirY = -class_3532.method_15374(pitch * 0.017453292f);
        float dirZ = class_3532.method_15362(yaw * 0.017453292f) * class_3532.method_15362(pitch * 0.017453292f);
        // The sin/cos vector already has unit length, so dividing by norm scales it to exactly
        // strength; the check only rejects a zero result.
        float norm = class_3532.method_15355(dirX * dirX + dirY * dirY + dirZ * dirZ);
        if (norm < 0.0001f) {
            return false;
        }
        dirX *= strength / norm;
        dirY *= strength / norm;
        dirZ *= strength / norm;
        class_243 before = bot.method_18798();
        bot.method_18799(before.method_1031(dirX, dirY, dirZ));
        bot.field_64356 = true;
        McCompat.markVelocityDirty(bot);
        VexLog.detail(TellaRix.LOGGER, "[TridentMace] {} LAUNCH strength={} pitch={} yaw={} delta {} -> {}",
                bot.method_5820(), strength, pitch, yaw, before, bot.method_18798());
        bot.method_40126(20, 8.0f, stack);
        if (bot.method_24828()) {
            bot.method_5784(class_1313.field_6308, new class_243(0.0, 1.1999999, 0.0));
        }
        level.method_43129(null, bot,
                class_3417.field_14717.comp_349(),
                class_3419.field_15248, 1.0f, 1.0f);
        bot.method_6021();
        return true;
    }

    /**
     * With riptideAnywhere on, always allowed; otherwise one of two bot state checks must hold, or
     * method_8520 at the bot's block. By && precedence, a null world only removes that third
     * alternative.
     */
    static boolean mayRiptide(class_3222 bot) {
        var effs = EffectiveSettings.of(bot.method_5820());
        if (effs.riptideAnywhere()) {
            return true;
        }
        return bot.method_5799() || bot.method_5721()
                || bot.method_51469() != null
                        && bot.method_51469().method_8520(bot.method_24515());
    }

    /**
     * Aims at a point 35% up the target's height, with offsets taken from the bot's method_33571
     * position and method_23320 height; BotMath.diveLookAngles turns them into yaw and pitch.
     */
    private void faceTowardTarget(class_1309 target, boolean steering) {
        float[] look = BotMath.diveLookAngles(
                bot.method_36454(),
                target.method_23317() - bot.method_33571().field_1352,
                target.method_23318() + target.method_17682() * 0.35 - bot.method_23320(),
                target.method_23321() - bot.method_33571().field_1350,
                steering);
        float yaw = look[0];
        float pitch = look[1];
        bot.method_36456(yaw);
        bot.method_36457(pitch);
        bot.field_6241 = yaw;
    }

    /**
     * Moves toward the target beyond 1.5 blocks, setting method_5728 true only beyond 3; within
     * 1.5 it stops and clears that flag.
     */
    private void driftToward(class_1309 target) {
        String name = bot.method_5820();
        double dist = bot.method_5739(target);
        if (dist > 1.5) {
            BotCommands.moveToward(server, bot, target.method_23317() - bot.method_23317(),
                    target.method_23321() - bot.method_23321());
            bot.method_5728(dist > 3.0);
        } else {
            BotCommands.stopMoving(server, name);
            bot.method_5728(false);
        }
    }

    private boolean comboItemsPresent() {
        return findRiptideTridentSlot(bot) >= 0 && findMaceSlot(bot) >= 0;
    }

    /**
     * Every transition resets phaseTick, so each phase's limit counts from its own start.
     */
    private void enterPhase(Phase next) {
        VexLog.detail(TellaRix.LOGGER, "[TridentMace] {} phase {} -> {} (chargeTicks={}, riptidesLeft={}, onGround={})",
                bot.method_5820(), phase, next, chargeTicks, riptidesLeft, bot.method_24828());
        phase = next;
        phaseTick = 0;
    }

    /**
     * Ends any item use, restores the slot saved at the start and clears the launch counters.
     */
    private void abort() {
        if (bot.method_6115()) {
            bot.method_6075();
        }
        InventoryUtils.select(bot.method_31548(), prevSlot);
        cooldown = COOLDOWN_TICKS / 2;
        riptidesLeft = 0;
        riptideCooldown = 0;
        chargeTicks = 0;
        enterPhase(Phase.IDLE);
    }

    /**
     * First hotbar slot whose stack has the field_42612 tag, or -1; passed to StunSlam.
     */
    private int findAxeSlot() {
        class_1661 inv = bot.method_31548();
        for (int i = 0; i < 9; i++) {
            if (inv.method_5438(i).method_31573(class_3489.field_42612)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * InventoryWatcher.find must first report a trident inside the hotbar; the loop then returns
     * the first hotbar trident with riptide 3 or more, which need not be that same slot.
     */
    private static int findRiptideTridentSlot(class_3222 bot) {
        int s = InventoryWatcher.find(bot, class_1802.field_8547);
        if (s < 0 || s >= 9) {
            return -1;
        }
        var inv = bot.method_31548();
        for (int i = 0; i < 9; i++) {
            class_1799 st = inv.method_5438(i);
            if (!st.method_31574(class_1802.field_8547)) {
                continue;
            }
            if (EnchantmentUtils.hasEnchantAtLeast(st, "riptide", REQUIRED_RIPTIDE_LEVEL)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * First hotbar slot holding the field_49814 item, or -1.
     */
    private static int findMaceSlot(class_3222 bot) {
        var inv = bot.method_31548();
        for (int i = 0; i < 9; i++) {
            if (inv.method_5438(i).method_31574(class_1802.field_49814)) {
                return i;
            }
        }
        return -1;
    }
}
