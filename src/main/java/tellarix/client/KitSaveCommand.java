package tellarix.client;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_746;

import tellarix.kit.KitManager;
import tellarix.kit.KitShareCodec;

/**
 * Client-side {@code /tellarix-kitsave [name]}: turns the whole inventory (all 41 slots: hotbar, main inventory,
 * armour and off-hand) into a text kit ID, copies it to your clipboard, and shows a link in chat that copies it
 * again. Run {@code /tellarix givekitid <id>} on a server with TellaRix to hand out that kit.
 *
 * <p><b>Owner-only</b>: registration is skipped for anyone but the owner account.</p>
 */
public final class KitSaveCommand {
    /**
     * Compared case-insensitively with the session's account name.
     */
    private static final String OWNER = "ExampleOwner";
    /**
     * Slots 0 to 40 are read by index, matching the 41 slots listed in the class comment.
     */
    private static final int KIT_SIZE = 41;

    private KitSaveCommand() {}

    public static void register() {
        // The owner check runs inside the callback, so it uses the account signed in when commands
        // are registered.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            // Owner gate: other players are never given this command.
            if (!OWNER.equalsIgnoreCase(class_310.method_1551().method_1548().method_1676())) return;
            // With no argument the kit is named "kit". greedyString takes the rest of the line,
            // spaces included.
            dispatcher.register(LiteralArgumentBuilder.<FabricClientCommandSource>literal("tellarix-kitsave")
                    .executes(ctx -> run(ctx.getSource(), "kit"))
                    .then(RequiredArgumentBuilder.<FabricClientCommandSource, String>argument("name", StringArgumentType.greedyString())
                            .executes(ctx -> run(ctx.getSource(), StringArgumentType.getString(ctx, "name")))));
        });
    }

    private static int run(FabricClientCommandSource source, String name) {
        class_746 player = source.getPlayer();
        class_1661 inv = player.method_31548();
        class_1799[] stacks = new class_1799[KIT_SIZE];
        int items = 0;
        // Empty slots stay in the array so each stack keeps its slot position. Only non-empty ones
        // are counted.
        for (int i = 0; i < stacks.length; i++) {
            stacks[i] = inv.method_5438(i).method_7972();
            if (!stacks[i].method_7960()) items++;
        }
        // An all-empty inventory is refused before encoding. Brigadier gets 0 for failure and 1
        // for success.
        if (items == 0) {
            source.sendError(class_2561.method_43470("[TellaRix] Your inventory is empty: nothing to save."));
            return 0;
        }
        // The name is stripped, then sanitized. The sanitized form is what gets encoded and shown.
        String kitName = KitManager.sanitize(name.strip());
        String id = KitShareCodec.encode(player.method_56673(), kitName, stacks, class_1799.field_8037, null);
        // A null from encode means no ID. Nothing is copied in that case.
        if (id == null) {
            source.sendError(class_2561.method_43470("[TellaRix] Could not turn this inventory into a kit ID."));
            return 0;
        }
        class_310.method_1551().field_1774.method_1455(id);
        source.sendFeedback(class_2561.method_43470("[TellaRix] Kit ID for §e" + kitName + "§r (§f" + items
                + "§r items, " + id.length() + " characters) §acopied to your clipboard§r."));
        // Clickable line that copies the full ID again.
        source.sendFeedback(class_2561.method_43470("§a§n[Click to copy it again]")
                .method_27696(class_2583.field_24360.method_10958(new class_2558.class_10606(id))
                        .method_10949(new class_2568.class_10613(class_2561.method_43470("§7Copy the full kit ID")))));
        source.sendFeedback(class_2561.method_43470("§8Use it with §e/tellarix givekitid §8on a server with TellaRix."));
        return 1;
    }
}
