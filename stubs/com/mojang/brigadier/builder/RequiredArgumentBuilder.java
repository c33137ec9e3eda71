// Stand-in for Brigadier: typed argument node.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Map;

public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
    final String name;
    final ArgumentType<T> type;

    RequiredArgumentBuilder(String name, ArgumentType<T> type) { this.name = name; this.type = type; }
    public static <S, T> RequiredArgumentBuilder<S, T> argument(String name, ArgumentType<T> type) { return new RequiredArgumentBuilder<>(name, type); }
    /**
     * Minecraft's builder has no accept; Brigadier parses arguments during dispatch.
     */
    public boolean accept(String token, Map<String, Object> args) throws CommandSyntaxException { args.put(name, type.parse(token)); return true; }
}
