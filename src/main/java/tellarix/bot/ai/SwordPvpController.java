package tellarix.bot.ai;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

import tellarix.EffectiveSettings;
import tellarix.TellaRix;
import tellarix.compat.McCompat;
import tellarix.perf.LagMinimizer;
import tellarix.team.TeamManager;
import tellarix.util.BotCommands;
import tellarix.util.BotMath;
import tellarix.util.HeadMotion;
import tellarix.util.LavaRisk;

/**
 * One bot's fighting brain, thought once per server tick unless the Lag Minimizer skips it: free-for-all, it
 * takes the nearest living player in range, faces it, picks a weapon, closes in and hits when in reach and
 * charged. With {@code -Dtellarix.passverify=true} every target search is also run the long way, over the
 * server's whole player list, and the two answers compared.
 */
public final class SwordPvpController {
    /** Target searches run both ways, and how many of them disagreed. */
    public static final AtomicLong FFA_VERIFY_RUNS = new AtomicLong();
    public static final AtomicLong FFA_VERIFY_BAD = new AtomicLong();
    private static final boolean VERIFY = Boolean.getBoolean("tellarix.passverify");
    /** Players farther than this are not targeted: the radius the dive forecast scans. */
    private static final double TARGET_RANGE = 48.0;
    /** Lava this near along the chase's heading, in blocks (a step or two), stops the bot. */
    private static final double LAVA_STEP = 1.5;

    private final class_3222 bot;
    private final MinecraftServer server;
    private final String botName;
    private final WeaponSelector weapons;
    private final MaceController mace;
    private final TridentMaceController tridentMace;
    private final SpearDashController spearDash;
    private final MaceDiveForecast forecast;
    private final HealingController healing;
    private final LavaRisk lavaRisk = new LavaRisk();
    private class_3222 target;

    public SwordPvpController(class_3222 bot, MinecraftServer server) {
        this.bot = bot;
        this.server = server;
        this.botName = bot.method_5820();
        this.weapons = new WeaponSelector(bot);
        this.mace = new MaceController(bot, server);
        this.tridentMace = new TridentMaceController(bot, server);
        this.spearDash = new SpearDashController(bot, server);
        this.forecast = new MaceDiveForecast(bot, botName);
        this.healing = new HealingController(bot, server);
        healing.setGapTools(new EnderPearlController(bot), new CobwebTrapController(bot));
    }

    public class_3222 getBot() {
        return bot;
    }

    /** The player the bot fights, or null. */
    public class_1309 getTarget() {
        return target;
    }

    /** One think: the head is put back on the AI's aim first and eased toward the new aim after. */
    public void tick() {
        HeadMotion.restore(bot);
        think();
        HeadMotion.present(bot);
    }

    private void think() {
        // Use is held only while this think draws a bow or charges a crossbow.
        BotCommands.setUsing(server, botName, false);
        if (!bot.method_5805()) {
            resetCombos();
            healing.reset();
            target = null;
            return;
        }
        class_3222 had = target;
        // A running trident combo flies far above its target: it keeps the target past the range while alive and here.
        boolean comboKeeps = tridentMace.isExecuting() && target != null && target.method_5805()
                && target.method_51469() == bot.method_51469();
        if (!comboKeeps && (target == null || !targetable(target) || !LagMinimizer.keepsTarget(server, bot))) {
            target = findTarget();
        }
        if (target != had || target == null) resetCombos();
        forecast.update();
        lavaRisk.update(bot);
        healing.setMaceComboAirborne(mace.isExecuting() || tridentMace.isExecuting());
        healing.setShieldBroken(disabled(bot.method_6079()) || disabled(bot.method_6047()));
        // A heal in progress holds the bot.
        if (healing.tick(target != null, target, false)) return;
        if (target == null) {
            // Losing the target stops the chase; with none the bot is left to its other orders.
            if (had != null) BotCommands.stopMoving(server, botName);
            return;
        }
        double dist = bot.method_5739(target);
        if (comboHolds(target, dist)) return;
        face(target);
        if (shoots(weapons.selectWeapon(target, dist, target.method_6039()))) return;
        if (dist > new EffectiveSettings(botName).attackRange()) {
            chase(target);
            return;
        }
        BotCommands.stopMoving(server, botName);
        if (bot.method_7261(0.5f) >= 1.0f) {
            class_1309 hit = target;
            HeadMotion.withAim(bot, () -> {
                bot.method_7324(hit);
                McCompat.swing(bot, class_1268.field_5808);
            });
        }
    }

    /**
     * Gives the combos their turn: a running one alone, else each may start, the wind-charge mace first.
     * @return true while a combo holds the bot
     */
    private boolean comboHolds(class_3222 t, double dist) {
        if (tridentMace.isExecuting()) return tridentMace.tick(t, dist);
        if (spearDash.isExecuting()) return spearDash.tick(t, dist);
        return mace.tick(t, dist) || tridentMace.tick(t, dist) || spearDash.tick(t, dist);
    }

    /**
     * With a bow or crossbow the bot stands and holds use: a bow until fully drawn (20 ticks), then lets go and it
     * shoots; a crossbow until charged (25 ticks), then lets go and it loads, and the next use fires it.
     */
    private boolean shoots(WeaponSelector.WeaponType type) {
        int draw = type == WeaponSelector.WeaponType.BOW ? 20 : type == WeaponSelector.WeaponType.CROSSBOW ? 25 : 0;
        if (draw == 0) return false;
        BotCommands.stopMoving(server, botName);
        BotCommands.setUsing(server, botName, bot.method_6048() < draw);
        return true;
    }

    /** On a new target, none or death: each combo resets as it allows (an airborne trident combo runs on). */
    private void resetCombos() {
        mace.reset();
        tridentMace.reset();
        spearDash.reset();
    }

    /**
     * Walks in, sprinting, along the heading to the target, bent away from open lava near the bot; no move is made
     * while the bend turns the heading back or lava lies along it within {@link #LAVA_STEP} blocks, and the bot
     * stays facing the target.
     */
    private void chase(class_1309 t) {
        if (lavaRisk.any()) {
            double dx = t.method_23317() - bot.method_23317(), dz = t.method_23321() - bot.method_23321();
            double len = Math.max(1.0e-6, Math.sqrt(dx * dx + dz * dz));
            double[] away = lavaRisk.away(bot);
            double kx = dx / len + away[0], kz = dz / len + away[1];
            double k = Math.sqrt(kx * kx + kz * kz);
            // A heading bent back from the target is no chase: the bot holds its ground.
            if (kx * dx + kz * dz <= 0 || lavaRisk.alongLine(bot, kx / k, kz / k, LAVA_STEP) <= LAVA_STEP) {
                BotCommands.stopMoving(server, botName);
                return;
            }
            if (away[0] != 0 || away[1] != 0) BotCommands.moveToward(server, bot, kx, kz);
        }
        BotCommands.moveForward(server, botName);
        BotCommands.setSprinting(server, botName, true);
    }

    /** A shield put on cooldown by an axe. */
    private boolean disabled(class_1799 stack) {
        return stack.method_57826(class_9334.field_56396) && bot.method_7357().method_7904(stack);
    }

    /** Turns body, head and pitch to the target's eyes. */
    private void face(class_1309 t) {
        float[] look = BotMath.overheadSafeAngles(bot.method_36454(), t.method_23317() - bot.method_23317(),
                t.method_33571().field_1351 - bot.method_33571().field_1351, t.method_23321() - bot.method_23321());
        bot.method_36456(look[0]);
        bot.method_5847(look[0]);
        bot.method_36457(look[1]);
    }

    private boolean targetable(class_3222 p) {
        return p != bot && !TeamManager.isAlliedWithBot(botName, p.method_5820()) && p.method_5805()
                && p.method_51469() == bot.method_51469()
                && bot.method_5858(p) <= TARGET_RANGE * TARGET_RANGE;
    }

    /** The nearest targetable player in the bot's level; checked against the long way when verifying. */
    private class_3222 findTarget() {
        class_3222 found = nearest(bot.method_51469().method_18456());
        if (VERIFY) {
            FFA_VERIFY_RUNS.incrementAndGet();
            class_3222 longWay = nearest(server.method_3760().method_14571());
            if (longWay != found && FFA_VERIFY_BAD.incrementAndGet() <= 50) {
                TellaRix.LOGGER.warn("[PassVerify] MISMATCH target search of {}: short way {}, long way {}", botName,
                        found == null ? "none" : found.method_5820(), longWay == null ? "none" : longWay.method_5820());
            }
        }
        return found;
    }

    private class_3222 nearest(List<class_3222> players) {
        class_3222 best = null;
        double bestSq = Double.MAX_VALUE;
        for (class_3222 p : players) {
            if (!targetable(p)) continue;
            double d = bot.method_5858(p);
            if (d < bestSq) {
                best = p;
                bestSq = d;
            }
        }
        return best;
    }
}
