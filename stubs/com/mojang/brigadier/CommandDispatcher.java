// Stand-in for Brigadier: command tree and a space-separated parser/executor.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public void register(LiteralArgumentBuilder<S> b) { root.then(b); }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> args = new HashMap<>();
        ArgumentBuilder<S, ?> node = root;
        // Splits on spaces and takes the first child that accepts, with no backtracking; Brigadier
        // parses with a StringReader and tries every matching branch.
        for (String tok : input.trim().split(" +")) {
            ArgumentBuilder<S, ?> next = null;
            CommandSyntaxException err = null;
            for (ArgumentBuilder<S, ?> c : node.children) {
                if (!c.requirement.test(source)) continue;
                try { if (c.accept(tok, args)) { next = c; break; } } catch (CommandSyntaxException e) { err = e; }
            }
            if (next == null) throw err != null ? err : new CommandSyntaxException("no command matches: " + input);
            node = next;
        }
        if (node.command == null) throw new CommandSyntaxException("no command matches: " + input);
        return node.command.run(new CommandContext<>(source, args));
    }
}
