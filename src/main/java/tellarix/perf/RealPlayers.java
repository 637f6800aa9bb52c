package tellarix.perf;

import java.util.List;

import net.minecraft.class_2394;
import net.minecraft.class_2675;
import net.minecraft.class_3218;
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

    /**
     * Shows particles at a point to the real players of {@code level} within 32 blocks of it: a bot has no client
     * to show them on.
     */
    public static void sendParticles(class_3218 level, class_2394 particle, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        class_3222[] real = of(level.method_18456());
        if (real == null) return;
        class_2675 packet = new class_2675(particle, false, false, x, y, z, (float) dx, (float) dy, (float) dz, (float) speed, count);
        for (class_3222 p : real) {
            double ox = p.method_23317() - x, oy = p.method_23318() - y, oz = p.method_23321() - z;
            if (ox * ox + oy * oy + oz * oz < 32.0 * 32.0) p.field_13987.method_14364(packet);
        }
    }
}
