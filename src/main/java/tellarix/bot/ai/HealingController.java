package tellarix.bot.ai;

import java.util.Random;

import net.minecraft.class_1268;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2392;
import net.minecraft.class_243;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_4174;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

import tellarix.BotSettings;
import tellarix.EffectiveSettings;
import tellarix.TellaRix;
import tellarix.compat.McCompat;
import tellarix.perf.RealPlayers;
import tellarix.util.BotCommands;
import tellarix.util.EquipmentSync;
import tellarix.util.InventoryUtils;
import tellarix.util.LavaRisk;
import tellarix.util.LedgeGuard;
import tellarix.util.SwapEngine;
import tellarix.util.VexLog;
import tellarix.voice.VoiceLines;

/**
 * Behaviour while healing. Owns whether a bot is currently healing (isHealing).
 *
 * The bot eats to recover HP or hunger. While eating it backs away from the
 * target, pursues a target that is far away or fleeing, or, with a mace and
 * wind charges at hand, heals in the air and smashes on the way down.
 */
public final class HealingController {

	private static final float SAFE_HP = 14.0F;
	/** Food level at or below which the bot is "hungry" and eats a food item. */
	private static final int HUNGER_EAT_THRESHOLD = 10;
	/** Food level at or below which the bot counts as starving. */
	private static final int STARVING_LEVEL = 6;
	private static final int HUNGER_FULL_THRESHOLD = 16;

	/** Set after a shield break; raises the retreat threshold by 4 HP. */
	private boolean shieldBroken = false;

	private static final double RETREAT_SAFE_DIST = 12.0;
	/** Eat ticks after which food vanilla has not eaten is consumed directly. */
	private static final int FORCE_CONSUME_TICKS = 40;
	/** Eat ticks after which a bite counts as stuck. */
	private static final int EAT_TIMEOUT = 80;
	/** Ticks to wait after a bite before the next one. */
	private static final int EAT_COOLDOWN_TICKS = 20;
	/** Longest a single heal may run. */
	private static final int MAX_HEAL_TICKS = 400;

	public void setShieldBroken(boolean broken) { this.shieldBroken = broken; }

	private float shieldBrokenBonus() {
		return shieldBroken ? 4.0F : 0.0F;
	}

	/** Retreat threshold for the current settings, plus the shield-break penalty. */
	private float lowHpThreshold() {
		return lowHpThreshold(0.0F);
	}

	private float lowHpThreshold(float boost) {
		// For example, retreatHp 8 plus the shield penalty 4 plus a boost 2 wants 14; with max
		// health 20 the cap is 19.
		float want = EffectiveSettings.of(botName).retreatHp(bot) + shieldBrokenBonus() + boost;
		// Capped one below max health.
		return Math.min(want, bot.method_6063() - 1.0F);
	}

	/** HP a heal must reach before it ends: at least SAFE_HP and 4 above the
	 *  retreat threshold, capped at max health. */
	private float safeHp() {
		// For example, a threshold of 8 gives max(14, 12) = 14, and a threshold of 12 after a
		// shield break gives 16, both capped at max health.
		return Math.min(Math.max(SAFE_HP, lowHpThreshold() + 4.0F), bot.method_6063());
	}

	private static final Random RNG = new Random();

	private final class_3222 bot;
	private final MinecraftServer server;
	private final String botName;

	/**
	 * Only enterHealing sets this and only exitHealing clears it.
	 */
	private boolean isHealing = false;
	/** The current heal was started by hunger alone. */
	private boolean hungerOnlyHeal = false;
	/** The current heal ends after a single item. */
	private boolean oneGapMode = false;
	private boolean retreatEnabled = false;
	private int healTicks = 0;
	/**
	 * -1 means no bite is running; otherwise it holds the slot being eaten from.
	 */
	private int eatingSlot = -1;
	private int shieldStallTicks = 0;
	private int eatingTicks = 0;
	/** Stack size when the bite started; a drop means one item was eaten. */
	private int eatingStartCount = 0;
	/** Ticks before a new heal may start. */
	private int reentryCd = 0;
	private boolean forceConsumed = false;
	private int eatCooldownLeft = 0;

	public HealingController(class_3222 bot, MinecraftServer server) {
		this.bot = bot;
		this.server = server;
		this.botName = bot.method_5820();
	}

	public boolean isHealing() { return isHealing; }

	/** Same as isHealing(). */
	public boolean isRetreating() { return isHealing; }

	/** Abort an in-progress heal. Does NOT set the re-entry cooldown, so a new
	 *  heal can start next tick. */
	public void abortHealing() { exitHealing(); }

	/**
	 * Runs once per tick. Returns true only while a heal is still running after this tick's
	 * movement and eating. It returns false when no heal runs, when the heal ended this tick, or
	 * when an air smash struck.
	 */
	public boolean tick(boolean inCombat, class_1309 target, boolean crystalling) {
		float hp        = bot.method_6032();
		int foodLevel   = bot.method_7344().method_7586();
		// A sync request only counts for the tick after it was raised.
		boolean syncReq = syncHealRequested;
		syncHealRequested = false;
		// Counted down every tick, crystal ticks included.
		if (gapBuyCooldown > 0) gapBuyCooldown--;
		if (pressTicks > 0) pressTicks--;

		// Crystal fights with a totem in reserve are not interrupted by a heal.
		if (crystalling && countTotems() >= 1 && !starving()) {
			if (isHealing) exitHealing();
			return false;
		}
		// Counted down after the crystal check, so the re-entry cooldown does not run out while
		// the bot is crystalling; the gap and press counters above still do.
		if (reentryCd > 0) reentryCd--;

		if (!isHealing) {
			// The re-entry lockout is bypassed at 6 HP or below, or when starving.
			if (reentryCd > 0 && hp > 6.0F && !starving()) return false;
			// Let an airborne mace combo land before starting a heal.
			if (maceComboAirborne && !bot.method_24828() && !starving() && ticksToGround() < 34) return false;
			// Press window: keep fighting while totems and hp hold up.
			if (pressTicks > 0) {
				// The press holds only while the totem count has not fallen below the snapshot,
				// the offhand still has a totem, and at most 4 HP was lost. For example, pressHp
				// 18 keeps pressing down to hp 14.
				if (!starving() && countTotems() >= pressTotems && hasOffhandTotem()
						&& hp >= pressHp - PRESS_HIT_HP) return false;
				// Any failed check ends the press window for good, not just for this tick.
				pressTicks = 0;
			}

			float thresholdBoost = 0.0F;
			boolean aheadOnHp = false;
			if (target != null && target.method_5805()) {
				float targetHp = target.method_6032();
				// For example, hp 10 against a target at 15 gives 14 < 15, so the retreat
				// threshold rises by 2.
				if (hp + 4.0F < targetHp) {
					thresholdBoost = 2.0F;
				} else if (hp > targetHp + 2.0F) {
					aheadOnHp = true;
				}
			}
			boolean lowHp = hp <= lowHpThreshold(thresholdBoost);
			boolean lowHunger = foodLevel <= HUNGER_EAT_THRESHOLD;
			boolean sync = syncReq && hp < bot.method_6063() - 2.0F;
			// Finish a nearly dead target instead of eating.
			if (target != null && target.method_5805() && target.method_6032() <= 4.0F && hp > 6.0F && !lowHunger) {
				return false;
			}
			// Top up while the target is far away.
			boolean distanceHeal = !lowHp && !lowHunger && !sync && target != null && target.method_5805()
					&& bot.method_5739(target) >= 10.0 && hp <= bot.method_6063() - 4.0F;
			if (lowHp || lowHunger || sync || distanceHeal) {
				// A hunger-only heal prefers regular food, leaving the two special items for HP
				// heals; it falls back to them only when there is nothing else.
				boolean hungerOnly = lowHunger && !lowHp && !sync;
				boolean air = !hungerOnly && inCombat && canAirHeal(target);
				int slot = hungerOnly ? findBestRegularFood(-1) : findBestFood();
				if (hungerOnly && slot < 0) slot = findBestFood();
				// With no food nothing is entered and no cooldown is set, so the trigger is
				// checked again every tick.
				if (slot >= 0) {
					boolean retreat = lowHp && EffectiveSettings.of(botName).retreat() && inCombat;
					hungerOnlyHeal = hungerOnly;
					// && binds tighter than ||, so this reads aheadOnHp || distanceHeal || (air &&
					// hp >= safeHp()), and a hunger-only heal is never one-gap.
					oneGapMode = (aheadOnHp || distanceHeal || air && hp >= safeHp()) && !hungerOnly;
					boolean flee = retreat && !aheadOnHp && !distanceHeal;
					// A gap is bought only for a grounded flee, with no ordered retreat, in
					// ADVANCED healing mode.
					if (flee && !air && !EffectiveSettings.of(botName).retreatOrdered()
							&& EffectiveSettings.of(botName).healingMode() == BotSettings.HealingMode.ADVANCED
							&& target != null) {
						buyHealingGap(target);
					}
					enterHealing(slot, flee);
					// Set after enterHealing; only exitHealing clears it again.
					airHeal = air;
				}
			}
		}

		if (!isHealing) return false;
		healTicks++;
		// A hunger-only heal ends once food is above 10, a one-gap air heal waits for full HP, and
		// every other heal ends at safeHp().
		if (hungerOnlyHeal ? foodLevel > HUNGER_EAT_THRESHOLD
				: (oneGapMode && airHeal ? hp >= bot.method_6063() : hp >= safeHp())) {
			exitHealing();
			return false;
		}
		// 400 ticks is about 20 s at 20 ticks per second; the 60-tick lockout keeps the timed-out
		// heal from restarting at once.
		if (healTicks > MAX_HEAL_TICKS) {
			TellaRix.LOGGER.warn("[TellaRix] '{}' heal timed out.", botName);
			reentryCd = 60;
			exitHealing();
			return false;
		}
		// A grounded heal can turn into an air heal partway through, but only when a wind charge
		// is already in the hotbar.
		if (!airHeal && !hungerOnlyHeal && inCombat && hotbarWindCharge() >= 0 && canAirHeal(target)) {
			airHeal = true;
		}
		// A strike has already ended the heal, so none of the steps below may run.
		if (airHeal && airSmash(target)) return false;
		if (airHeal) tickAirHeal(target);
		else tickRetreat(target);
		tickEating();
		return isHealing;
	}

	public void reset() {
		pressTicks = 0;
		exitHealing();
	}

	/** Totems anywhere in the inventory, armor slots and offhand included. */
	private int countTotems() {
		class_1661 inv = bot.method_31548();
		int count = 0;
		// Indexes 0-40 cover the main grid, the armor slots and the offhand.
		for (int i = 0; i <= OFFHAND_SLOT; i++) {
			if (inv.method_5438(i).method_31574(class_1802.field_8288)) count++;
		}
		return count;
	}

	private boolean maceComboAirborne = false;

	public void setMaceComboAirborne(boolean v) { this.maceComboAirborne = v; }

	/** Abort the heal AND set a re-entry cooldown, so the bot does not immediately
	 *  re-trigger another heal. */
	public void forceAbortWithLockout(int ticks) {
		// max keeps a longer lockout that is already running from being cut short.
		this.reentryCd = Math.max(this.reentryCd, ticks);
		exitHealing();
	}

	/** Ask for a heal on the next tick, taken if the bot is more than 2 HP below max. */
	public void requestSyncHeal() { this.syncHealRequested = true; }

	/** True when the food level is at or below STARVING_LEVEL. */
	public boolean starving() {
		return this.bot.method_7344().method_7586() <= STARVING_LEVEL;
	}

	/** Set by requestSyncHeal; read and cleared by the next tick. */
	private boolean syncHealRequested = false;

	/** Most wind-charge launches in one air heal. */
	private static final int AIR_HEAL_MAX_LAUNCHES = 8;
	/** Max distance to the target for an air heal. */
	private static final double AIR_HEAL_RANGE = 40.0;
	/** Press window after a heal ends, while the offhand holds a totem. */
	private static final int AIR_PRESS_TICKS = 60; // ~3 s
	/** HP the bot may lose during a press before the press ends. */
	private static final float PRESS_HIT_HP = 4.0F;
	/** Ticks to settle before firing the wind-charge jump. */
	private static final int AIR_PREP_TICKS   = 1;
	/** Length of a vanilla bite in ticks. */
	private static final int BITE_TICKS = 32;

	private boolean airHeal = false;
	private int airLaunches = 0;
	private int airPrepTicks = 0;
	private int pressTicks = 0;
	private int pressTotems = 0;
	private float pressHp = 0.0F;

	/** Fall distance needed before an air smash. */
	private static final double AIR_SMASH_FALL = 1.5;
	/** Largest drop the bot walks off while healing. */
	private static final int SAFE_DROP = 4;

	/** Inside this distance a pursuing bot stands still and eats. */
	private static final double PURSUE_HOLD_DIST = 6.0;
	/** Hard ceiling: beyond this, chase regardless of the target's motion. */
	private static final double PURSUE_FAR_DIST = 12.0;
	/** Ticks the target must move away before the bot chases it. */
	private static final int FLEE_CONFIRM_TICKS = 4;

	/** After an air heal with an offhand totem, keep pressing for a while unless
	 *  totems or HP drop. */
	private void startPress() {
		if (!airHeal || !hasOffhandTotem()) return;
		pressTicks   = AIR_PRESS_TICKS;
		pressTotems  = countTotems();
		pressHp      = bot.method_6032();
	}

	/** Is the offhand a totem right now? */
	private boolean hasOffhandTotem() {
		return bot.method_6079().method_31574(class_1802.field_8288);
	}

	/** True while this heal is a wind-charge air heal rather than a grounded bite. */
	public boolean isAirHealing() { return isHealing && airHeal; }

	/** True if an air heal can be launched: target alive and in range, bot not in
	 *  water or lava, not gliding or riding, a mace and a wind charge in the main
	 *  inventory, and room above. Moves the wind charge to the hotbar if needed. */
	private boolean canAirHeal(class_1309 target) {
		if (target == null || !target.method_5805() || bot.method_5739(target) > AIR_HEAL_RANGE) return false;
		if (bot.method_5799() || bot.method_5771() || bot.method_6128() || bot.method_5765()) return false;
		class_1661 inv = bot.method_31548();
		int mace = -1;
		int charge = -1;
		// Only slots 0-35 are searched, so a mace or charge in the offhand does not count.
		for (int i = 0; i < 36; i++) {
			class_1799 st = inv.method_5438(i);
			if (mace < 0 && st.method_31574(class_1802.field_49814)) mace = i;
			if (charge < 0 && st.method_31574(class_1802.field_49098)) charge = i;
		}
		if (mace < 0 || charge < 0 || !roomAbove()) return false;
		if (charge > 8) InventoryUtils.moveToHotbarSafe(inv, charge);
		return true;
	}

	/** True if the 3 blocks above the head are free of collision. */
	private boolean roomAbove() {
		// Starts two blocks above the feet position and checks three blocks upward from there.
		class_2338 head = bot.method_24515().method_10086(2);
		for (int up = 0; up < 3; up++) {
			class_2338 p = head.method_10086(up);
			if (!bot.method_51469().method_8320(p).method_26220(bot.method_51469(), p).method_1110()) return false;
		}
		return true;
	}

	/** Simulated ticks until the bot reaches the heightmap surface, capped at 60. */
	private int ticksToGround() {
		double ground = bot.method_51469().method_8598(class_2902.class_2903.field_13197, bot.method_24515())
				.method_10264();
		double y = bot.method_23318();
		double vy = bot.method_18798().field_1351;
		// At or below the heightmap surface, for example under a roof, the result is the cap of
		// 60.
		if (y < ground) return 60;
		for (int t = 1; t < 60; t++) {
			// Gravity 0.08 is applied first, then drag 0.98. From rest, tick 1 gives vy = -0.0784.
			vy = (vy - 0.08) * 0.98;
			y += vy;
			if (y <= ground) return t;
		}
		return 60;
	}

	private int hotbarWindCharge() {
		class_1661 inv = bot.method_31548();
		for (int i = 0; i < 9; i++)
			if (inv.method_5438(i).method_31574(class_1802.field_49098)) return i;
		return -1;
	}

	/**
	 * While airborne and falling far enough, with the target in attack range and
	 * in sight, drop the bite and smash it with a hotbar mace.
	 * @return true if it struck.
	 */
	private boolean airSmash(class_1309 target) {
		if (bot.method_24828()) return false;
		if (target == null || !target.method_5805()) return false;
		// Must be moving down with a fall distance above 1.5 blocks.
		if (bot.method_18798().field_1351 >= 0.0 || bot.field_6017 <= AIR_SMASH_FALL) return false;
		if (!MaceSmashGates.botMayUseSmashFallBonus(bot)) return false;
		if (bot.method_5739(target) > EffectiveSettings.of(botName).attackRange()
				|| !bot.method_6057(target)) return false;
		class_1661 inv = bot.method_31548();
		int mace = -1;
		for (int i = 0; i < 9 && mace < 0; i++)
			if (inv.method_5438(i).method_31574(class_1802.field_49814)) mace = i;
		if (mace < 0) return false;
		VexLog.detail(TellaRix.LOGGER, "[TellaRix] '{}' drops the bite to smash {} (fall {}).",
				botName, target.method_5820(), String.format("%.1f", bot.field_6017));
		// startPress must run before exitHealing, because it reads airHeal and exitHealing clears
		// it; in the other order a smash would never open a press window.
		startPress();
		// Stops the bite before the mace is selected and the attack is made.
		exitHealing();
		// Face the target's eyes, then strike.
		double dx = target.method_23317() - bot.method_23317(), dz = target.method_23321() - bot.method_23321();
		double dy = target.method_23320() - bot.method_23320();
		// A yaw of 0 faces +Z. For example, dx = -1 and dz = 0 give atan2(1, 0) = 90 degrees.
		float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
		bot.method_36456(yaw); bot.field_6241 = yaw;
		// Pitch is negative when the target's eyes are higher than the bot's eyes.
		bot.method_36457((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
		InventoryUtils.select(inv, mace);
		EquipmentSync.syncNow(bot);
		bot.method_7324(target);
		McCompat.swing(bot, class_1268.field_5808);
		return true;
	}

	/**
	 * One tick of air heal.
	 * Grounded: stand still and launch with a wind-charge jump, or fall back to a
	 * grounded retreat when out of launches, charges or room above.
	 * Airborne: face the target horizontally and move toward it.
	 */
	private void tickAirHeal(class_1309 target) {
		if (bot.method_24828()) {
			// Running out of launches or room above drops back to a grounded retreat for this
			// tick.
			int wc = (airLaunches >= AIR_HEAL_MAX_LAUNCHES || !roomAbove()) ? -1 : hotbarWindCharge();
			if (wc < 0) { tickRetreat(target); return; }
			if (bot.method_7357().method_7904(bot.method_31548().method_5438(wc))) {
				// Wind charge on cooldown: back away until it is ready.
				if (target != null && target.method_5805()) fleeFrom(target);
				else BotCommands.stopMoving(server, botName);
				this.airPrepTicks = 0;
				return;
			}
			BotCommands.stopMoving(server, botName); clearSprint();
			// With AIR_PREP_TICKS = 1, the first grounded tick only settles and the launch fires
			// on the second.
			if (this.airPrepTicks++ < AIR_PREP_TICKS) return; // settle; no impulse yet
			this.airPrepTicks = 0;
			// Only an accepted launch uses up one of the 8 allowed.
			if (SwapEngine.sameTickJumpAndWc(server, bot, wc)) airLaunches++;
			else VexLog.detail(TellaRix.LOGGER, "[TellaRix] '{}' air-heal launch refused (aim).", botName);
		} else {
			airPrepTicks = 0;
			if (target != null && target.method_5805()) {
				double dx = target.method_23317() - bot.method_23317(), dz = target.method_23321() - bot.method_23321();
				float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
				bot.method_36456(yaw); bot.field_6241 = yaw;
				// Compares squared lengths, so the bot stops within 1.5 blocks horizontally.
				if (dx * dx + dz * dz > 1.5 * 1.5) BotCommands.moveForward(server, botName);
				else BotCommands.stopMoving(server, botName);
			} else {
				BotCommands.stopMoving(server, botName);
			}
		}
	}


	/** Movement during a grounded heal: without retreat or target stand still;
	 *  otherwise back away from the target, or pursue it when it is far away or
	 *  has been moving away for a while. */
	private void tickRetreat(class_1309 target) {
		if (!retreatEnabled || target == null) {
			BotCommands.stopMoving(server, botName);
			clearSprint();
			return;
		}

		// Flight confirmation: must be moving away for N ticks before pursuing.
		if (isTargetFleeing(target)) {
			targetFleeingTicks++;
		} else {
			targetFleeingTicks = 0;
		}
		double dist = bot.method_5739(target);
		boolean farAway  = (dist > PURSUE_FAR_DIST);
		boolean confirmedFleeing = targetFleeingTicks >= FLEE_CONFIRM_TICKS;

		if (farAway || confirmedFleeing) {
			// Chase when at long range or target is confirmed fleeing.
			if (dist > PURSUE_HOLD_DIST) {
				pursueToward(target);
			} else {
				// Close enough — stand still and eat.
				BotCommands.stopMoving(server, botName);
				clearSprint();
			}
		} else if (dist >= PURSUE_FAR_DIST) {
			// Exactly at the far edge — hold position.
			BotCommands.stopMoving(server, botName);
			clearSprint();
		} else {
			// Normal range — back away while eating.
			fleeFrom(target);
		}
	}

	private int targetFleeingTicks = 0;

	/** True if the target moves horizontally away from the bot. */
	private boolean isTargetFleeing(class_1309 target) {
		class_243 vel = target.method_18798();
		double speed = Math.hypot(vel.field_1352, vel.field_1350);
		// Below 0.08 blocks per tick horizontally the target counts as standing still.
		if (speed < 0.08) return false;
		double dx = target.method_23317() - bot.method_23317(), dz = target.method_23321() - bot.method_23321();
		double len = Math.hypot(dx, dz);
		if (len < 0.01) return false;
		// This is the cosine of the angle between the target's motion and the direction away from
		// the bot; above 0.5 means within 60 degrees of straight away.
		double dot = (vel.field_1352 * dx + vel.field_1350 * dz) / (speed * len);
		return dot > 0.5;
	}


	private void pursueToward(class_1309 target) {
		// Pursuit is done at walking pace; a heal never sprints.
		clearSprint();
		double dx = target.method_23317() - bot.method_23317(), dz = target.method_23321() - bot.method_23321();
		float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
		bot.method_36456(yaw); bot.field_6241 = yaw;
		// Do not walk off a dangerous drop on the way in.
		if (LedgeGuard.wouldFallDangerously(bot, dx, dz, SAFE_DROP)) {
			BotCommands.stopMoving(server, botName); return;
		}
		maybeStepJump(yaw);
		BotCommands.moveForward(server, botName);
	}

	/** Degrees to try each side of the flee direction, nearest first. Going
	 *  toward the threat is never picked. */
	private static final float[] FLEE_OFFSETS = {
		0f, 25f, -25f, 50f, -50f, 75f, -75f, 105f, -105f, 135f, -135f };
	private static final int OFFHAND_SLOT = 40;

	/** Walk away from the threat while eating, turning to the first open
	 *  direction in FLEE_OFFSETS; with no open direction, hop once and stand. */
	private void fleeFrom(class_1309 threat) {
		clearSprint();
		// Bearing AWAY from the threat.
		double awayX = bot.method_23317() - threat.method_23317(), awayZ = bot.method_23321() - threat.method_23321();
		float idealYaw = (float) Math.toDegrees(Math.atan2(-awayX, awayZ));
		float chosen = idealYaw;
		boolean open = false;
		for (float off : FLEE_OFFSETS) {
			if (isDirectionOpen(idealYaw + off)) { chosen = idealYaw + off; open = true; break; }
		}
		bot.method_36456(chosen); bot.field_6241 = chosen;
		if (!open) {
			// No open direction: stand still and eat.
			if (bot.method_24828()) BotCommands.jumpOnce(server, botName);
			BotCommands.stopMoving(server, botName);
			return;
		}
		maybeStepJump(chosen);
		BotCommands.moveForward(server, botName);
	}

	/** Is the block ahead at this angle safe to walk to: no dangerous drop, no
	 *  open lava within two blocks, and either free or a one-block step up. */
	private boolean isDirectionOpen(float yaw) {
		double rad = Math.toRadians(yaw);
		double dx = -Math.sin(rad), dz = Math.cos(rad);
		if (LedgeGuard.wouldFallDangerously(bot, dx, dz, SAFE_DROP)) return false;
		class_1937 level = bot.method_51469();
		// The 0.001 keeps a y like 63.9999 from flooring to the block below the one stood on.
		int floor = (int) Math.floor(bot.method_23318() + 0.001);
		for (int step = 1; step <= 2; step++)
			if (LavaRisk.openLava(level, (int) Math.floor(bot.method_23317() + dx * step), floor,
					(int) Math.floor(bot.method_23321() + dz * step))) return false;
		class_2338 feet = class_2338.method_49637(bot.method_23317() + dx, bot.method_23318(), bot.method_23321() + dz);
		class_2338 head = feet.method_10084();
		class_2338 above = feet.method_10086(2);
		boolean feetBlocked = isSolid(level, feet);
		boolean headBlocked = isSolid(level, head);
		if (!feetBlocked && !headBlocked) return true;
		// A blocked feet block is still walkable as a step if both blocks above it are free.
		return feetBlocked && !headBlocked && !isSolid(level, above);
	}

	/** Hop a one-block step in the walking direction. Only when on the ground. */
	private void maybeStepJump(float yaw) {
		if (!bot.method_24828()) return;
		double rad = Math.toRadians(yaw);
		double dx = -Math.sin(rad), dz = Math.cos(rad);
		class_1937 level = bot.method_51469();
		class_2338 feet = class_2338.method_49637(bot.method_23317() + dx, bot.method_23318(), bot.method_23321() + dz);
		if (isSolid(level, feet) && !isSolid(level, feet.method_10084())) BotCommands.jumpOnce(server, botName);
	}

	private static boolean isSolid(class_1937 level, class_2338 pos) {
		return !level.method_8320(pos).method_26220(level, pos).method_1110();
	}

	/** No sprinting while healing. */
	private void clearSprint() {
		bot.method_5728(false);
		BotCommands.setSprinting(server, botName, false);
	}

	/**
	 * One tick of eating: detects a finished item, picks the next food, waits
	 * out an active shield, shows eating effects when the vanilla animation is
	 * not running, and force-consumes food vanilla has not eaten in time.
	 */
	private void tickEating() {
		class_1661 inv = bot.method_31548();
		// Read before the slot is reselected, so it reflects the use state from the previous tick.
		boolean biteShown = bot.method_6115() && isFoodItem(bot.method_6030());

		if (eatingSlot >= 0 && eatingSlot < 9) InventoryUtils.select(inv, eatingSlot);

		// Count-drop == the bot finished one item.
		class_1799 held = inv.method_7391();
		// Any change to the selected stack counts as one item eaten, whether the count dropped or
		// the stack is no longer food.
		boolean consumedOne = eatingSlot >= 0
				&& (!isFoodItem(held) || held.method_7947() < eatingStartCount);

		if (consumedOne) {
			playFinishEatSounds();
			stopEatAction();
			// One-gap heal: one item is the whole job; return to pressure.
			if (oneGapMode) {
				VexLog.detail(TellaRix.LOGGER,
						"[TellaRix] '{}' one-gap heal done — back to pressure.", botName);
				startPress();
				exitHealing();
				return;
			}
			// Predict HP after saturation, regeneration and absorption,
			// not just the raw HP bar.
			float predictedHp = predictHpFromEffects();
			if (predictedHp >= safeHp()) {
				VexLog.detail(TellaRix.LOGGER,
						"[TellaRix] '{}' food consumed, predicted hp={} — re-engaging.",
						botName, predictedHp);
				startPress();
				exitHealing();
				return;
			}

			// Predicted HP still low: short cooldown before the next bite.
			eatCooldownLeft = EAT_COOLDOWN_TICKS;
			return;
		}

		// The cooldown only counts down on ticks where nothing was consumed.
		if (eatCooldownLeft > 0) { eatCooldownLeft--; return; }

		// Choose the next food slot.
		if (eatingSlot < 0) {
			int next = hungerOnlyHeal ? findBestRegularFood(-1) : findBestFood();
			if (hungerOnlyHeal && next < 0) next = findBestFood(); // no regular food: any food beats none
			if (next < 0) { // out of food
				VexLog.detail(TellaRix.LOGGER,
						"[TellaRix] '{}' out of food (hp={}).", botName, bot.method_6032());
				// Long cooldown so the bot does not re-enter a heal it cannot finish.
				reentryCd = 100;
				exitHealing();
				return;
			}
			beginEatSlot(next, inv);
			return;
		}

		// Blocked by an active shield; give up after 80 ticks with a re-entry cooldown.
		if (bot.method_6115() && bot.method_6030().method_57826(class_9334.field_56396)) {
			eatingTicks = 0;
			// The heal is given up on the 81st blocked tick in a row.
			if (++shieldStallTicks > 80) { // ~4 s
				shieldStallTicks = 0;
				stopEatAction();
				reentryCd = 60;
				exitHealing();
			}
			return;
		}
		shieldStallTicks = 0;

		eatingTicks++;

		// Manual eat particles and sound when the vanilla eat animation is not running.
		if (!biteShown && eatingTicks % 4 == 0 && !held.method_7960() && bot.method_51469() instanceof class_3218 serverLevel) {
			// Copy before the call: a particle option may hold the stack by reference.
			class_2392 particle = McCompat.itemParticle(held.method_7972());
			RealPlayers.sendParticles(serverLevel, particle,
					bot.method_23317() + (RNG.nextDouble() - 0.5) * 0.3,
					bot.method_23320() - 0.15,
					bot.method_23321() + (RNG.nextDouble() - 0.5) * 0.3,
					3, 0.05, 0.05, 0.05, 0.05);
			// Eating sound as well
			float eatVol   = 0.5f + (float)(RNG.nextDouble() * 0.5);
			float eatPitch = 0.8f + (float)(RNG.nextDouble() * 0.4f);
			serverLevel.method_60511(null,
					bot.method_23317(), bot.method_23318(), bot.method_23321(),
					class_3417.field_20614, class_3419.field_15248,
					eatVol, eatPitch);
		}

		// The force-consume at tick 40 normally ends the bite first; this timeout fires only if
		// that did not lower the count.
		if (eatingTicks > EAT_TIMEOUT) {
			TellaRix.LOGGER.warn("[TellaRix] '{}' eat hard-timeout on {}.",
					botName, held.method_7964().getString());
			// Saved first because stopEatAction resets eatingSlot to -1.
			int stuck = eatingSlot;
			stopEatAction();
			// Stuck bite: try food from a different slot.
			int alt = findBestFoodExcl(stuck);
			if (alt < 0) { reentryCd = 60; exitHealing(); return; }
			beginEatSlot(alt, inv);
			return;
		}

		// Watchdog: vanilla didn't consume — force it.
		if (eatingTicks >= FORCE_CONSUME_TICKS && !forceConsumed) {
			VexLog.detail(TellaRix.LOGGER,
					"[TellaRix] '{}' force-consuming {} (vanilla didn't eat).",
					botName, held.method_7964().getString());
			forceConsumeFood(held, inv);
			forceConsumed = true;
			return;
		}

		// Continue / start eating.
		// Re-arm every tick the bite isn't running so eating survives any gap.
		if (!bot.method_6115()) bot.field_13974.method_14256(bot, bot.method_51469(), held, class_1268.field_5808);
		// Checked again so the direct use only starts if the interaction call did not begin one.
		if (!bot.method_6115()) bot.method_6019(class_1268.field_5808);
	}


	/** Instant food consumption through the stack's finish-using path; falls back
	 *  to feeding the hunger bar directly and shrinking the stack by 1. The next
	 *  tickEating sees the lower count and plays the finish sounds. */
	private void forceConsumeFood(class_1799 food, class_1661 inv) {
		class_4174 fp = food.method_58694(class_9334.field_50075);
		// Without a food component nothing is eaten and no sound plays.
		if (fp == null) return;

		try {
			// Either path lowers the stack count, so the next tickEating sees the item as eaten.
			food.method_7910(bot.method_51469(), bot);
		} catch (Exception e) {
			bot.method_7344().method_7579(fp);
			food.method_7934(1);
			VexLog.detail(TellaRix.LOGGER, "[TellaRix] '{}' force-consumed (fallback shrink).", botName);
		}

		VexLog.detail(TellaRix.LOGGER, "[TellaRix] '{}' force-consumed food (hp={}, hunger={}).",
				botName, bot.method_6032(), bot.method_7344().method_7586());
	}

	/** Predict HP after saturation, regeneration and absorption. Pure arithmetic —
	 *  no timers, no scheduled callbacks. Used post-eat to decide if the bot should
	 *  exit healing. */
	private float predictHpFromEffects() {
		float hp = bot.method_6032();

		// Saturation continues to heal while hunger is full.
		int hunger = bot.method_7344().method_7586();
		float sat = bot.method_7344().method_7589();
		// For example, saturation 5 at hp 12 and max 20 predicts 17; below hunger 18 saturation
		// adds nothing.
		if (hunger >= 18 && sat > 0f) {
			hp += Math.min(sat, bot.method_6063() - hp);
		}

		// Regeneration: heals 1 HP per interval based on amplifier.
		// Amp 0 (Regen I): 1 HP per 50 ticks; Amp 1 (Regen II): 1 HP per 25 ticks.
		class_1293 regen = bot.method_6112(class_1294.field_5924);
		if (regen != null) {
			int ticks = regen.method_5584();
			int amplifier = regen.method_5578();
			// Uses integer division: amplifier 0 gives 50, 1 gives 25, 2 gives 16, and 25 or more
			// gives 1.
			int interval = Math.max(1, 50 / (amplifier + 1)); // ticks per heal
			// For example, 100 ticks left at amplifier 1 adds 4 HP; this is not capped until the
			// return.
			hp += (float) ticks / interval;
		}

		// Absorption adds on top of max HP.
		float absorption = bot.method_6067();
		hp += absorption;

		// Clamp to max HP + absorption
		return Math.min(bot.method_6063() + absorption, hp);
	}

	/** Predict the HP value after eating `food` — accounts for hunger,
	 * saturation, and gapple effects. */
	private float predictHpAfterEating(class_1799 food) {
		float hp       = bot.method_6032();
		if (food.method_7960()) return hp;
		class_4174 fp = food.method_58694(class_9334.field_50075);
		if (fp == null) return hp;

		// apply nutrition + saturation
		int   curHunger = bot.method_7344().method_7586();
		float curSat    = bot.method_7344().method_7589();
		int   newHunger = Math.min(20, curHunger + fp.comp_2491());
		float newSat    = Math.min(newHunger, curSat + fp.comp_2492());
		if (newHunger >= 18 && newSat > 0f) hp += newSat;

		// gapple effects
		if (food.method_31574(class_1802.field_8463)) {
			hp += 4.0f;  // absorption
			hp += 4.0f;  // regeneration
		} else if (food.method_31574(class_1802.field_8367)) {
			hp += 20.0f; // absorption
			hp += 8.0f;  // regeneration
		}

		return Math.min(bot.method_6063() + 16.0f, hp);
	}

	private void beginEatSlot(int slot, class_1661 inv) {
		// Moving the stack may change the slot, so the count below is read from the new slot.
		if (slot >= 9) slot = moveToHotbar(slot, inv);
		eatingSlot  = slot;
		eatingTicks = 0;
		// This baseline is what consumedOne compares against.
		eatingStartCount = inv.method_5438(slot).method_7947();
		forceConsumed = false;
		InventoryUtils.select(inv, slot);
		// Any use still running is stopped first, so the new bite starts cleanly.
		if (bot.method_6115()) bot.method_6021();
		// Start the use through the interaction manager, as a player would.
		bot.field_13974.method_14256(bot, bot.method_51469(), inv.method_7391(), class_1268.field_5808);
		VexLog.detail(TellaRix.LOGGER, "[TellaRix] '{}' eating {} (hp={}, hunger={}).",
				botName, inv.method_7391().method_7964().getString(),
				bot.method_6032(), bot.method_7344().method_7586());
	}

	public void biteInterrupted() {
		// The heal goes on: with eatingSlot at -1, the next tick picks food again without a
		// cooldown.
		if (isHealing) stopEatAction();
	}

	private void stopEatAction() {
		if (bot.method_6115()) bot.method_6021();
		eatingSlot  = -1;
		eatingTicks = 0;
		forceConsumed = false;
	}

	/**
	 * Play the finish-eating sounds: an eat sound and a burp.
	 * Played once per eaten item, when tickEating sees the count drop.
	 */
	private void playFinishEatSounds() {
		if (!(bot.method_51469() instanceof class_3218 serverLevel)) return;
		double x = bot.method_23317(), y = bot.method_23318(), z = bot.method_23321();
		// Eat sound
		float pitch = 0.6f + (float)(RNG.nextDouble() * 0.8f);
		serverLevel.method_60511(null, x, y, z,
				class_3417.field_20614, class_3419.field_15254, 1f, pitch);
		// Burp
		float burpPitch = 0.9f + (float)(RNG.nextDouble() * 0.1f);
		serverLevel.method_43128(null, x, y, z,
				class_3417.field_19149, class_3419.field_15248, 0.5f, burpPitch);
	}

	/** Best food, preferring: Enchanted Golden Apple > Golden Apple > best regular
	 *  food. Returns the inventory slot index, or -1 if no food exists anywhere. */
	private int findBestFood() { return findBestFoodExcl(-1); }
	private int findBestFoodExcl(int exclude) {
		// Two exact items are checked before regular food. Each search goes hotbar, then main
		// grid, then offhand.
		int s = findItemExcl(class_1802.field_8367, exclude);
		if (s >= 0) return s;
		s = findItemExcl(class_1802.field_8463, exclude);
		if (s >= 0) return s;
		return findBestRegularFood(exclude);
	}

	/** Best regular (non-gapple) food, by saturation. Slots 0-8 (hotbar) are
	 *  preferred over 9-35 (main inventory). Falls back to the offhand slot (40)
	 *  only when nothing in the main grid matches. */
	private int findBestRegularFood(int exclude) {
		class_1661 inv = bot.method_31548();
		int bestSlot = -1; float bestSat = -1f;

		// Pass 1: hotbar slots 0-8.
		for (int i = 0; i < 9; i++) {
			if (i == exclude) continue;
			class_1799 stack = inv.method_5438(i);
			if (!isFoodItem(stack) || stack.method_31574(class_1802.field_8463)
					|| stack.method_31574(class_1802.field_8367)) continue;
			class_4174 fp = stack.method_58694(class_9334.field_50075);
			// Only saturation is compared, and ties keep the lower slot.
			if (fp != null && fp.comp_2492() > bestSat) {
				bestSat = fp.comp_2492(); bestSlot = i;
			}
		}
		// Pass 2: main inventory slots 9-35, only if the hotbar had none.
		if (bestSlot < 0) {
			for (int i = 9; i < 36; i++) {
				if (i == exclude) continue;
				class_1799 stack = inv.method_5438(i);
				if (!isFoodItem(stack) || stack.method_31574(class_1802.field_8463)
						|| stack.method_31574(class_1802.field_8367)) continue;
				class_4174 fp = stack.method_58694(class_9334.field_50075);
				if (fp != null && fp.comp_2492() > bestSat) {
					bestSat = fp.comp_2492(); bestSlot = i;
				}
			}
		}
		// Pass 3: offhand — only if nothing in main inventory.
		if (bestSlot < 0 && exclude != OFFHAND_SLOT) {
			class_1799 off = inv.method_5438(OFFHAND_SLOT);
			if (isFoodItem(off) && !off.method_31574(class_1802.field_8463)
					&& !off.method_31574(class_1802.field_8367)) bestSlot = OFFHAND_SLOT;
		}
		return bestSlot;
	}

	private int findItemExcl(class_1792 item, int exclude) {
		class_1661 inv = bot.method_31548();
		for (int i = 0; i < 9; i++) {
			if (i == exclude) continue;
			if (inv.method_5438(i).method_31574(item)) return i;
		}
		for (int i = 9; i < 36; i++) {
			if (i == exclude) continue;
			if (inv.method_5438(i).method_31574(item)) return i;
		}
		if (exclude != OFFHAND_SLOT && inv.method_5438(OFFHAND_SLOT).method_31574(item)) return OFFHAND_SLOT;
		return -1;
	}

	/** A non-empty stack with a food component. */
	private static boolean isFoodItem(class_1799 stack) {
		return !stack.method_7960() && stack.method_58694(class_9334.field_50075) != null;
	}

	/** Ticks before the bot may buy another heal gap. */
	private int gapBuyCooldown = 0;

	private EnderPearlController enderPearl;
	private CobwebTrapController cobwebTrap;

	public void setGapTools(EnderPearlController pearl, CobwebTrapController web) {
		this.enderPearl = pearl;
		this.cobwebTrap = web;
	}

	/**
	 * Buy room to heal: within 10 blocks, try a short ender pearl, then an
	 * emergency cobweb, then a sprinting knockback hit at close range. Returns
	 * true if a gap was bought or the target is already more than 10 blocks away.
	 * A buy cooldown throttles consumable spend.
	 */
	private boolean buyHealingGap(class_1309 target) {
		if (gapBuyCooldown > 0) return false;

		// Already far enough away.
		double dist = bot.method_5739(target);
		// Already more than 10 blocks away counts as success without using anything.
		if (dist > 10.0) return true;

		// The pearl is tried first and the web only if it fails; each success starts a 60-tick
		// cooldown.
		if (enderPearl != null && enderPearl.tryThrow(target)) {
			gapBuyCooldown = 60;
			VexLog.detail(TellaRix.LOGGER, "[TellaRix] '{}' bought a heal gap with a short pearl.", botName);
			return true;
		}

		if (cobwebTrap != null && cobwebTrap.tryEmergencyWeb(target)) {
			gapBuyCooldown = 60;
			VexLog.detail(TellaRix.LOGGER, "[TellaRix] '{}' bought a heal gap with a web.", botName);
			return true;
		}

		// Knockback hit: sprint-attack the target when close and in sight.
		if (dist <= 4.0 && bot.method_6057(target)) {
			double dx = target.method_23317() - bot.method_23317();
			double dz = target.method_23321() - bot.method_23321();
			// Aims at the target's mid-height, not its eyes.
			double dy = target.method_23318() + target.method_17682() * 0.5 - bot.method_23320();
			float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
			float pitch = (float) -Math.toDegrees(Math.atan2(dy, Math.hypot(dx, dz)));
			bot.method_36456(yaw);
			bot.method_36457(pitch);
			bot.field_6241 = yaw;
			EquipmentSync.syncNow(bot);
			// Sprinting is switched on just for this hit; the next retreat tick clears it again.
			bot.method_5728(true);
			bot.method_7324(target);
			McCompat.swing(bot, class_1268.field_5808);
			gapBuyCooldown = 40;
			VexLog.detail(TellaRix.LOGGER, "[TellaRix] '{}' bought a heal gap with a knockback hit.", botName);
			return true;
		}

		return false;
	}

	private void enterHealing(int foodSlot, boolean retreat) {
		VoiceLines.say(bot, VoiceLines.Event.HEAL);
		isHealing       = true;
		retreatEnabled  = retreat;
		healTicks       = 0;

		if (bot.method_6115()) bot.method_6021();
		clearSprint();
		beginEatSlot(foodSlot, bot.method_31548());

		VexLog.detail(TellaRix.LOGGER, "[TellaRix] '{}' heal start (hp={}, hunger={}, retreat={}).",
				botName, bot.method_6032(), bot.method_7344().method_7586(), retreat);
	}

	private void exitHealing() {
		// These five resets run even when no heal is active, so abort and reset also drop a
		// pending sync request and the air-heal state.
		oneGapMode = false;
		syncHealRequested = false;
		airHeal=false;
		airLaunches=0;
		airPrepTicks = 0;
		if (!isHealing) return;
		stopEatAction();
		isHealing      = false;
		retreatEnabled = false;
		healTicks      = 0;
		eatCooldownLeft = 0;
		targetFleeingTicks = 0;
		BotCommands.stopMoving(server, botName);
		clearSprint();
		VexLog.detail(TellaRix.LOGGER, "[TellaRix] '{}' heal done (hp={}, hunger={}).",
				botName, bot.method_6032(), bot.method_7344().method_7586());
	}

	private int moveToHotbar(int slot, class_1661 inv) {
		return InventoryUtils.moveToHotbarSafe(inv, slot);
	}
}
