package tellarix.update;

import com.google.gson.JsonParser;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2583;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tellarix.fakeplayer.bot.BotPlayer;
import tellarix.i18n.VexText;
import tellarix.platform.Platform;

/**
 * Tells operators when a newer TellaRix is out. A background thread asks Modrinth for versions matching
 * the server's loader and Minecraft version, at startup and then every six hours, skipping alpha and
 * unlisted versions; a failed check only logs at debug level. A newer version is written to the log
 * once, then sent once per version to each player who joins and may act on it.
 */
public final class UpdateNotice {

    private static final Logger LOGGER = LoggerFactory.getLogger("TellaRix-Update");
    private static final String PROJECT = "tellarix";
    /** The version API's address is the {@code tellarix.updateApi} system property, Modrinth's by default. */
    private static final String API = System.getProperty("tellarix.updateApi", "https://api.modrinth.com")
            + "/v2/project/" + PROJECT + "/version";
    /**
     * Six hours: 6 × 60 × 60 × 1000 = 21,600,000 ms, counted from the end of one check to the
     * start of the next.
     */
    private static final long RECHECK_MS = 6L * 60 * 60 * 1000;

    private UpdateNotice() {
    }

    /** The newer version last seen; null while this server is current or no check has found one. */
    private static volatile String newer = null;
    /** The version each player was last told about, so each is told once per version. */
    private static final Map<UUID, String> TOLD = new ConcurrentHashMap<>();
    private static volatile boolean started = false;
    /**
     * The version last written to the log, so a newer version found again by each six-hour check
     * is logged only once.
     */
    private static volatile String loggedFor = null;

    /** Starts the background check; later calls do nothing. */
    public static void onServerStarted(MinecraftServer server) {
        // Only the first call starts a thread. The flag is never reset, so a second server start
        // in the same process runs no check.
        if (started) {
            return;
        }
        started = true;
        String mc = server.method_3827();      // Minecraft version, e.g. 1.21.8
        Thread t = new Thread(() -> loop(mc), "TellaRix-UpdateCheck");
        // A daemon thread does not keep the JVM alive when the server stops.
        t.setDaemon(true);
        t.start();
    }

    private static void loop(String mc) {
        for (;;) {
            try {
                check(mc);
            } catch (Exception e) {
                LOGGER.debug("[Update] check failed: {}", e.toString());
            }
            try {
                Thread.sleep(RECHECK_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static void check(String mc) throws Exception {
        String running = base(Platform.get().modVersion());
        String loader = Platform.get().loaderName().toLowerCase(Locale.ROOT);
        // The filters are JSON arrays, URL-encoded: Minecraft version 1.21.8 gives
        // game_versions=%5B%221.21.8%22%5D.
        String url = API
                + "?loaders=" + enc("[\"" + loader + "\"]")
                + "&game_versions=" + enc("[\"" + mc + "\"]");
        HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();
        HttpRequest req = HttpRequest.newBuilder(URI.create(url))
                .timeout(Duration.ofSeconds(15))
                .header("User-Agent", "TellaRix/" + running + " (update check)")
                .GET().build();
        HttpResponse<String> res = client.send(req, HttpResponse.BodyHandlers.ofString());
        // A failed request, or a body that isn't an array, leaves newer as it was, so players keep
        // being told of the last version found.
        if (res.statusCode() != 200) {
            return;
        }
        var root = JsonParser.parseString(res.body());
        if (!root.isJsonArray()) {
            return;
        }
        String best = null;
        for (var el : root.getAsJsonArray()) {
            var v = el.getAsJsonObject();
            // A missing version_type counts as a release and a missing status as listed. Beta
            // versions are kept.
            String type = v.has("version_type") ? v.get("version_type").getAsString() : "release";
            if (type.equals("alpha")) {
                continue;
            }
            if (v.has("status") && !v.get("status").getAsString().equals("listed")) {
                continue;
            }
            // Pre-release parts are cut off, so 1.3.0-beta.2 compares equal to 1.3.0 and never
            // replaces it here.
            String num = base(v.get("version_number").getAsString());
            if (best == null || compare(num, best) > 0) {
                best = num;
            }
        }
        // Only a strictly higher version counts. An equal version clears newer, and so does a
        // running build ahead of every listed one.
        if (best != null && compare(best, running) > 0) {
            newer = best;
            if (!best.equals(loggedFor)) {
                loggedFor = best;
                LOGGER.info("[TellaRix] A new version of TellaRix is out: {} (this server runs {}). Update it on "
                        + "Modrinth: {}", best, running, link(mc, loader));
            }
        } else {
            newer = null;
        }
    }

    /**
     * Runs when a player joins: if a newer version is known, tells a real (non-bot) player who may
     * act on it, once per version. The message is sent directly to the player on the server thread.
     */
    public static void join(class_3222 player, MinecraftServer server) {
        // The volatile field is read once, so the checks and the message use the same version even
        // if the check thread changes it meanwhile.
        String version = newer;
        if (version == null || player == null || player instanceof BotPlayer) {
            return;
        }
        try {
            class_2168 src = player.method_64396();
            // SP: the host is who has to act. SMP: only people with permission to act.
            if (!server.method_3816()
                    || class_2170.method_71774(class_2170.field_31839).method_75032(src)) {
                // A player told about an older version is told again when a higher one is found.
                if (version.equals(TOLD.get(player.method_5667()))) {
                    return;
                }
                TOLD.put(player.method_5667(), version);
                String running = base(Platform.get().modVersion());
                String url = link(server.method_3827(), Platform.get().loaderName().toLowerCase(Locale.ROOT));
                server.execute(() -> send(src, version, running, url));
            }
        } catch (RuntimeException e) {
            LOGGER.debug("[Update] join notice failed: {}", e.toString());
        }
    }

    private static void send(class_2168 src, String version, String running, String url) {
        src.method_45068(VexText.literal(src, "§8[§6TellaRix§8] §eThere's a new version of TellaRix: "
                + "§f" + version + " §7(you have " + running + ")"));
        src.method_45068(VexText.literal(src, "§7Go to Modrinth to update your version:"));
        class_2561 link = VexText.literal(src, "§9§nClick to open TellaRix on Modrinth")
                .method_27696(class_2583.field_24360
                        .method_10958(new class_2558.class_10608(URI.create(url)))
                        .method_10949(new class_2568.class_10613(class_2561.method_43470("§7" + url))));
        src.method_45068(link);
    }

    /**
     * Modrinth's version list for the project, already narrowed to this server's loader and game
     * version.
     */
    static String link(String mc, String loader) {
        return "https://modrinth.com/mod/" + PROJECT + "/versions?g=" + enc(mc) + "&l=" + enc(loader);
    }

    /** Strips the Minecraft suffix off a version: "0.1.5+mc1.21.8" -> "0.1.5". */
    static String base(String v) {
        // A missing version reads as "0". That is lower than any version with a non-zero part, so
        // every listed version counts as newer.
        if (v == null) {
            return "0";
        }
        int plus = v.indexOf('+');
        String s = (plus >= 0 ? v.substring(0, plus) : v).trim();
        int dash = s.indexOf('-');   // strip any pre-release part: "1.3.0-beta.2" -> "1.3.0"
        return dash >= 0 ? s.substring(0, dash) : s;
    }

    /** Compares dotted versions numerically: 0.1.10 is newer than 0.1.9. Each part reads as its leading digits, so a suffix left on one part can't throw. */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        // The shorter version is padded with zeros, so 1.2 equals 1.2.0.
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : 0;
            int q = i < y.length ? num(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int num(String s) {
        try {
            // Everything from the first non-digit on is dropped, so "10rc" reads as 10. A part
            // with no leading digits, or one too large for an int, reads as 0.
            return Integer.parseInt(s.replaceAll("[^0-9].*$", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
