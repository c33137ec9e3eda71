// Stand-in for Brigadier: a command tree node being built (children, requirement, action).
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

@SuppressWarnings("unchecked")
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    public final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    public Predicate<S> requirement = s -> true;
    public Command<S> command;

    public T then(ArgumentBuilder<S, ?> child) { children.add(child); return (T) this; }
    public T requires(Predicate<S> p) { requirement = p; return (T) this; }
    public T executes(Command<S> c) { command = c; return (T) this; }
    /**
     * accept has no counterpart in Brigadier, where command nodes, not builders, match input.
     */
    public abstract boolean accept(String token, Map<String, Object> args) throws CommandSyntaxException;
}
