// Stand-in for Brigadier: a command's action.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

@FunctionalInterface
public interface Command<S> {
    /**
     * This stub lacks Brigadier's SINGLE_SUCCESS constant.
     */
    int run(CommandContext<S> ctx) throws CommandSyntaxException;
}
