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
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.Version;
import net.fabricmc.loader.api.metadata.ModMetadata;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1511;
import net.minecraft.class_1541;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_11411;
import net.minecraft.class_11424;
import net.minecraft.class_11426;
import net.minecraft.class_11437;
import net.minecraft.class_11442;
import net.minecraft.class_11444;
import net.minecraft.class_11519;
import net.minecraft.class_1713;
import net.minecraft.class_1887;
import net.minecraft.class_2487;
import net.minecraft.class_2170;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_3898;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_9304;
import net.minecraft.class_9334;
import net.minecraft.class_2535;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7157;
import net.minecraft.class_8792;
import net.minecraft.server.MinecraftServer;

public final class Host {
    private final MinecraftServer server;
    /** The client `client NAME` started, or null. */
    private Client client;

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
        // A test's own entrypoints, as a test mod beside this one would bring them.
        for (String extra : System.getProperty("standin.entrypoints", "").split(",")) {
            if (!extra.isBlank()) ((ModInitializer) instantiate(new com.google.gson.JsonPrimitive(extra.strip()))).onInitialize();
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
        server.method_3760().method_14617();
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
            case "join" -> join(w, new class_2535());
            case "client" -> {
                if (client == null) client = new Client(this, server, w);
                else client.run(line, w);
            }
            case "leave" -> player(w[1]).field_13987.method_10839(new net.minecraft.class_9812(net.minecraft.class_2561.method_43470("Disconnected")));
            case "modkick" -> player(w[1]).field_13987.method_52396(class_2561.method_43470(w.length > 2 ? line.substring(line.indexOf(w[2])) : "Kicked by a mod"));
            case "sound" -> server.method_30002().playSound(null, Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]),
                    new class_3414(class_2960.method_60654(w.length > 4 ? w[4] : "block.note_block.bell")), class_3419.field_15248);
            case "block" -> server.method_30002().setBlock(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]), w[4]);
            case "explode" -> server.method_30002().createExplosion(null, null, Double.parseDouble(w[1]), Double.parseDouble(w[2]),
                    Double.parseDouble(w[3]), w.length > 4 ? Float.parseFloat(w[4]) : 4);
            case "spawn" -> { // spawn tnt|crystal x y z [NAME]: TNT lit by NAME (or by nothing), or an end crystal
                class_3218 level = server.method_30002();
                double x = Double.parseDouble(w[2]), y = Double.parseDouble(w[3]), z = Double.parseDouble(w[4]);
                level.others.add(w[1].equals("tnt") ? new class_1541(level, x, y, z, w.length > 5 ? player(w[5]) : null)
                        : new class_1511(level, x, y, z));
            }
            case "give" -> give(player(w[1]), w);
            case "set" -> set(player(w[1]), w);
            case "show" -> show(player(w[1]));
            case "hit" -> {
                class_3222 p = player(w[1]);
                class_1297 target = w[2].equals("crystal") ? p.method_51469().others.stream().filter(e -> e instanceof class_1511 && !e.method_31481())
                        .min(java.util.Comparator.comparingDouble(p::method_5858))
                        .orElseThrow(() -> new IllegalArgumentException("no end crystal")) : player(w[2]);
                if (AttackEntityCallback.EVENT.invoker().interact(p, p.method_51469(), class_1268.field_5808, target, null) == class_1269.field_5811) {
                    p.method_7324(target);
                    p.method_6104(class_1268.field_5808);
                }
            }
            case "use" -> {
                class_3222 p = player(w[1]);
                if (w.length > 2 && w[2].equals("stop")) p.method_6075();
                else p.method_6019(w.length > 2 && w[2].equals("off") ? class_1268.field_5810 : class_1268.field_5808);
            }
            case "click" -> click(player(w[1]), w);
            case "slot" -> {
                class_3222 p = player(w[1]);
                if (p.field_7512 == null) throw new IllegalArgumentException(w[1] + " has no menu open");
                p.field_7512.method_7593(Integer.parseInt(w[2]), 0, class_1713.field_7790, p);
                p.field_7512.method_7623();
            }
            case "tick" -> {
                int n = w.length > 1 ? Integer.parseInt(w[1]) : 1;
                for (int i = 0; i < n; i++) server.tick();
            }
            case "sleep" -> { // time passes with no tick, e.g. while the update check runs on its own thread
                try {
                    Thread.sleep(Long.parseLong(w[1]));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            default -> {
                if (line.startsWith("/")) server.method_3734().method_44252(server.method_3739(), line);
                else System.out.println("[Host] unknown line: " + line);
            }
        }
    }

    /** {@code give NAME item [count] [enchantment=level ...] [to=ender]}. */
    private void give(class_3222 p, String[] w) {
        class_1792 item = class_7923.field_41178.method_63535(class_2960.method_60654(w[2]));
        if (item == class_1802.field_8162) throw new IllegalArgumentException("unknown item " + w[2]);
        int i = 3;
        class_1799 stack = new class_1799(item, w.length > 3 && w[3].matches("\\d+") ? Integer.parseInt(w[i++]) : 1);
        Map<class_6880<class_1887>, Integer> levels = new LinkedHashMap<>();
        boolean ender = false;
        for (; i < w.length; i++) {
            String[] kv = w[i].split("=");
            if (kv[0].equals("to")) {
                ender = kv[1].equals("ender");
                continue;
            }
            levels.put(server.method_30611().<class_1887>method_30530(class_7924.field_41265).method_10223(class_2960.method_60654(kv[0]))
                    .orElseThrow(() -> new IllegalArgumentException("unknown enchantment " + kv[0])), Integer.parseInt(kv[1]));
        }
        if (!levels.isEmpty()) stack.method_57379(class_9334.field_49633, new class_9304(levels));
        if (ender) {
            for (int s = 0; s < p.method_7274().method_5439(); s++) {
                if (p.method_7274().method_5438(s).method_7960()) {
                    p.method_7274().method_5447(s, stack);
                    return;
                }
            }
        } else if (p.method_31548().method_7394(stack)) {
            return;
        }
        throw new IllegalArgumentException("no room for " + stack);
    }

    /**
     * {@code click NAME BUTTON [input=value ...]}: NAME's client clicks a button of the dialog it was shown, by its
     * number or the start of its label, and posts the button's action with every input's value (given or as shown).
     */
    private void click(class_3222 p, String[] w) {
        if (p.field_13987.shownDialog() == null || !(p.field_13987.shownDialog().dialog().comp_349() instanceof class_11426 d)) {
            throw new IllegalArgumentException(w[1] + " was shown no dialog");
        }
        Map<String, String> given = new LinkedHashMap<>();
        StringBuilder label = new StringBuilder();
        for (int i = 2; i < w.length; i++) {
            if (w[i].contains("=")) given.put(w[i].substring(0, w[i].indexOf('=')), w[i].substring(w[i].indexOf('=') + 1));
            else label.append(label.isEmpty() ? "" : " ").append(w[i]);
        }
        List<class_11519> buttons = new ArrayList<>(d.actions());
        d.exitAction().ifPresent(buttons::add);
        class_11519 button = buttons.stream().filter(b -> label.toString().equals(String.valueOf(buttons.indexOf(b) + 1))
                        || b.toString().replaceAll("\u00a7.", "").startsWith(label.toString()))
                .findFirst().orElseThrow(() -> new IllegalArgumentException("no button " + label));
        if (button.action().isEmpty()) return;
        class_2487 payload = new class_2487();
        button.action().get().comp_4398().ifPresent(payload::method_10543);
        for (class_11424 in : d.common().inputs()) {
            String v = given.get(in.key());
            if (in.control() instanceof class_11437 box) payload.method_10556(in.key(), v == null ? box.initial() : v.equals("on"));
            else if (in.control() instanceof class_11444 text) payload.method_10582(in.key(), v == null ? text.initial() : v);
            else if (in.control() instanceof class_11442 options) payload.method_10582(in.key(), v != null ? v
                    : options.entries().stream().filter(class_11442.class_11443::initial).findFirst().orElse(options.entries().get(0)).comp_4348());
        }
        p.field_13987.method_71953(new class_11411(button.action().get().comp_4397(), Optional.of(payload)));
    }

    /** {@code set NAME key values...}: pos x y z, vel x y z, hp, yaw, pitch, slot. */
    private void set(class_3222 p, String[] w) {
        double[] v = java.util.Arrays.stream(w, 3, w.length).mapToDouble(Double::parseDouble).toArray();
        switch (w[2]) {
            case "pos" -> p.method_5814(v[0], v[1], v[2]);
            case "vel" -> p.method_18799(new class_243(v[0], v[1], v[2]));
            case "hp" -> p.method_6033((float) v[0]);
            case "food" -> p.method_7344().method_7580((int) v[0]);
            case "yaw" -> p.method_36456((float) v[0]);
            case "pitch" -> p.method_36457((float) v[0]);
            case "slot" -> p.method_31548().method_61496((int) v[0]);
            default -> throw new IllegalArgumentException("unknown key " + w[2]);
        }
    }

    private void show(class_3222 p) {
        StringBuilder s = new StringBuilder(p.method_5820() + " (" + p.getClass().getSimpleName() + ")"
                + " pos=" + p.method_73189() + " vel=" + p.method_18798()
                + String.format(java.util.Locale.ROOT, " yaw=%.1f head=%.1f pitch=%.1f hp=%.1f absorption=%.1f food=%d", p.method_36454(), p.method_5791(), p.method_36455(),
                        p.method_6032(), p.method_6067(), p.method_7344().method_7586())
                + " ground=" + p.method_24828() + " fall=" + p.field_6017 + " sneak=" + p.method_5715() + " sprint=" + p.method_5624()
                + " using=" + p.method_6115() + " blocking=" + p.method_6039() + " lastDamage=" + p.lastDamage() + " cooldowns=" + p.method_7357() + " latency=" + p.field_13987.latency());
        s.append("\n  touching ").append(p.touching()).append(", enchant ticks ").append(p.enchantTicks())
                .append(", last packet: ").append(p.field_13987.lastPacket());
        s.append("\n  mainhand=").append(p.method_6047()).append(" offhand=").append(p.method_6079())
                .append(" selected=").append(p.method_31548().method_67532());
        for (int i = 0; i < p.method_31548().method_5439(); i++) {
            if (!p.method_31548().method_5438(i).method_7960()) s.append("\n  slot ").append(i).append(": ").append(p.method_31548().method_5438(i));
        }
        for (int i = 0; i < p.method_7274().method_5439(); i++) {
            if (!p.method_7274().method_5438(i).method_7960()) s.append("\n  ender ").append(i).append(": ").append(p.method_7274().method_5438(i));
        }
        class_3898.class_3208 tracker = p.method_51469().method_14178().field_17254.trackerOf(p);
        s.append("\n  seen by ").append(tracker == null ? "nobody (not tracked)" : tracker.watchers());
        try {
            s.append("\n  actions: ").append(p.getClass().getMethod("getActionPack").invoke(p));
        } catch (ReflectiveOperationException e) {
            s.append("\n  actions: none");
        }
        System.out.println(s);
    }

    /** {@code join NAME [x y z]} over {@code connection}. */
    class_3222 join(String[] w, class_2535 connection) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + w[1]).getBytes(StandardCharsets.UTF_8)), w[1]);
        class_3222 p = new class_3222(server, server.method_30002(), profile);
        if (w.length >= 5) p.method_5814(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
        server.method_3760().method_14570(connection, p, new class_8792(profile, 0, false));
        p.field_13987.clientLoaded();
        return p;
    }

    private class_3222 player(String name) {
        class_3222 p = server.method_3760().method_14566(name);
        if (p == null) throw new IllegalArgumentException("no player named " + name);
        return p;
    }
}
