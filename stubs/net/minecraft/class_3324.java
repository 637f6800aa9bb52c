// Stand-in for Minecraft's PlayerManager (not served here): the joined players, the operators and packets
// for the players near a point.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.MinecraftServer;

public class class_3324 {
    private final MinecraftServer server;
    private final List<class_3222> field_14351 = new ArrayList<>();
    private final Set<String> ops = new HashSet<>();

    public class_3324(MinecraftServer server) {
        this.server = server;
    }

    public List<class_3222> method_14571() {
        return field_14351;
    }

    public class_3222 method_14566(String name) {
        for (class_3222 p : field_14351) if (p.method_7334().name().equalsIgnoreCase(name)) return p;
        return null;
    }

    public class_3222 method_14602(UUID uuid) {
        for (class_3222 p : field_14351) if (p.method_5667().equals(uuid)) return p;
        return null;
    }

    /** Sends a packet to every player within {@code distance} of a point in a level, but {@code except}. */
    public void method_14605(class_1657 except, double x, double y, double z, double distance, class_5321<class_1937> world, class_2596<?> packet) {
        for (class_3222 p : field_14351) {
            double dx = x - p.method_23317(), dy = y - p.method_23318(), dz = z - p.method_23321();
            if (p != except && p.method_51469().method_27983() == world && dx * dx + dy * dy + dz * dz < distance * distance) {
                p.field_13987.method_14364(packet);
            }
        }
    }

    /** A system line in every player's chat, and in the server's log. */
    public void method_43514(class_2561 message, boolean overlay) {
        System.out.println(message.getString());
        for (class_3222 p : field_14351) p.field_13987.method_14364(new class_7439(message, overlay));
    }

    /** A player joins: gets a play handler, enters its level and the list; join listeners run. */
    public void method_14570(class_2535 connection, class_3222 player, class_8792 clientData) {
        class_3244 handler = new class_3244(server, connection, player, clientData);
        field_14351.add(player);
        player.method_51469().addPlayer(player);
        System.out.println(player.method_7334().name() + " joined the game");
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, null, server); // no listener uses the sender
    }

    /** A player leaves the list and its level. */
    public void method_14611(class_3222 player) {
        if (!field_14351.remove(player)) return;
        player.method_51469().removePlayer(player);
        player.method_31472();
        System.out.println(player.method_7334().name() + " left the game");
    }

    /** On shutdown: every player is disconnected. */
    public void method_14617() {
        for (class_3222 p : List.copyOf(field_14351)) p.field_13987.method_52396(class_2561.method_43470("Server closed"));
    }

    /** Host side: the console's {@code op NAME}. */
    public void addOp(String name) {
        ops.add(name.toLowerCase(java.util.Locale.ROOT));
    }

    public int permissionLevel(class_3222 player) {
        return ops.contains(player.method_7334().name().toLowerCase(java.util.Locale.ROOT)) ? 4 : 0;
    }
}
