package tellarix;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.minecraft.class_1269;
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
import tellarix.kit.KitManager;
import tellarix.perf.CacheVerify;
import tellarix.perf.LagMinimizer;
import tellarix.platform.FabricInternals;
import tellarix.platform.FabricPlatform;
import tellarix.platform.Internals;
import tellarix.platform.Platform;
import tellarix.settings.GameplaySettingsScope;
import tellarix.settings.SettingsCli;
import tellarix.team.TeamManager;

/** The mod's {@code main} entrypoint: installs the platform bridge and registers commands and hooks. */
public final class TellaRix implements ModInitializer {
    public static final String MOD_ID = "tellarix";
    public static final Logger LOGGER = LoggerFactory.getLogger("TellaRix");
    /** The running server; null before it starts and after it stops. */
    public static volatile MinecraftServer SERVER;

    @Override
    public void onInitialize() {
        Platform.install(new FabricPlatform());
        Internals.install(new FabricInternals());
        ServerLifecycleEvents.SERVER_STARTING.register(server -> {
            SERVER = server;
            GameplaySettingsScope.global().load(server);
            TeamManager.load(server);
        });
        ServerLifecycleEvents.SERVER_STARTED.register(BotPersistence::restore);
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            BotPersistence.save(server);
            InventoryWatcher.onServerStopping(server);
            CacheVerify.onServerStopping();
            MaceDiveForecast.onServerStopping(server);
        });
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> SERVER = null);
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            BotManager.onServerTick(server);
            BotPersistence.onServerTick(server);
        });
        AttackEntityCallback.EVENT.register((player, world, hand, entity, hit) -> {
            if (player instanceof class_3222 attacker) LagMinimizer.playerAttacked(attacker, entity);
            return class_1269.field_5811;
        });
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                dispatcher.register(class_2170.method_9247("tellarix")
                        .executes(ctx -> {
                            ctx.getSource().method_9226(() -> class_2561.method_43470("TellaRix "
                                    + Platform.get().modVersion() + " on " + Platform.get().loaderName()), false);
                            return 1;
                        })
                        .then(class_2170.method_9247("lagminimizer").executes(ctx -> {
                            ctx.getSource().method_45068(class_2561.method_43470(LagMinimizer.status()));
                            for (String line : LagMinimizer.EXPLANATION) ctx.getSource().method_45068(class_2561.method_43470(line));
                            return 1;
                        }))
                        .then(SettingsCli.command())
                        .then(BotManager.command())
                        .then(KitManager.command())));
        LOGGER.info("[TellaRix] initialised: version {} on {}", Platform.get().modVersion(), Platform.get().loaderName());
    }
}
