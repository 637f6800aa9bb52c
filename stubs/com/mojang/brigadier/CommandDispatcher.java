// Stand-in for Mojang's brigadier (not served by any registry reached here): a command tree that
// matches space-separated words against literals and arguments and runs the deepest matched command.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
    private final List<LiteralArgumentBuilder<S>> roots = new ArrayList<>();

    /**
     * A literal already registered loses its old branch here; brigadier merges the new children
     * and command into it and returns the node.
     */
    public void register(LiteralArgumentBuilder<S> command) {
        roots.removeIf(r -> r.getLiteral().equals(command.getLiteral()));
        roots.add(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> args = new HashMap<>();
        // The input is stripped and extra spaces skipped here; brigadier reads it as given.
        ArgumentBuilder<S, ?> node = match(List.copyOf(roots), input.strip(), source, args);
        if (node == null || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, args));
    }

    private ArgumentBuilder<S, ?> match(List<ArgumentBuilder<S, ?>> nodes, String rest, S source,
            Map<String, Object> args) throws CommandSyntaxException {
        CommandSyntaxException bad = null;
        for (ArgumentBuilder<S, ?> n : nodes) {
            if (!n.getRequirement().test(source)) continue;
            int sp = rest.indexOf(' ');
            String word = sp < 0 ? rest : rest.substring(0, sp);
            String tail = sp < 0 ? "" : rest.substring(sp + 1).strip();
            if (n instanceof LiteralArgumentBuilder<?> lit) {
                if (!lit.getLiteral().equals(word)) continue;
            } else {
                RequiredArgumentBuilder<S, ?> arg = (RequiredArgumentBuilder<S, ?>) n;
                if (rest.isEmpty()) continue;
                boolean greedy = arg.getType().greedy();
                try {
                    args.put(arg.getName(), arg.getType().parse(greedy ? rest : word));
                } catch (CommandSyntaxException e) {
                    bad = e;
                    continue;
                }
                if (greedy) tail = "";
            }
            if (tail.isEmpty()) return n;
            ArgumentBuilder<S, ?> deeper = match(n.getArguments(), tail, source, args);
            if (deeper != null) return deeper;
        }
        if (bad != null) throw bad;
        return null;
    }
}
