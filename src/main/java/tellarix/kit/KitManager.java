package tellarix.kit;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/** Kits: their names, giving a kit to a player, and {@code /tellarix givekitid}. */
public final class KitManager {
    /** The name of a kit whose name is empty. */
    public static final String DEFAULT_NAME = "kit";
    /** The longest kit name kept. */
    public static final int MAX_NAME = 32;

    private KitManager() {
    }

    /**
     * {@code name} made safe to show in chat and to store: formatting codes ({@code §} and the character after it)
     * dropped, any other character but letters, digits and {@code _-.} made a space, runs of spaces made one, cut to {@link #MAX_NAME}
     * characters; {@link #DEFAULT_NAME} when nothing is left.
     */
    public static String sanitize(String name) {
        String s = name == null ? "" : name.replaceAll("§.?", "").replaceAll("[^\\p{L}\\p{N} _.-]", " ")
                .replaceAll(" +", " ").strip();
        s = s.substring(0, Math.min(s.length(), MAX_NAME)).strip();
        return s.isEmpty() ? DEFAULT_NAME : s;
    }

    /** Clears {@code player}'s inventory and fills its 41 slots in place with copies of the kit's stacks. */
    public static void give(class_3222 player, KitShareCodec.Kit kit) {
        player.method_31548().method_5448();
        for (int i = 0; i < KitShareCodec.SLOTS; i++) {
            if (!kit.stacks()[i].method_7960()) player.method_31548().method_5447(i, kit.stacks()[i].method_7972());
        }
    }

    /** {@code givekitid <id> [player]}: gives the kit with that ID to the player, the caller by default (operators only). */
    public static LiteralArgumentBuilder<class_2168> command() {
        return class_2170.method_9247("givekitid")
                .requires(class_2170.method_71774(class_2170.field_31839))
                .then(class_2170.method_9244("id", StringArgumentType.word())
                        .executes(ctx -> giveCommand(ctx, ctx.getSource().method_44023()))
                        .then(class_2170.method_9244("player", StringArgumentType.word())
                                .executes(ctx -> giveCommand(ctx, ctx.getSource().method_9211().method_3760()
                                        .method_14566(StringArgumentType.getString(ctx, "player"))))));
    }

    private static int giveCommand(CommandContext<class_2168> ctx, class_3222 who) {
        class_2168 src = ctx.getSource();
        if (who == null) {
            src.method_9213(class_2561.method_43470("No such player: name an online player to give the kit to"));
            return 0;
        }
        KitShareCodec.Kit kit;
        try {
            kit = KitShareCodec.decode(src.method_9211().method_30611(), StringArgumentType.getString(ctx, "id"));
        } catch (IllegalArgumentException e) {
            src.method_9213(class_2561.method_43470("Kit ID refused: " + e.getMessage()));
            return 0;
        }
        give(who, kit);
        src.method_9226(() -> class_2561.method_43470("Gave kit '" + kit.name() + "' (" + kit.items() + " items) to "
                + who.method_5820()), true);
        return 1;
    }
}
