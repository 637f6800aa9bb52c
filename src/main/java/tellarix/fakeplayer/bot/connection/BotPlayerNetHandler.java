package tellarix.fakeplayer.bot.connection;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_10182;
import net.minecraft.class_2535;
import net.minecraft.class_2561;
import net.minecraft.class_2709;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_8792;
import net.minecraft.class_9812;
import net.minecraft.server.MinecraftServer;

import org.jspecify.annotations.NonNull;

import tellarix.TellaRix;
import tellarix.fakeplayer.bot.BotPlayer;

/**
 * NetHandler for a {@link BotPlayer}. Bots have no real client, so disconnects
 * aimed at a bot are filtered here and only honoured when they come from trusted code.
 */
public class BotPlayerNetHandler extends class_3244 {

    public BotPlayerNetHandler(MinecraftServer server, class_2535 connection,
                                class_3222 player, class_8792 cookie) {
        super(server, connection, player, cookie);
    }

    /** A bot that is no longer in the player list is ignored; everything else disconnects as vanilla. */
    @Override
    public void method_10839(@NonNull class_9812 details) {
        // A bot already removed from the player list returns here, so it does not go through
        // vanilla disconnect handling again; real players and listed bots always reach super.
        if (field_14140 instanceof BotPlayer && !field_45012.method_3760().method_14571().contains(field_14140)) {
            return;
        }
        super.method_10839(details);
    }

    // How disconnects targeting a bot are handled: mods may try to kick a player, but
    // a bot has no client, so only disconnects whose caller is Minecraft, Mojang or
    // tellarix code are honoured; all others are ignored and logged once.

    /** Disconnects we actually honour for a {@link BotPlayer} (everything else is ignored). */
    private static boolean trustedKicker(String caller) {
        // Trust is decided only by the caller's class-name prefix. An empty name, which is what
        // kickCaller returns when no outside frame exists, matches none of these, so it counts as
        // untrusted.
        return caller.startsWith("net.minecraft.")
                || caller.startsWith("com.mojang.")
                || caller.startsWith("tellarix.");
    }

    /** (bot name, message) pairs already logged as ignored, so a repeated kick logs once. */
    private static final Set<String> IGNORED_KICKS =
            ConcurrentHashMap.newKeySet();

    /** Class name of the first stack frame outside this handler. */
    private static String kickCaller() {
        // Every frame of this class is skipped, including this method and method_52396. The first
        // remaining class is whoever asked for the disconnect, which may be vanilla code calling
        // through super.
        return StackWalker.getInstance().walk(frames -> frames
                .map(StackWalker.StackFrame::getClassName)
                .filter(c -> !c.equals(BotPlayerNetHandler.class.getName()))
                .findFirst()
                .orElse(""));
    }

    @Override
    public void method_52396(@NonNull class_2561 message) {
        if (field_14140 instanceof BotPlayer bot) {
            // While the bot is joining, every disconnect is ignored.
            if (bot.botJoining) {
                // Join-time attempts are logged every time, unlike the deduplicated log further
                // down.
                TellaRix.LOGGER.info("[TellaRix] Ignored a join-time disconnect for bot '{}' (reason: {}) — a client-required mod tried to kick it; keeping the bot.",
                        bot.method_7334().name(), message.getString());
                return;
            }
            // Only honour disconnects initiated by trusted code; any other caller is ignored.
            String caller = kickCaller();
            // This check is reached only after joining ends, so trust is checked only for bots
            // that have finished joining.
            if (!trustedKicker(caller)) {
                // Set.add is true only the first time a pair is seen, so repeated kicks with the
                // same reason log once.
                if (IGNORED_KICKS.add(bot.method_7334().name() + "|" + message.getString())) {
                    TellaRix.LOGGER.info("[TellaRix] Ignored a disconnect for bot '{}' from {} (reason: {}) — "
                                    + "bots have no client for mods to talk to; keeping the bot.",
                            bot.method_7334().name(), caller, message.getString());
                }
                return;
            }
            // Trusted disconnects for a bot go to the bot's own disconnect path and never to the
            // vanilla one.
            bot.botPlayerDisconnect(message);
            return;
        }
        super.method_52396(message);
    }

    /** Always true for bots; vanilla decides for everyone else. */
    @Override
    public boolean method_76685() {
        return field_14140 instanceof BotPlayer || super.method_76685();
    }

    /** Skipped for bots. */
    @Override
    public void method_76687() {
        if (field_14140 instanceof BotPlayer) return;
        super.method_76687();
    }

    /**
     * Teleports as vanilla does, then re-registers the bot with its level's chunk
     * tracker if it is still in that level, and asks an active path follower to re-plan.
     */
    @Override
    public void method_14360(@NonNull class_10182 pos, java.util.@NonNull Set<class_2709> relatives) {
        super.method_14360(pos, relatives);
        // Re-registration happens only when the bot is still found by UUID in its current level. A
        // bot no longer in that level is not re-added to its chunk tracker.
        if (field_14140.method_51469().method_18470(field_14140.method_5667()) != null) {
            method_14372();
            field_14140.method_51469().method_14178().method_14096(field_14140);
        }
        BotPlayer botPlayer = (BotPlayer) field_14140;
        // A path follower is optional, so a bot with none is simply not asked to re-plan.
        if (botPlayer.getPathFollower() != null) {
            botPlayer.getPathFollower().requestRecalc();
        }
    }
}
