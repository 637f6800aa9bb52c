package tellarix.perf;

import java.util.List;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import tellarix.TellaRix;
import tellarix.fakeplayer.bot.BotPlayer;

/**
 * The real (non-bot) players of a player list, so that what only a client can use is sent to real players alone.
 * The answer is cached and kept while the list is unchanged: a player who joins is added at its end and one who
 * leaves shortens it, so the same list with the same size and the same last player holds the same players.
 */
public final class RealPlayers {
    private static List<class_3222> list;
    private static int size;
    private static class_3222 last;
    private static class_3222[] real;

    private RealPlayers() {
    }

    /**
     * The real players of {@code players}, in list order; the array is shared and must not be changed. Null when
     * it cannot answer: off the server thread, where the cache and the list may be changing under it.
     */
    public static class_3222[] of(List<class_3222> players) {
        MinecraftServer server = TellaRix.SERVER;
        if (server == null || !server.method_18854()) return null;
        int n = players.size();
        class_3222 tail = n == 0 ? null : players.get(n - 1);
        if (players != list || n != size || tail != last) {
            real = players.stream().filter(p -> !(p instanceof BotPlayer)).toArray(class_3222[]::new);
            list = players;
            size = n;
            last = tail;
        }
        return real;
    }
}
