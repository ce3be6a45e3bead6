// Stand-in for Brigadier's CommandDispatcher: the registered command trees, and running a typed command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final Map<String, LiteralArgumentBuilder<S>> roots = new LinkedHashMap<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.put(command.getLiteral(), command);
    }

    public Map<String, LiteralArgumentBuilder<S>> getRoots() {
        return roots;
    }

    /** Walks the words of the input down the tree and runs the command of the last one. */
    public int execute(String input, S source) {
        Map<String, LiteralArgumentBuilder<S>> level = roots;
        LiteralArgumentBuilder<S> node = null;
        for (String word : input.trim().split("\\s+")) {
            node = level.get(word);
            // Brigadier throws CommandSyntaxException here; Host relies on this
            // IllegalArgumentException.
            if (node == null) {
                throw new IllegalArgumentException("Unknown or incomplete command: " + input);
            }
            level = node.getChildren();
        }
        if (node == null || node.getCommand() == null) {
            throw new IllegalArgumentException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source));
    }
}
