/*
 * Wires the mod into a Fabric server, working from its Fabric event hooks outward. Initialisation
 * installs the platform and internals bridges, registers the settings payloads both ways and hooks
 * the server's lifecycle, tick, damage, death and attack events to the bot, persistence, recording
 * and explosion modules. It then builds the /tellarix command tree. Server start sets SERVER and
 * loads the global settings and teams before bots are restored once the server has started.
 * Player-on-player hits reach the combat recorder through logHit from both the after-damage and
 * after-death events.
 */
package tellarix;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1511;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tellarix.bot.BotManager;
import tellarix.bot.BotPersistence;
import tellarix.bot.InventoryWatcher;
import tellarix.bot.ai.MaceDiveForecast;
import tellarix.combat.CombatRecorder;
import tellarix.kit.KitManager;
import tellarix.net.SettingsClick;
import tellarix.net.SettingsSnapshot;
import tellarix.perf.CacheVerify;
import tellarix.perf.LagMinimizer;
import tellarix.perf.NearbyOthers;
import tellarix.platform.FabricInternals;
import tellarix.platform.FabricPlatform;
import tellarix.platform.Internals;
import tellarix.platform.Platform;
import tellarix.settings.GameplaySettingsScope;
import tellarix.settings.SettingsCli;
import tellarix.team.TeamManager;
import tellarix.tierlab.TierLab;
import tellarix.update.UpdateNotice;
import tellarix.util.ExplosionRules;

/** The mod's {@code main} entrypoint: installs the platform bridge and registers commands and hooks. */
public final class TellaRix implements ModInitializer {
    public static final String MOD_ID = "tellarix";
    public static final Logger LOGGER = LoggerFactory.getLogger("TellaRix");
    /** The running server; null before it starts and after it stops. */
    public static volatile MinecraftServer SERVER;
    /** The damage of the last fatal blow, between the allow-death event and the death. */
    private static float fatalDamage;

    @Override
    public void onInitialize() {
        // Both bridges are installed before anything else, because code further down reads them
        // back through Platform.get() and Internals.get().
        Platform.install(new FabricPlatform());
        Internals.install(new FabricInternals());
        // The snapshot goes server to client and the click goes client to server; the click type
        // is registered before its global receiver, which hands each click to SettingsClick with
        // the sending player.
        PayloadTypeRegistry.playS2C().register(SettingsSnapshot.TYPE, SettingsSnapshot.CODEC);
        PayloadTypeRegistry.playC2S().register(SettingsClick.TYPE, SettingsClick.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(SettingsClick.TYPE, (click, context) -> SettingsClick.receive(click, context.player()));
        // SERVER is set and the global gameplay settings and teams are loaded here, ahead of the
        // STARTED hook that restores saved bots.
        ServerLifecycleEvents.SERVER_STARTING.register(server -> {
            SERVER = server;
            GameplaySettingsScope.global().load(server);
            TeamManager.load(server);
        });
        ServerLifecycleEvents.SERVER_STARTED.register(BotPersistence::restore);
        ServerLifecycleEvents.SERVER_STARTED.register(UpdateNotice::onServerStarted);
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> UpdateNotice.join(handler.field_14140, server));
        // Bots are saved before the modules below drop their per-server state, and the modules
        // then drop it in this fixed order.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            BotPersistence.save(server);
            InventoryWatcher.onServerStopping(server);
            CacheVerify.onServerStopping();
            NearbyOthers.onServerStopping();
            MaceDiveForecast.onServerStopping(server);
        });
        // SERVER is cleared only after the stopping hooks have run, so it is null once the server
        // is gone.
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> SERVER = null);
        // Runs at the end of every server tick in this fixed order: bot spawns and the AI pass
        // first, then persistence, combat recording and the tier lab.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            BotManager.onServerTick(server);
            BotPersistence.onServerTick(server);
            CombatRecorder.onServerTick(server);
            TierLab.onServerTick(server);
        });
        // The logged amount is the damage taken, the fourth parameter, rather than baseDamage.
        ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, baseDamage, damage, blocked) -> logHit(entity, source, damage));
        // The hit that kills reaches no after-damage event: it is logged at the death, with the fatal damage.
        ServerLivingEntityEvents.ALLOW_DEATH.register((entity, source, damage) -> {
            // A single static holds only the latest death's damage, and returning true never stops
            // a death. For example, a killing hit of 6.5 is stored here, and AFTER_DEATH then logs
            // 6.5.
            fatalDamage = damage;
            return true;
        });
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> logHit(entity, source, fatalDamage));
        AttackEntityCallback.EVENT.register((player, world, hand, entity, hit) -> {
            // Only server players are counted here, so every strike by one is passed to
            // LagMinimizer and ExplosionRules. A strike on a class_1511 entity also passes that
            // entity's method_73189 value to ExplosionRules.note.
            if (player instanceof class_3222 attacker) {
                LagMinimizer.playerAttacked(attacker, entity);
                ExplosionRules.noteStrike(attacker);
                if (entity instanceof class_1511) ExplosionRules.note(attacker, entity.method_73189());
            }
            // Every attack gets the same fixed result; none of the notes above change it.
            return class_1269.field_5811;
        });
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                dispatcher.register(class_2170.method_9247("tellarix")
                        .executes(ctx -> {
                            // The false flag keeps this reply from being broadcast to other
                            // operators, whereas the record and spawn replies pass true.
                            ctx.getSource().method_9226(() -> class_2561.method_43470("TellaRix "
                                    + Platform.get().modVersion() + " on " + Platform.get().loaderName()), false);
                            return 1;
                        })
                        .then(class_2170.method_9247("lagminimizer").executes(ctx -> {
                            // The status comes first as one message, then each explanation line is
                            // sent as its own message.
                            ctx.getSource().method_45068(class_2561.method_43470(LagMinimizer.status()));
                            for (String line : LagMinimizer.EXPLANATION) ctx.getSource().method_45068(class_2561.method_43470(line));
                            return 1;
                        }))
                        .then(SettingsCli.command())
                        .then(BotManager.command())
                        .then(KitManager.command())
                        .then(recordCommand())
                        .then(TierLab.command())));
        LOGGER.info("[TellaRix] initialised: version {} on {}", Platform.get().modVersion(), Platform.get().loaderName());
    }

    /** A player-on-player hit, for the combat recorder and the tier lab. */
    private static void logHit(class_1309 entity, class_1282 source, float damage) {
        // Both the victim and the entity that the source yields from method_5529 must be server
        // players. Mob hits and damage with no player behind it are not logged.
        if (entity instanceof class_3222 victim && source.method_5529() instanceof class_3222 attacker) {
            CombatRecorder.logHit(attacker, victim, damage);
        }
    }

    /** {@code record start [focus player]} and {@code record stop}: the combat recorder, for operators. */
    private static LiteralArgumentBuilder<class_2168> recordCommand() {
        return class_2170.method_9247("record")
                .requires(class_2170.method_71774(class_2170.field_31839))
                .then(class_2170.method_9247("start")
                        .executes(ctx -> startRecording(ctx.getSource(), null))
                        .then(class_2170.method_9244("focus", StringArgumentType.word())
                                .executes(ctx -> startRecording(ctx.getSource(), StringArgumentType.getString(ctx, "focus")))))
                .then(class_2170.method_9247("stop").executes(ctx -> {
                    // stop yields a saved path, a string starting with "ERROR: ", or null. Both
                    // failure cases are sent as an error and return 0, so the command counts as
                    // failed.
                    String path = CombatRecorder.stop(ctx.getSource().method_9211());
                    if (path == null || path.startsWith("ERROR: ")) {
                        ctx.getSource().method_9213(class_2561.method_43470(path == null ? "Nothing was captured" : path));
                        return 0;
                    }
                    ctx.getSource().method_9226(() -> class_2561.method_43470("Combat recording saved to " + path), true);
                    return 1;
                }));
    }

    private static int startRecording(class_2168 source, String focus) {
        // The recorder is given the wall-clock start in milliseconds; a null focus starts a
        // recording with no focus player.
        CombatRecorder.start(focus, System.currentTimeMillis());
        source.method_9226(() -> class_2561.method_43470("Recording combat" + (focus == null ? "" : " around " + focus)), true);
        return 1;
    }
}
