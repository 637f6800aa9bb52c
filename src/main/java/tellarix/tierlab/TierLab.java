/*
 * Runs one recorded fight between a player and a bot named TierLabBot, in an arena loaded from a
 * JSON file in the world's save folder. Until TierLabArena has stored a player's consent, the
 * command keeps the requested kit in PENDING and sends a dialog whose answer comes back through
 * onDialog. begin then queues the bot's spawn and sets the single static session. onServerTick
 * attaches the bot once it has joined, samples both sides and decides the winner, while onHit adds
 * hits between the two; end clears the session, writes the track and stats beside the config and
 * sends both off.
 */
package tellarix.tierlab;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.class_10182;
import net.minecraft.class_11407;
import net.minecraft.class_11416;
import net.minecraft.class_11417;
import net.minecraft.class_11426;
import net.minecraft.class_11435;
import net.minecraft.class_11519;
import net.minecraft.class_11520;
import net.minecraft.class_11524;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.class_6880;
import net.minecraft.server.MinecraftServer;

import tellarix.TellaRix;
import tellarix.bot.BotManager;
import tellarix.dialog.SettingsDialog;
import tellarix.fakeplayer.bot.BotPlayer;

/**
 * TierLab: a player fights a bot in the arena the world's config provisions, after consenting to the study; both
 * sides are sampled every tick and the track and stats are written next to the config. One session at a time.
 */
public final class TierLab {
    private static final String FILE = "tellarix-tierlab.json";
    private static final String BOT = "TierLabBot";
    /** Payload key of the consent dialog's buttons, "yes" or "no". */
    private static final String K_CONSENT = "tierlab_consent";

    private static final class Session {
        final UUID player;
        final TierLabArena arena;
        final String kitId;
        final TierLabRecorder recorder = new TierLabRecorder();
        /**
         * Wall-clock start in milliseconds, used only to name the output files.
         */
        final long started = System.currentTimeMillis();
        /**
         * Null until the queued bot has joined; onServerTick fills it in.
         */
        BotPlayer bot;
        /**
         * Counts the ticks on which the player was online and sampled; onHit stamps each hit with
         * it.
         */
        int tick;

        Session(UUID player, TierLabArena arena, String kitId) {
            this.player = player;
            this.arena = arena;
            this.kitId = kitId;
        }
    }

    /**
     * Holds at most one session: begin refuses while it is set, and end clears it before writing
     * files.
     */
    private static Session session;
    /** Players asked for consent, with the kit ID they asked for. */
    private static final Map<UUID, String> PENDING = new HashMap<>();

    private TierLab() {
    }

    /** The arena and consent config in the world's save folder. */
    public static Path worldFile(MinecraftServer server) {
        return server.method_27050(class_5218.field_24188).resolve(FILE).normalize();
    }

    /** Whether a session is running. */
    public static boolean active(MinecraftServer server) {
        return session != null;
    }

    /** {@code tierlab [kit ID]}: the calling player starts a session, with the kit or else the baseline. */
    public static LiteralArgumentBuilder<class_2168> command() {
        return class_2170.method_9247("tierlab")
                .executes(ctx -> start(ctx.getSource(), null))
                .then(class_2170.method_9244("kit", StringArgumentType.greedyString())
                        .executes(ctx -> start(ctx.getSource(), StringArgumentType.getString(ctx, "kit"))));
    }

    private static int start(class_2168 src, String kitId) {
        class_3222 player = src.method_44023();
        if (player == null) {
            src.method_9213(class_2561.method_43470("Only a player can enter the tier lab"));
            return 0;
        }
        // Consent is stored per UUID by TierLabArena. Until it is given, the requested kit ID
        // waits in PENDING (null means the baseline) and the consent dialog is sent.
        if (!TierLabArena.consented(src.method_9211(), player.method_5667())) {
            PENDING.put(player.method_5667(), kitId);
            player.field_13987.method_14364(new class_11407(class_6880.method_40223(consentDialog())));
            // Returns 1 although no session has started yet; the session begins from onDialog.
            return 1;
        }
        return begin(src.method_9211(), player, kitId) ? 1 : 0;
    }

    private static boolean begin(MinecraftServer server, class_3222 player, String kitId) {
        // tell always returns false, so each refusal both informs the player and makes begin fail.
        if (session != null) return tell(player, "A tier-lab session is already running");
        TierLabArena arena = TierLabArena.load(server);
        if (arena == null) return tell(player, "The tier lab's arena is not set up");
        // The spawn is only queued: at the arena's bot position and yaw, with pitch 0, in the
        // player's current dimension. The bot is found later by its name.
        if (!BotManager.queueSpawn(server, BOT, arena.bot().field_1352, arena.bot().field_1351, arena.bot().field_1350,
                arena.botYaw(), 0f, player.method_51469().method_27983().method_29177().toString())) {
            return tell(player, "The tier lab's bot cannot join");
        }
        // The session is stored only after the spawn is queued, so a spawn that cannot be queued
        // leaves no session behind.
        session = new Session(player.method_5667(), arena, kitId);
        teleport(player, arena.player(), arena.playerYaw());
        // The player's kit is given now; the bot's kit waits until the bot has joined.
        TierLabKit.give(server, player, kitId);
        tell(player, "Tier lab: fight the bot; the session is recorded");
        return true;
    }

    /** Claims the consent dialog's answer: yes stores the consent and starts the session. */
    public static boolean onDialog(class_3222 player, SettingsDialog.Response response) {
        String answer = response.text(K_CONSENT);
        // A response without the consent key belongs to another dialog and is left unclaimed.
        if (answer == null) return false;
        // Removed whatever the answer, so the request does not linger. An answer with nothing
        // pending gives a null kit ID, which means the baseline.
        String kitId = PENDING.remove(player.method_5667());
        // Any answer other than yes counts as a refusal.
        if (answer.equals("yes")) {
            TierLabArena.consent(player.method_5682(), player.method_5667());
            // begin still checks for a running session and for the arena, so a yes can store
            // consent and still start nothing.
            begin(player.method_5682(), player, kitId);
        } else {
            tell(player, "No tier-lab session without consent");
        }
        return true;
    }

    /** Every server tick: the bot gets its kit when it has joined, both sides are sampled, and a finished fight ends. */
    public static void onServerTick(MinecraftServer server) {
        // Read once into a local, because end sets the static field to null during this call.
        Session s = session;
        if (s == null) return;
        // The assignment inside the test looks the bot up on every tick until it is found; once
        // s.bot is set, the kit is not given again.
        if (s.bot == null && (s.bot = BotManager.trackedBotEntity(BOT)) != null) TierLabKit.give(server, s.bot, s.kitId);
        class_3222 player = server.method_3760().method_14602(s.player);
        if (player != null) {
            // s.bot is still null here while the bot has not joined.
            s.recorder.sample(player, s.bot);
            s.tick++;
        }
        // The bot wins when the player is offline or method_5805 is false for the player. The
        // player wins only once the bot has joined and method_5805 is false for it. With a null
        // player, end skips the teleport and the message.
        if (player == null || !player.method_5805()) end(server, player, "bot");
        else if (s.bot != null && !s.bot.method_5805()) end(server, player, "player");
    }

    /** A player-on-player hit, recorded when it is between the session's player and bot. */
    public static void onHit(class_3222 attacker, class_3222 victim, float damage) {
        Session s = session;
        if (s == null || s.bot == null) return;
        // byPlayer is true when the player hits the bot; the second test admits the bot hitting
        // the player, and every other pair is ignored.
        boolean byPlayer = victim == s.bot && attacker.method_5667().equals(s.player);
        if (!byPlayer && !(attacker == s.bot && victim.method_5667().equals(s.player))) return;
        // The crit flag is judged from the attacker: method_24828 false, a negative vertical
        // velocity, a positive field_6017 and method_5799 false.
        boolean crit = !attacker.method_24828() && attacker.method_18798().field_1351 < 0
                && attacker.field_6017 > 0 && !attacker.method_5799();
        s.recorder.hit(s.tick, byPlayer, damage, crit, victim.method_6039());
    }

    private static void end(MinecraftServer server, class_3222 player, String winner) {
        Session s = session;
        // Cleared first, so later ticks and hits see no session, and a new session can begin even
        // if writing fails.
        session = null;
        // Both files share the session's start millis: a start of 12345 gives
        // tierlab-12345-track.txt and tierlab-12345-stats.json beside the config.
        Path track = worldFile(server).resolveSibling("tierlab-" + s.started + "-track.txt");
        try {
            Files.writeString(track, s.recorder.track());
            Files.writeString(worldFile(server).resolveSibling("tierlab-" + s.started + "-stats.json"),
                    s.recorder.stats(winner).toString());
        } catch (IOException e) {
            // A write failure is logged, and the teardown still runs.
            TellaRix.LOGGER.error("[TellaRix] could not write the tier lab's track and stats", e);
        }
        TellaRix.LOGGER.info("[TellaRix] tier lab session over, {} won: {}", winner, track);
        // The bot is disconnected only if it joined and method_31481 is false for it.
        if (s.bot != null && !s.bot.method_31481()) s.bot.botPlayerDisconnect(class_2561.method_43470("Tier lab session over"));
        if (player != null) {
            // The player is sent to the arena's lobby only while online.
            teleport(player, s.arena.lobby(), s.arena.lobbyYaw());
            tell(player, "Tier lab session over: the " + winner + " won");
        }
    }

    private static void teleport(class_3222 player, class_243 to, float yaw) {
        player.field_13987.method_14360(new class_10182(to, class_243.field_1353, yaw, 0f), Set.of());
    }

    private static boolean tell(class_3222 player, String message) {
        player.method_7353(class_2561.method_43470(message), false);
        // Always false, so callers can return tell(...) as a failed result.
        return false;
    }

    private static class_11426 consentDialog() {
        return new class_11426(new class_11417(class_2561.method_43470("TellaRix Tier Lab"), Optional.empty(), true, false,
                class_11520.field_60964, List.of(new class_11435(class_2561.method_43470("The tier lab records your fight"
                        + " with a bot (positions, health, hits) for a study. Do you agree?"), 300)), List.of()),
                List.of(answer("I agree", "yes"), answer("No thanks", "no")), Optional.empty(), 2);
    }

    private static class_11519 answer(String label, String value) {
        class_2487 payload = new class_2487();
        // Each button carries the consent key, with yes or no, on SettingsDialog's channel;
        // onDialog reads the value back with response.text(K_CONSENT).
        payload.method_10582(K_CONSENT, value);
        return new class_11519(new class_11416(class_2561.method_43470(label), 98),
                Optional.of(new class_11524(SettingsDialog.CHANNEL, Optional.of(payload))));
    }
}
