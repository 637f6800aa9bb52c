// Stand-in for the Fabric loader's start and the dedicated server's console: not part of the mod.
// Reads fabric.mod.json, calls the mod's entrypoints, starts the stand-in server in a run directory,
// fires the lifecycle events and then runs console lines, ticking the server only when told.
package standin.host;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.Version;
import net.fabricmc.loader.api.metadata.ModMetadata;
import net.minecraft.class_2170;
import net.minecraft.class_2535;
import net.minecraft.class_3222;
import net.minecraft.class_7157;
import net.minecraft.class_8792;
import net.minecraft.server.MinecraftServer;

public final class Host {
    private final MinecraftServer server;

    private Host(MinecraftServer server) {
        this.server = server;
    }

    public static void main(String[] args) throws Exception {
        Path dir = Path.of("run");
        InputStream in = System.in;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--dir")) dir = Path.of(args[++i]);
            else in = Files.newInputStream(Path.of(args[i]));
        }
        Files.createDirectories(dir);
        JsonObject mod;
        try (InputStream json = Host.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
            mod = JsonParser.parseReader(new InputStreamReader(json, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        String id = mod.get("id").getAsString();
        FabricLoader.getInstance().add(new ModContainer(new ModMetadata(id,
                mod.has("name") ? mod.get("name").getAsString() : id, new Version(mod.get("version").getAsString()))));
        System.out.println("[Host] Loading mod " + id + " " + mod.get("version").getAsString());
        for (JsonElement e : mod.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
            ((ModInitializer) instantiate(e)).onInitialize();
        }
        MinecraftServer server = new MinecraftServer(dir.toAbsolutePath());
        CommandRegistrationCallback.EVENT.invoker().register(server.method_3734().method_9235(), new class_7157(),
                class_2170.class_5364.field_25420);
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(server);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        System.out.println("[Host] Done: server started in " + dir);
        Host host = new Host(server);
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                line = line.strip();
                if (line.isEmpty() || line.startsWith("#")) continue;
                System.out.println("> " + line);
                if (line.equals("stop")) break;
                try {
                    host.run(line);
                } catch (RuntimeException ex) {
                    System.out.println("[Host] " + line + ": " + ex);
                }
            }
        }
        host.stop();
    }

    static Object instantiate(JsonElement entry) throws ReflectiveOperationException {
        String name = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
        return Class.forName(name, true, Host.class.getClassLoader()).getConstructor().newInstance();
    }

    private void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
        for (class_3222 p : java.util.List.copyOf(server.method_3760().method_14571())) {
            p.field_13987.method_52396(net.minecraft.class_2561.method_43470("Server closed"));
        }
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(server);
        System.out.println("[Host] Server stopped");
        System.out.flush();
        System.exit(0);
    }

    private void run(String line) {
        String[] w = line.split("\\s+");
        switch (w[0]) {
            case "op" -> server.method_3760().addOp(w[1]);
            case "as" -> {
                class_3222 p = player(w[1]);
                server.method_3734().method_44252(p.method_64396(), line.substring(line.indexOf('/')));
            }
            case "join" -> {
                GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + w[1]).getBytes(StandardCharsets.UTF_8)), w[1]);
                class_3222 p = new class_3222(server, server.method_30002(), profile);
                if (w.length >= 5) p.method_5814(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
                server.method_3760().method_14570(new class_2535(), p, new class_8792(profile, 0, false));
                p.field_13987.clientLoaded();
            }
            case "leave" -> player(w[1]).field_13987.method_10839(new net.minecraft.class_9812(net.minecraft.class_2561.method_43470("Disconnected")));
            case "tick" -> {
                int n = w.length > 1 ? Integer.parseInt(w[1]) : 1;
                for (int i = 0; i < n; i++) server.tick();
            }
            default -> {
                if (line.startsWith("/")) server.method_3734().method_44252(server.method_3739(), line);
                else System.out.println("[Host] unknown line: " + line);
            }
        }
    }

    private class_3222 player(String name) {
        class_3222 p = server.method_3760().method_14566(name);
        if (p == null) throw new IllegalArgumentException("no player named " + name);
        return p;
    }
}
