package tellarix.util;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import tellarix.bot.BotManager;
import tellarix.fakeplayer.bot.BotPlayer;
import tellarix.fakeplayer.bot.BotPlayerActionPack;
import tellarix.platform.Internals;

/** Movement orders for a bot by name, through its action pack; a name that is no bot is ignored. */
public final class BotCommands {
    private BotCommands() {
    }

    private static BotPlayerActionPack pack(String botName) {
        BotPlayer bot = BotManager.trackedBotEntity(botName);
        return bot == null ? null : Internals.get().actionPack(bot);
    }

    /** Stops walking, strafing and sprinting. */
    public static void stopMoving(MinecraftServer server, String botName) {
        BotPlayerActionPack pack = pack(botName);
        if (pack != null) pack.setForward(0).setStrafing(0).setSprinting(false);
    }

    public static void moveForward(MinecraftServer server, String botName) {
        BotPlayerActionPack pack = pack(botName);
        if (pack != null) pack.setForward(1);
    }

    public static void jumpOnce(MinecraftServer server, String botName) {
        BotPlayerActionPack pack = pack(botName);
        if (pack != null) pack.jump();
    }

    public static void setSprinting(MinecraftServer server, String botName, boolean sprinting) {
        BotPlayerActionPack pack = pack(botName);
        if (pack != null) pack.setSprinting(sprinting);
    }

    /** Holds or lets go of use of the main-hand item. */
    public static void setUsing(MinecraftServer server, String botName, boolean using) {
        BotPlayerActionPack pack = pack(botName);
        if (pack != null) pack.setUse(using);
    }

    /** Turns the bot to the horizontal direction ({@code dx}, {@code dz}) and walks forward. */
    public static void moveToward(MinecraftServer server, class_3222 bot, double dx, double dz) {
        float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        bot.method_36456(yaw);
        bot.method_5847(yaw);
        moveForward(server, bot.method_5820());
    }
}
