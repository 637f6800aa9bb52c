/*
 * Adds a /probe command that calls the mod's code inside a running server and prints the answer as
 * a "probe: ..." line, which console tests search for in the output. The what argument picks a
 * check and the player argument names the player it runs on. Each check builds its own objects and
 * prints before the command returns. Checks that change the bot put the old value back, so later
 * lines still see the original.
 */
package tellarix;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import io.netty.channel.embedded.EmbeddedChannel;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_10707;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2535;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7439;
import net.minecraft.class_8609;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

import tellarix.bot.InventoryWatcher;
import tellarix.dialog.SettingsDialog;
import tellarix.fakeplayer.bot.BotPlayer;
import tellarix.net.SettingsSnapshot;
import tellarix.perf.BotGrid;
import tellarix.perf.RealPlayers;
import tellarix.platform.Internals;
import tellarix.settings.GameplaySettingsScope;
import tellarix.settings.SettingsCli;
import tellarix.util.LavaRisk;

/**
 * A test mod's entrypoint (loaded through the launcher with -Dstandin.entrypoints): {@code /probe <what> <player>}
 * calls the mod's code inside the running server and prints what it answers.
 */
public final class Probe implements ModInitializer {
    @Override
    public void onInitialize() {
        // Both arguments are single words, and the command only runs when both are given.
        CommandRegistrationCallback.EVENT.register((d, a, e) -> d.register(class_2170.method_9247("probe")
                .then(class_2170.method_9244("what", StringArgumentType.word())
                        .then(class_2170.method_9244("player", StringArgumentType.word()).executes(Probe::run)))));
    }

    private static int run(CommandContext<class_2168> ctx) {
        MinecraftServer server = ctx.getSource().method_9211();
        // The player is looked up by the name argument; only the internals check also reads a
        // second player, by the fixed name Alice.
        class_3222 p = server.method_3760().method_14566(StringArgumentType.getString(ctx, "player"));
        switch (StringArgumentType.getString(ctx, "what")) {
            case "internals" -> internals(server, p, server.method_3760().method_14566("Alice"));
            case "inventory" -> System.out.println("probe: find=" + InventoryWatcher.find(p, class_1802.field_8463)
                    + " count=" + InventoryWatcher.count(p, class_1802.field_8463)
                    + " with=" + InventoryWatcher.holdsWith(p, class_9334.field_49633, class_1802.field_8802)
                    + " indexed=" + (InventoryWatcher.of(p) != null));
            case "settingsdialog" -> SettingsDialog.openCategory(p, "Server", 0);
            case "joinkick" -> {
                ((BotPlayer) p).botJoining = true;
                p.field_13987.method_52396(net.minecraft.class_2561.method_43470("client mod required"));
                ((BotPlayer) p).botJoining = false;
            }
            case "chat" -> say("chat", chat(p));
            case "realplayers" -> {
                List<class_3222> list = server.method_3760().method_14571();
                class_3222[] real = RealPlayers.of(list);
                // RealPlayers.of is called twice on the same list, and cached=true means the
                // second call returned the very same array; the third call runs off the server
                // thread, in the common pool that supplyAsync uses.
                say("realPlayers", Arrays.stream(real).map(class_3222::method_5820).toList() + " cached=" + (RealPlayers.of(list) == real)
                        + " offThread=" + CompletableFuture.supplyAsync(() -> RealPlayers.of(list)).join());
            }
            case "grid" -> {
                List<class_1297> near = BotGrid.pushable(p.method_51469(), p, p.method_5829());
                say("grid", near.stream().map(class_1297::method_5820).toList()
                        + " wide=" + BotGrid.pushable(p.method_51469(), p, p.method_5829().method_1009(20, 0, 20)));
            }
            case "lava" -> {
                LavaRisk lava = new LavaRisk();
                lava.update(p);
                // Locale.ROOT keeps the decimal point a dot whatever the JVM's locale, so tests
                // can match the numbers; west and east read the line along -x and +x, with 5 as
                // the last argument.
                say("lava", lava.any() + String.format(java.util.Locale.ROOT, " nearest=%.2f west=%.2f east=%.2f", lava.nearest(p),
                        lava.alongLine(p, -1, 0, 5), lava.alongLine(p, 1, 0, 5)));
            }
            // An unknown check name throws, so the command fails instead of printing nothing.
            default -> throw new IllegalArgumentException("unknown probe");
        }
        return 1;
    }

    /**
     * Calls the Internals hooks one after another and prints what each gives, so one run shows how
     * every hook behaves on this server.
     */
    private static void internals(MinecraftServer server, class_3222 bot, class_3222 alice) {
        Internals in = Internals.get();
        class_3218 level = bot.method_51469();
        class_2535 conn = new class_2535();
        in.setConnectionChannel(conn, new EmbeddedChannel());
        say("setConnectionChannel", conn.method_10755());
        GameProfile own = bot.method_7334();
        // The profile is renamed and read back, then the original is set again so the bot keeps
        // its name for the rest of the run.
        in.setGameProfile(bot, new GameProfile(own.id(), "Renamed"));
        say("setGameProfile", bot.method_7334().name());
        in.setGameProfile(bot, own);
        say("trackedEntity", in.trackedEntity(level.method_14178().field_17254, bot.method_5628()).watchers());
        bot.method_31548().method_5447(40, new class_1799(class_1802.field_8288));
        in.detectEquipmentUpdates(bot);
        bot.method_6033(0.5f);
        // Health is set to 0.5 first; the hook is then called twice, so the line shows the first
        // answer, the health after it and the answer to a second call.
        say("checkTotemDeathProtection", in.checkTotemDeathProtection(bot, new class_1282("probe", alice)) + " hp=" + bot.method_6032()
                + " again=" + in.checkTotemDeathProtection(bot, new class_1282("probe", alice)));
        in.playSecondaryHurtSound(bot, new class_1282("thorns", alice));
        in.setLastDamage(bot, new class_1282("probe", alice), 123L);
        say("setLastDamage", bot.lastDamage());
        class_1799 shield = new class_1799(class_1802.field_8255);
        in.disableBlocking(new class_10707(1.0f), level, bot, 5.0f, shield, alice);
        // Prints whether the shield stack is cooling down after disableBlocking.
        say("disableBlocking", bot.method_7357().method_7904(shield));
        in.actionPack(bot).setForward(1.0f).setSprinting(true);
        say("actionPack", in.actionPack(bot));
        in.setLatency(bot, 42);
        say("setLatency", bot.field_13987.latency());
        say("sprintSpeedModifier", in.sprintSpeedModifier().comp_2449());
        // Chunk coordinates are the floored block coordinates shifted right by 4, so x=37.5 gives
        // 37 >> 4 = 2; the far chunk is 50 chunks further along x, well beyond the simulation
        // distance of 4 set next.
        int cx = (int) Math.floor(bot.method_23317()) >> 4, cz = (int) Math.floor(bot.method_23321()) >> 4;
        in.setBotSimulationDistance(bot, 4, true);
        say("fullChunkNow", in.fullChunkNow(level, cx, cz) + " far=" + in.fullChunkNow(level, cx + 50, cz));
        in.setOnGroundNoBlocks(bot, true);
        say("onGroundNoBlocks", in.onGroundNoBlocks(bot));
        // Set back to false so the flag does not stay on the bot for the hooks that follow.
        in.setOnGroundNoBlocks(bot, false);
        say("serverChannels", in.serverChannels(server).getClass().getSimpleName());
        say("joinAddress", in.joinAddress(alice));
        boolean before = in.hasSettingsClient(alice);
        // hasSettingsClient is read before and after Alice is declared able to receive the
        // settings payload type, and the line prints both answers.
        ServerPlayNetworking.clientCanReceive(alice, Set.of(SettingsSnapshot.TYPE));
        say("hasSettingsClient", before + " then " + in.hasSettingsClient(alice));
        in.sendSettings(alice, new SettingsSnapshot(SettingsCli.entries(GameplaySettingsScope.global())));
        say("replaceInventoryItems", InventoryWatcher.of(bot) != null);
        say("endTickCountedInTickTimes", in.endTickCountedInTickTimes());
    }

    /** The chat lines sent down a bot's channel, which has no client to print them. */
    private static java.util.List<Object> chat(class_3222 bot) {
        try {
            // The connection and its channel sit in private fields that are read by reflection;
            // the channel is cast to EmbeddedChannel, and only outbound messages of type
            // class_7439 are kept.
            java.lang.reflect.Field connection = class_8609.class.getDeclaredField("field_45013");
            java.lang.reflect.Field channel = class_2535.class.getDeclaredField("field_11651");
            connection.setAccessible(true);
            channel.setAccessible(true);
            return ((EmbeddedChannel) channel.get(connection.get(bot.field_13987))).outboundMessages().stream()
                    .filter(m -> m instanceof class_7439).toList();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void say(String what, Object answer) {
        // Console tests search for this "probe: <what> -> <answer>" form.
        System.out.println("probe: " + what + " -> " + answer);
    }
}
