// Stand-in for Minecraft's ServerCommandSource (not served here): who runs a command, with which
// permission level; feedback goes to the player's client or, for the console, to standard output.
package net.minecraft;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class class_2168 {
    private final MinecraftServer server;
    private final class_3222 player;
    private final int level;

    public class_2168(MinecraftServer server, class_3222 player, int level) {
        this.server = server;
        this.player = player;
        this.level = level;
    }

    public MinecraftServer method_9211() {
        return server;
    }

    public class_3222 method_44023() {
        return player;
    }

    public class_3218 method_9225() {
        return player != null ? player.method_51469() : server.method_30002();
    }

    public class_243 method_9222() {
        return player != null ? player.method_73189() : new class_243(0.5, 64, 0.5); // the console stands at the world spawn
    }

    public boolean method_9259(int required) {
        return level >= required;
    }

    public void method_45068(class_2561 message) {
        if (player != null) player.method_7353(message, false);
        else System.out.println(message.getString());
    }

    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        method_45068(feedback.get());
    }

    public void method_9213(class_2561 error) {
        method_45068(class_2561.method_43470("[error] " + error.getString()));
    }
}
