// Stand-in for Brigadier: parses one argument word.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    /**
     * Takes one whole word, whereas Brigadier's parse reads from a StringReader.
     */
    T parse(String token) throws CommandSyntaxException;
}
