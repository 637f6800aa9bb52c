/*
 * Runs a four-phase wind charge and mace combo that the caller drives by calling tick once per
 * server tick. IDLE checks settings, target, range, cooldown and hotbar gear before it starts.
 * LAUNCHING fires the wind charge on its second tick. AIRBORNE holds the mace and steers until the
 * bot is falling, and SMASHING strikes once in range. Phase, phaseTick, the remembered slots and
 * cooldownLeft persist between calls, so each instance serves one bot. Every path back to IDLE
 * reselects prevSlot; all but reset also set a cooldown.
 */
package tellarix.bot.ai;

import java.util.Random;

import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_3489;
import net.minecraft.server.MinecraftServer;

import tellarix.EffectiveSettings;
import tellarix.bot.InventoryWatcher;
import tellarix.compat.McCompat;
import tellarix.settings.TechniqueConfig;
import tellarix.util.BotCommands;
import tellarix.util.BotMath;
import tellarix.util.EquipmentSync;
import tellarix.util.InventoryUtils;
import tellarix.util.StunSlam;
import tellarix.util.SwapEngine;

/**
 * Controls the WindChargeMace combo: wind charge launch + mace smash.
 */
public final class MaceController {

    /**
     * The phase chooses which handler tick runs, and handlers change it only through enterPhase,
     * which also zeroes phaseTick.
     */
    private enum Phase { IDLE, LAUNCHING, AIRBORNE, SMASHING }

    private Phase phase             = Phase.IDLE;
    /**
     * Handlers increment this before using it, so the first tick spent in a phase sees 1.
     */
    private int   phaseTick         = 0;
    /**
     * IDLE refuses to start while this is above zero. It is set to 40 after a completed smash and
     * to 20 after an abort or a failed roll.
     */
    private int   cooldownLeft      = 0;
    private double launchY          = 0;
    private double targetHeight     = 0;
    /**
     * The hotbar slot held before the combo began, restored by reset, abort and a finished smash.
     */
    private int   prevSlot          = 0;
    /**
     * Both slots are looked up again each time a combo starts, and -1 means none was found.
     */
    private int   maceSlot          = -1;
    private int   windChargeSlot    = -1;

    // Tuning
    private static final int    MAX_AIRBORNE_TICKS  = 80;   // 4s in the air at most
    /**
     * Counts only SMASHING ticks. AIRBORNE has its own 80-tick limit.
     */
    private static final int    MAX_SMASH_TICKS     = 40;   // 2s to close and whack
    private static final int    COOLDOWN_TICKS      = 40;   // 2s before next combo
    /**
     * Compared with the bot's field_6017 using a strict greater-than, so exactly 1.5 is not
     * enough.
     */
    private static final double MIN_FALL_DIST       = 1.5;  // fall distance needed for a smash
    /**
     * Checked only in IDLE against the dist the caller passes in. SMASHING measures its own
     * distance with method_5739.
     */
    private static final double TRIGGER_RANGE       = 7.0;  // max distance to start the combo

    /**
     * A new EffectiveSettings is built on each call, so a settings change applies on the next
     * SMASHING tick.
     */
    private double attackRange() {
        return new EffectiveSettings(bot.method_5820()).attackRange();
    }
    private static final Random RNG = new Random();

    private final class_3222       bot;
    private final MinecraftServer server;
    private final StunSlam         stunSlam = new StunSlam();

    public MaceController(class_3222 bot, MinecraftServer server) {
        this.bot    = bot;
        this.server = server;
    }

    /**
     * Advances the combo by one tick.
     * @return true while the combo is controlling the bot
     */
    public boolean tick(class_1309 target, double dist) {
        // The countdown runs before dispatch, so IDLE sees the reduced value. After a 20-tick
        // cooldown is set, the 20th later call is the first that may start a combo.
        if (cooldownLeft > 0) { cooldownLeft--; }

        switch (phase) {
            case IDLE      -> { return tickIdle(target, dist); }
            case LAUNCHING -> { return tickLaunching(); }
            case AIRBORNE  -> { return tickAirborne(target); }
            case SMASHING  -> { return tickSmashing(target); }
        }
        // Unreachable while phase holds one of the four enum values.
        return false;
    }

    public boolean isExecuting() {
        return phase != Phase.IDLE;
    }

    /** Both a mace and wind charges are present in the hotbar. */
    public boolean hasGearForCombo() {
        return findMaceSlot() >= 0 && findWindChargeSlot() >= 0;
    }

    /** Clean reset — restores the previous slot, clears combo state. */
    public void reset() {
        // The slot is restored only while a combo is running, so calling reset in IDLE leaves the
        // current selection alone; cooldownLeft is not cleared.
        if (phase != Phase.IDLE) {
            InventoryUtils.select(bot.method_31548(), prevSlot);
        }
        phase      = Phase.IDLE;
        phaseTick  = 0;
    }

    private boolean tickIdle(class_1309 target, double dist) {
        if (!EffectiveSettings.of(bot.method_5820()).techniques().windchargeMace) { return false; }
        if (target == null || !target.method_5805()) { return false; }
        if (cooldownLeft > 0) { return false; }
        if (!bot.method_24828()) { return false; }
        if (dist > TRIGGER_RANGE) { return false; }
        // With wcFullCooldownDiscipline on, no combo starts while the method_7357 check on a stack
        // of the item findWindChargeSlot searches for returns true.
        if (new EffectiveSettings(bot.method_5820()).techniques().wcFullCooldownDiscipline
                && bot.method_7357().method_7904(new class_1799(class_1802.field_49098))) { return false; }

        maceSlot        = findMaceSlot();
        windChargeSlot  = findWindChargeSlot();
        if (maceSlot < 0 || windChargeSlot < 0) { return false; }

        // A failed roll still costs 20 ticks, so the roll is retried at most once per second
        // rather than every tick.
        if (!EffectiveSettings.of(bot.method_5820()).roll()) {
            // try again later
            cooldownLeft = 20;
            return false;
        }

        // prevSlot is read before any select in this combo, so it is the slot the bot held when
        // the combo began.
        prevSlot     = bot.method_31548().method_67532();
        // The goal height is fixed for the whole jump, so AIRBORNE compares against the same value
        // on every tick.
        targetHeight = rollTargetHeight();
        enterPhase(Phase.LAUNCHING);
        return true;
    }

    private boolean tickLaunching() {
        phaseTick++;
        String botName = bot.method_5820();

        // Hold the wind charge, look down and stand still
        InventoryUtils.select(bot.method_31548(), windChargeSlot);
        bot.method_36457(80.0f);
        BotCommands.stopMoving(server, botName);
        bot.method_5728(false);

        // The first LAUNCHING tick only aims and stops movement. On the second tick the jump and
        // the wind charge happen together, which is why launchY is read just before.
        if (phaseTick >= 2) {
            // Snapshot Y before launch so AIRBORNE can measure gained height
            launchY = bot.method_23318();

            boolean crouchBoost = new EffectiveSettings(bot.method_5820()).techniques().wcCrouchBoost;
            if (crouchBoost) bot.method_5660(true);
            BotCommands.jumpOnce(server, bot.method_5820());
            fireWindCharge();
            // The flag is set after the shot, so the first faceTarget call in AIRBORNE releases
            // the crouch one tick later.
            if (crouchBoost) { crouchBoostActive = true; } // released again in faceTarget
            enterPhase(Phase.AIRBORNE);
        }
        return true;
    }

    private boolean tickAirborne(class_1309 target) {
        phaseTick++;

        // Returning false right after abort hands control back to the caller on this same tick.
        if (target == null || !target.method_5805()) { abort(); return false; }

        // Max airborne guard
        if (phaseTick > MAX_AIRBORNE_TICKS) { abort(); return false; }

        // The mace is selected every airborne tick, not only once.
        InventoryUtils.select(bot.method_31548(), maceSlot);

        // Gain height = current Y minus the Y we recorded at launch
        double heightGained = bot.method_23318() - launchY;
        double yVel         = bot.method_18798().field_1351;

        faceTarget(target);
        driftToward(target);

        // START THE FALL when EITHER:
        //   (a) Hit the vertical goal AND already descending, OR
        //   (b) Descending after more than 20 ticks in the air, so the
        //       bot doesn't get stuck in AIRBORNE if the climb fell short.
        boolean reachedGoal  = yVel < -0.05 && heightGained >= targetHeight;
        // Example: if the climb peaks at 3.2 blocks against a 4.6 goal, reachedGoal never holds,
        // and SMASHING starts on the first tick after tick 20 with yVel below -0.05. The 80-tick
        // guard only catches a bot that never falls that fast.
        boolean climbTimedOut = yVel < -0.05 && phaseTick > 20;

        if (reachedGoal || climbTimedOut) {
            enterPhase(Phase.SMASHING);
        }
        return true;
    }

    private boolean tickSmashing(class_1309 target) {
        phaseTick++;

        if (target == null || !target.method_5805()) { abort(); return false; }
        if (phaseTick > MAX_SMASH_TICKS)         { abort(); return false; }

        InventoryUtils.select(bot.method_31548(), maceSlot);
        faceTarget(target);
        driftToward(target);

        double dist       = bot.method_5739(target);
        boolean inRange   = dist <= attackRange();
        boolean hasFall   = bot.field_6017 > MIN_FALL_DIST && MaceSmashGates.botMayUseSmashFallBonus(bot);
        // Ground contact counts as landing only after three SMASHING ticks.
        boolean landed    = bot.method_24828() && phaseTick > 3;

        if (inRange && hasFall) {
            // Wait for line of sight to the target
            if (!bot.method_6057(target)) {
                if (landed) { abort(); return false; }
                return true;
            }
            bot.method_5728(true);
            var ssEffs = EffectiveSettings.of(bot.method_5820());
            var ssCfg  = ssEffs.techniques();
            StunSlam.Result res = stunSlam.tick(bot, target, findAxeSlot(), maceSlot,
                    ssCfg.stunSlamVariant, ssCfg.stunSlam, ssEffs);
            // HOLD keeps the combo in SMASHING so StunSlam can continue on later ticks, and those
            // ticks still count toward the 40-tick limit.
            if (res == StunSlam.Result.HOLD) { return true; }
            // Any result other than HOLD or SMASHED falls back to a direct mace hit after a forced
            // equipment sync.
            if (res != StunSlam.Result.SMASHED) {
                // StunSlam didn't smash: re-select mace, force-sync, plain hit
                InventoryUtils.select(bot.method_31548(), maceSlot);
                EquipmentSync.syncNow(bot);
                bot.method_7324(target);
                McCompat.swing(bot, class_1268.field_5808);
            }
            // Success restores the slot and applies the full 40-tick cooldown rather than the 20
            // used by abort.
            InventoryUtils.select(bot.method_31548(), prevSlot);
            cooldownLeft = COOLDOWN_TICKS;
            enterPhase(Phase.IDLE);
            return false; // combo complete
        }

        // Reaching the ground without being both in range and falling far enough counts as a miss.
        if (landed) { abort(); return false; } // didn't connect
        return true;
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private void enterPhase(Phase next) {
        phase     = next;
        phaseTick = 0;
    }

    /**
     * Shared exit for AIRBORNE and SMASHING failures, and tick returns false on the tick it runs.
     */
    private void abort() {
        InventoryUtils.select(bot.method_31548(), prevSlot);
        cooldownLeft = 20; // 1s abort cooldown
        enterPhase(Phase.IDLE);
    }

    private void fireWindCharge() {
        // The same 80 used as pitch in tickLaunching is passed here.
        SwapEngine.fireWindCharge(bot, windChargeSlot, 80f);
    }

    private int findMaceSlot() {
        // Only when the watcher sees a mace in the hotbar: pick the best-graded hotbar mace
        var watched = InventoryWatcher.find(bot, class_1802.field_49814);
        // The InventoryWatcher result only gates the search. Any index outside 0 to 8 gives -1,
        // while the slot returned comes from the scoring loop below.
        if (watched < 0 || watched >= 9) { return -1; }
        class_1661 inv = bot.method_31548();
        int best = -1; double bestS = -1;
        for (int i = 0; i < 9; i++) {
            var st = inv.method_5438(i);
            if (!st.method_31574(class_1802.field_49814)) { continue; }
            double s = ItemEvaluator.scoreMace(st);
            // A strict greater-than keeps the lowest slot among equal scores. bestS starts at -1,
            // so any higher score replaces it.
            if (s > bestS) { bestS = s; best = i; }
        }
        return best;
    }

    private int findAxeSlot() {
        var inv = bot.method_31548();
        for (int i = 0; i < 9; i++) {
            // The first hotbar match wins, and -1 is passed on to StunSlam when there is none.
            if (inv.method_5438(i).method_31573(class_3489.field_42612)) return i;
        }
        return -1;
    }

    private int findWindChargeSlot() {
        int i = InventoryWatcher.find(bot, class_1802.field_49098);
        // Negative results pass through and indices of 9 or more become -1, so callers see either
        // a hotbar slot or a negative.
        return i < 9 ? i : -1;
    }

    /**
     * nextDouble lies in [0, 1), so the goal lies in [4.0, 5.0).
     */
    private double rollTargetHeight() {
        // Random goal height of 4-5 blocks above the launch point
        return 4.0 + RNG.nextDouble();
    }

    /** Set while the bot still crouches from the launch; released in faceTarget. */
    private boolean crouchBoostActive = false;

    /**
     * Created once per controller and reused by every driftToward call.
     */
    private final DiveLead lead = new DiveLead();

    private void faceTarget(class_1309 target) {
        // The first call after a crouch-boost launch releases the crouch, so the crouch lasts from
        // the launch to the first AIRBORNE tick.
        if (crouchBoostActive) {
            bot.method_5660(false);
            crouchBoostActive = false;
        }
        var hitPref = new EffectiveSettings(bot.method_5820()).techniques().wcHitPreference;
        double aimY = target.method_23318();
        // Without HORIZONTAL, or while method_7261(0f) is 0.9 or less, the aim stays at the
        // target's method_23318 value.
        if (hitPref == TechniqueConfig.HitPreference.HORIZONTAL && bot.method_7261(0f) > 0.9f) {
            // aim at the upper body once the attack is nearly charged
            aimY = target.method_23320() - 0.4;
        }
        // Horizontal offsets start from the bot's method_33571 position, while the vertical offset
        // starts from method_23320.
        float[] look = BotMath.overheadSafeAngles(bot.method_36454(),
                target.method_23317() - bot.method_33571().field_1352,
                aimY - bot.method_23320(),
                target.method_23321() - bot.method_33571().field_1350);
        bot.method_36456(look[0]);
        bot.method_36457(look[1]);
        // field_6241 receives the same yaw given to method_36456.
        bot.field_6241 = look[0];
    }

    private void driftToward(class_1309 target) {
        String name  = bot.method_5820();

        // DIVE LEAD: steer toward where the target will be when the bot
        // has dropped to its eye height.
        double gap  = java.lang.Math.max(0.0, bot.method_23318() - target.method_23320());
        double startVy = java.lang.Math.min(0.0, bot.method_18798().field_1351);
        var    td   = DiveLead.ticksToDrop(gap, startVy);
        class_243 aimPt = lead.lead(target, td);

        double dx   = aimPt.field_1352 - bot.method_23317();
        double dz   = aimPt.field_1350 - bot.method_23321();
        double horiz = java.lang.Math.sqrt(dx * dx + dz * dz);
        // dist combines horizontal distance to the led point with vertical distance to the
        // target's own Y. Example: horiz 1.0 and 3 blocks above gives about 3.16, so the bot keeps
        // moving and the flag below is true.
        double dist = java.lang.Math.sqrt(horiz * horiz
                + java.lang.Math.pow(target.method_23318() - bot.method_23318(), 2));

        // Moves toward the aimed spot; once over it, stops and drops straight down.
        if (dist > 1.5 && horiz > 0.05) {
            BotCommands.moveToward(server, bot, dx, dz);
            bot.method_5728(dist > 3.0);
        } else {
            BotCommands.stopMoving(server, name);   // hard stop, don't slide past
            bot.method_5728(false);
        }
    }
}
