// Stand-in for Minecraft's client, run in the console's process: not part of the mod. `client NAME` starts it
// signed in as NAME (the mod's client entrypoints run), joins it to the server as a real player that can receive
// the payloads the client has receivers for, and registers its client commands; the other `client ...` lines
// are what its player types or does with the mouse, and `client png FILE` saves the screen as drawn.
package standin.host;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2535;
import net.minecraft.class_2596;
import net.minecraft.class_310;
import net.minecraft.class_320;
import net.minecraft.class_332;
import net.minecraft.class_3222;
import net.minecraft.class_437;
import net.minecraft.class_634;
import net.minecraft.class_7157;
import net.minecraft.class_746;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

final class Client {
    private final class_310 mc;
    private final MinecraftServer server;
    /** Where the mouse was last, in GUI units. */
    private double mouseX, mouseY;

    /** {@code client NAME [x y z]}: starts the client signed in as NAME and joins it to {@code server}. */
    Client(Host host, MinecraftServer server, String[] w) {
        this.server = server;
        System.setProperty("joml.nounsafe", "true");
        mc = new class_310(new class_320(w[1]));
        System.out.println("[client] started, signed in as " + w[1]);
        try (InputStreamReader r = new InputStreamReader(Client.class.getClassLoader().getResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
            for (JsonElement e : JsonParser.parseReader(r).getAsJsonObject().getAsJsonObject("entrypoints").getAsJsonArray("client")) {
                ((ClientModInitializer) Host.instantiate(e)).onInitializeClient();
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        class_3222 p = host.join(w, new class_2535() {
            @Override
            public void method_10743(class_2596<?> packet, String client) {
                super.method_10743(packet, client);
                if (packet instanceof class_8710 payload) ClientPlayNetworking.receive(PayloadTypeRegistry.playS2C().copy(payload));
            }
        });
        ServerPlayNetworking.clientCanReceive(p, ClientPlayNetworking.ids());
        class_634 handler = new class_634(p);
        mc.field_1724 = new class_746(handler, p.method_31548(), server.method_30611());
        ClientCommandRegistrationCallback.EVENT.invoker().register(handler.commands, new class_7157());
    }

    /** {@code client /command}, {@code client click X Y [button] [shift]}, {@code client scroll DY},
     * {@code client type TEXT}, {@code client key CODE}, {@code client png FILE}. */
    void run(String line, String[] w) {
        if (w[1].startsWith("/")) {
            mc.field_1724.field_3944.method_45730(line.substring(line.indexOf('/') + 1));
            return;
        }
        if (w[1].equals("png")) {
            png(server.method_3831().resolve(w[2]).toString());
            return;
        }
        class_437 screen = mc.field_1755;
        if (screen == null) throw new IllegalStateException("no screen is open");
        switch (w[1]) {
            case "click" -> {
                mouseX = Double.parseDouble(w[2]);
                mouseY = Double.parseDouble(w[3]);
                screen.method_25402(new class_11909(mouseX, mouseY, w.length > 4 ? Integer.parseInt(w[4]) : 0,
                        w.length > 5 && w[5].equals("shift") ? 1 : 0), false);
            }
            case "scroll" -> screen.method_25401(mouseX, mouseY, 0, Double.parseDouble(w[2]));
            case "type" -> line.split("\\s+", 3)[2].codePoints().forEach(c -> screen.method_25400(new class_11905(c)));
            case "key" -> screen.method_25404(new class_11908(Integer.parseInt(w[2])));
            default -> throw new IllegalArgumentException("unknown client line");
        }
    }

    /** Draws the screen (over a plain backdrop for the world) and saves it as a PNG. */
    private void png(String file) {
        BufferedImage image = new BufferedImage(class_310.WIDTH * class_310.GUI_SCALE, class_310.HEIGHT * class_310.GUI_SCALE, BufferedImage.TYPE_INT_RGB);
        class_332 graphics = new class_332(image, class_310.GUI_SCALE);
        graphics.method_25294(0, 0, class_310.WIDTH, class_310.HEIGHT, 0xFF6F8FAF);
        if (mc.field_1755 != null) mc.field_1755.method_25394(graphics, (int) mouseX, (int) mouseY, 0f);
        try {
            ImageIO.write(image, "png", new java.io.File(file));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.out.println("[client] saved the screen to " + file);
    }
}
