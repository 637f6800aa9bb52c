// Stand-in for Mojang's brigadier (not served by any registry reached here).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

public final class StringArgumentType implements ArgumentType<String> {
    private final boolean greedy;

    private StringArgumentType(boolean greedy) {
        this.greedy = greedy;
    }

    public static StringArgumentType word() {
        return new StringArgumentType(false);
    }

    public static StringArgumentType greedyString() {
        return new StringArgumentType(true);
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(String text) {
        // Returns the text unchanged, unlike brigadier, whose word() reads only characters allowed
        // in an unquoted string.
        return text;
    }

    @Override
    public boolean greedy() {
        return greedy;
    }
}
