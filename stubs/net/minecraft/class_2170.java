// Stand-in for Minecraft's CommandManager (not served here): the server's command dispatcher, the
// vanilla commands the jobs need (/kick, /tp), and running a command line for a source.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Only /kick (level 3) and /tp (level 2) are registered, not every vanilla command. Both name a
 * player by a plain name, with no entity selectors.
 */
public class class_2170 {
    public static final int field_31839 = 2;
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    public class_2170() {
        dispatcher.register(method_9247("kick").requires(method_71774(3))
                .then(method_9244("player", StringArgumentType.word()).executes(c -> kick(c, "Kicked by an operator"))
                        .then(method_9244("reason", StringArgumentType.greedyString())
                                .executes(c -> kick(c, StringArgumentType.getString(c, "reason"))))));
        dispatcher.register(method_9247("tp").requires(method_71774(field_31839))
                .then(method_9244("player", StringArgumentType.word())
                        .then(method_9244("x y z", StringArgumentType.greedyString()).executes(class_2170::teleport))));
    }

    private static class_3222 player(CommandContext<class_2168> c) throws CommandSyntaxException {
        class_3222 p = c.getSource().method_9211().method_3760().method_14566(StringArgumentType.getString(c, "player"));
        if (p == null) throw new CommandSyntaxException("No player was found");
        return p;
    }

    private static int kick(CommandContext<class_2168> c, String reason) throws CommandSyntaxException {
        class_3222 p = player(c);
        p.field_13987.method_52396(class_2561.method_43470(reason));
        c.getSource().method_9226(() -> class_2561.method_43470("Kicked " + p.method_5820() + ": " + reason), true);
        return 1;
    }

    private static int teleport(CommandContext<class_2168> c) throws CommandSyntaxException {
        class_3222 p = player(c);
        String[] xyz = StringArgumentType.getString(c, "x y z").split(" ");
        class_243 to;
        try {
            // Coordinates must be three plain numbers; the game also accepts relative ~ and ^
            // forms, which fail here.
            to = new class_243(Double.parseDouble(xyz[0]), Double.parseDouble(xyz[1]), Double.parseDouble(xyz[2]));
        } catch (RuntimeException e) {
            throw new CommandSyntaxException("Expected x y z");
        }
        p.field_13987.method_14360(new class_10182(to, class_243.field_1353, p.method_36454(), p.method_36455()), java.util.Set.of());
        c.getSource().method_9226(() -> class_2561.method_43470("Teleported " + p.method_5820() + " to " + to), true);
        return 1;
    }

    public enum class_5364 { field_25419, field_25420, field_25421 }

    public static LiteralArgumentBuilder<class_2168> method_9247(String literal) {
        return LiteralArgumentBuilder.literal(literal);
    }

    public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public static class_11413 method_71774(int level) {
        return new class_11413(level);
    }

    public CommandDispatcher<class_2168> method_9235() {
        return dispatcher;
    }

    /** Runs {@code command} (a leading slash is dropped); failures go to the source as errors. */
    public void method_44252(class_2168 source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        try {
            dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.method_9213(class_2561.method_43470(e.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace(System.out);
            source.method_9213(class_2561.method_43470("An unexpected error occurred trying to execute that command"));
        }
    }
}
