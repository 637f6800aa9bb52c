package tellarix.fakeplayer.bot;

import com.mojang.authlib.GameProfile;

import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import tellarix.TellaRix;
import tellarix.bot.BotManager;

/** A server player with no client, driven by the mod. */
public class BotPlayer extends class_3222 {
    /** True while the bot is joining; disconnects are ignored meanwhile. */
    public boolean botJoining;
    /** {@code HeadMotion}'s state for this bot, cached here. */
    public Object headMotionState;
    /** {@code LagMinimizer}'s state for this bot, valid while {@link #lagStateGen} matches its generation. */
    public Object lagState;
    public int lagStateGen;
    private PathFollower pathFollower;

    public BotPlayer(MinecraftServer server, class_3218 world, GameProfile profile) {
        super(server, world, profile);
    }

    /** The bot's active path follower, or null when it has none. */
    public PathFollower getPathFollower() {
        return pathFollower;
    }

    /** A trusted disconnect: the bot leaves the server and is no longer tracked. */
    public void botPlayerDisconnect(class_2561 reason) {
        TellaRix.LOGGER.info("[TellaRix] Bot '{}' left: {}", method_7334().name(), reason.getString());
        BotManager.forget(this);
        method_5682().method_3760().method_14611(this);
    }

    /** Walks a bot along a planned path. */
    public interface PathFollower {
        /** Asks for the path to be planned again, e.g. after a teleport. */
        void requestRecalc();
    }
}
