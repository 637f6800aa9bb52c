// Stand-in for Modrinth's version API (not reachable here): answers GET /v2/project/<project>/version
// on a loopback port with the project's versions from a JSON file, narrowed by the loaders and
// game_versions query parameters as the real API does.
package standin.versions;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class VersionServer {
    /** Each project's versions; null when no file is served. */
    private final JsonObject projects;

    private VersionServer(JsonObject projects) {
        this.projects = projects;
    }

    /**
     * Serves {@code file} ({@code {"<project>": [version, ...]}}, each version with {@code version_number},
     * {@code version_type}, {@code status}, {@code loaders} and {@code game_versions}) on a free loopback port
     * and prints each request. Without a file it knows no project and prints nothing.
     */
    public static HttpServer start(Path file) throws IOException {
        VersionServer versions = new VersionServer(file == null ? null : JsonParser.parseString(Files.readString(file)).getAsJsonObject());
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/v2/project/", versions::answer);
        http.start();
        return http;
    }

    private void answer(HttpExchange ex) throws IOException {
        String[] path = ex.getRequestURI().getPath().split("/"); // "", v2, project, <project>, version
        JsonArray all = projects != null && path.length == 5 && path[4].equals("version") && projects.has(path[3])
                ? projects.getAsJsonArray(path[3]) : null;
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        JsonArray found = new JsonArray();
        if (all != null) {
            for (JsonElement v : all) {
                if (listed(v, "loaders", query.get("loaders")) && listed(v, "game_versions", query.get("game_versions"))) found.add(v);
            }
        }
        if (projects != null) {
            System.out.println("[Versions] " + ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " loaders=" + query.get("loaders")
                    + " game_versions=" + query.get("game_versions") + ": " + (all == null ? "not found" : found.size() + " of " + all.size() + " versions"));
        }
        byte[] body = (all == null ? "{\"error\":\"not_found\"}" : found.toString()).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(all == null ? 404 : 200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Whether {@code version} lists one of the values of {@code filter} (a JSON array) under {@code key}; no filter passes all. */
    private static boolean listed(JsonElement version, String key, String filter) {
        if (filter == null) return true;
        JsonElement has = version.getAsJsonObject().get(key);
        for (JsonElement wanted : JsonParser.parseString(filter).getAsJsonArray()) {
            if (has != null && has.getAsJsonArray().contains(wanted)) return true;
        }
        return false;
    }
}
