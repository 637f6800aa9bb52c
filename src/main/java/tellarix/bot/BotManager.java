package tellarix.bot;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import io.netty.channel.embedded.EmbeddedChannel;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2535;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.class_8792;
import net.minecraft.server.MinecraftServer;

import tellarix.TellaRix;
import tellarix.bot.ai.MaceDiveForecast;
import tellarix.bot.ai.SwordPvpController;
import tellarix.compat.McCompat;
import tellarix.fakeplayer.bot.BotPlayer;
import tellarix.fakeplayer.bot.connection.BotPlayerNetHandler;
import tellarix.perf.LagMinimizer;
import tellarix.platform.Internals;
import tellarix.util.HeldShow;

/** The bots of this server: spawned from a queue on the next tick, tracked by name until they leave. */
public final class BotManager {
    private record Spawn(double x, double y, double z, float yaw, float pitch, String dim) {
    }

    private static final Map<String, BotPlayer> BOTS = new LinkedHashMap<>();
    private static final Map<String, Spawn> QUEUE = new LinkedHashMap<>();
    /** Each tracked bot's brain, by name. */
    private static final Map<String, SwordPvpController> BRAINS = new LinkedHashMap<>();

    private BotManager() {
    }

    /** Names of the bots that have joined and not left. */
    public static List<String> getBotNames() {
        return new ArrayList<>(BOTS.keySet());
    }

    public static BotPlayer trackedBotEntity(String name) {
        return BOTS.get(name);
    }

    /** Whether {@code name} is a tracked bot or one waiting to spawn. */
    public static boolean isTrackedBotName(String name) {
        return BOTS.containsKey(name) || QUEUE.containsKey(name);
    }

    /**
     * Queues a bot to join on the next tick at the given spot in dimension {@code dim} (an id such as
     * {@code minecraft:overworld}). False for an invalid or taken name, or an unknown dimension.
     */
    public static boolean queueSpawn(MinecraftServer server, String name, double x, double y, double z,
            float yaw, float pitch, String dim) {
        if (!name.matches("[A-Za-z0-9_]{3,16}") || isTrackedBotName(name)
                || server.method_3760().method_14566(name) != null || world(server, dim) == null) {
            return false;
        }
        QUEUE.put(name, new Spawn(x, y, z, yaw, pitch, dim));
        return true;
    }

    private static class_3218 world(MinecraftServer server, String dim) {
        return server.method_3847(class_5321.method_29179(class_7924.field_41223, class_2960.method_60654(dim)));
    }

    /**
     * Every tick: queued bots join; bots that were removed are no longer tracked; then the AI pass, where each
     * bot thinks unless the Lag Minimizer lets it skip this tick.
     */
    public static void onServerTick(MinecraftServer server) {
        BOTS.values().removeIf(BotPlayer::method_31481);
        BRAINS.keySet().retainAll(BOTS.keySet());
        List<Map.Entry<String, Spawn>> due = new ArrayList<>(QUEUE.entrySet());
        QUEUE.clear();
        for (Map.Entry<String, Spawn> e : due) spawn(server, e.getKey(), e.getValue());
        MaceDiveForecast.beginAiPass();
        LagMinimizer.beginPass(server, BRAINS.values());
        for (SwordPvpController ai : BRAINS.values()) {
            if (!LagMinimizer.skipThink(server, ai.getBot(), ai)) ai.tick();
            MaceDiveForecast.afterTick(ai.getBot());
        }
        LagMinimizer.endPass(server);
        MaceDiveForecast.endAiPass();
        HeldShow.tick(server);
    }

    private static void spawn(MinecraftServer server, String name, Spawn at) {
        if (server.method_3760().method_14566(name) != null) {
            TellaRix.LOGGER.warn("[TellaRix] Bot '{}' not spawned: a player of that name joined meanwhile", name);
            return;
        }
        GameProfile profile = new GameProfile(
                UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        BotPlayer bot = new BotPlayer(server, world(server, at.dim()), profile);
        bot.botJoining = true;
        bot.method_5808(at.x(), at.y(), at.z(), at.yaw(), at.pitch());
        McCompat.tags(bot).add(TellaRix.MOD_ID);
        class_2535 connection = new class_2535();
        Internals.get().setConnectionChannel(connection, new EmbeddedChannel());
        class_8792 clientData = new class_8792(profile, 0, false);
        server.method_3760().method_14570(connection, bot, clientData);
        new BotPlayerNetHandler(server, connection, bot, clientData);
        InventoryWatcher.install(bot);
        BOTS.put(name, bot);
        BRAINS.put(name, new SwordPvpController(bot, server));
        bot.botJoining = false;
        TellaRix.LOGGER.info("[TellaRix] Bot '{}' joined at {} {} {}", name, at.x(), at.y(), at.z());
    }

    /** A bot that left is no longer tracked. */
    public static void forget(BotPlayer bot) {
        BOTS.remove(bot.method_7334().name(), bot);
    }

    /** {@code spawn <name>}: a bot joins on the next tick where the caller stands (operators only). */
    public static LiteralArgumentBuilder<class_2168> command() {
        return class_2170.method_9247("spawn")
                .requires(class_2170.method_71774(class_2170.field_31839))
                .then(class_2170.method_9244("name", StringArgumentType.word()).executes(BotManager::spawnCommand));
    }

    private static int spawnCommand(CommandContext<class_2168> ctx) {
        class_2168 src = ctx.getSource();
        String name = StringArgumentType.getString(ctx, "name");
        float yaw = src.method_44023() != null ? src.method_44023().method_36454() : 0f;
        boolean ok = queueSpawn(src.method_9211(), name, src.method_9222().field_1352, src.method_9222().field_1351,
                src.method_9222().field_1350, yaw, 0f, src.method_9225().method_27983().method_29177().toString());
        if (!ok) {
            src.method_9213(class_2561.method_43470("Cannot spawn a bot named '" + name + "': the name is invalid or taken"));
            return 0;
        }
        src.method_9226(() -> class_2561.method_43470("Spawning bot " + name), true);
        return 1;
    }
}
