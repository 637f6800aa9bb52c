package tellarix.team;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.server.MinecraftServer;

import tellarix.TellaRix;

/**
 * Teams of bots and players, loaded at server start from {@code tellarix-teams.json} in the run directory:
 * {@code {"teams":[{"name":"red","members":["Bob","Alice"],"doBlockExplosion":false}]}}. Members of one team
 * are allies: a bot neither fights nor fears them.
 */
public final class TeamManager {
    private static final String FILE = "tellarix-teams.json";
    private static volatile List<BotTeam> teams = List.of();

    private TeamManager() {
    }

    /** A named team, its members by name, and whether explosions its members cause break blocks. */
    public static final class BotTeam {
        public final String name;
        public final Set<String> members;
        public final boolean doBlockExplosion;

        public BotTeam(String name, Set<String> members, boolean doBlockExplosion) {
            this.name = name;
            this.members = members;
            this.doBlockExplosion = doBlockExplosion;
        }
    }

    /** Reads the teams file; without one there are no teams. */
    public static void load(MinecraftServer server) {
        Path file = server.method_3831().resolve(FILE);
        List<BotTeam> loaded = new ArrayList<>();
        if (Files.exists(file)) {
            try (Reader r = Files.newBufferedReader(file)) {
                for (JsonElement e : JsonParser.parseReader(r).getAsJsonObject().getAsJsonArray("teams")) {
                    JsonObject t = e.getAsJsonObject();
                    Set<String> members = new LinkedHashSet<>();
                    for (JsonElement m : t.getAsJsonArray("members")) members.add(m.getAsString());
                    loaded.add(new BotTeam(t.get("name").getAsString(), members,
                            !t.has("doBlockExplosion") || t.get("doBlockExplosion").getAsBoolean()));
                }
                TellaRix.LOGGER.info("[TellaRix] Loaded {} team(s) from {}", loaded.size(), FILE);
            } catch (IOException | RuntimeException ex) {
                TellaRix.LOGGER.warn("[TellaRix] Teams not loaded from {}: {}", file, ex.toString());
            }
        }
        teams = List.copyOf(loaded);
    }

    /** The team {@code name} belongs to, or null. */
    public static BotTeam getTeamForMember(String name) {
        for (BotTeam t : teams) {
            if (t.members.contains(name)) return t;
        }
        return null;
    }

    public static Collection<BotTeam> allTeams() {
        return teams;
    }

    /** Whether player {@code playerName} is on bot {@code botName}'s team. */
    public static boolean isAlliedWithBot(String botName, String playerName) {
        BotTeam team = getTeamForMember(botName);
        return team != null && team.members.contains(playerName);
    }
}
