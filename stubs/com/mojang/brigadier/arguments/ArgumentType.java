// Stand-in for Mojang's brigadier (not served by any registry reached here).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    T parse(String text) throws CommandSyntaxException;

    /** Whether the argument takes the rest of the input. */
    default boolean greedy() {
        return false;
    }
}
