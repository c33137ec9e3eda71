// Stand-in for Brigadier: bounded float argument.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class FloatArgumentType implements ArgumentType<Float> {
    final float min, max;

    FloatArgumentType(float min, float max) { this.min = min; this.max = max; }
    public static FloatArgumentType floatArg(float min, float max) { return new FloatArgumentType(min, max); }
    public static float getFloat(CommandContext<?> ctx, String name) { return ctx.getArgument(name, Float.class); }

    public Float parse(String s) throws CommandSyntaxException {
        float f;
        try {
            // Needs the whole token to match; Brigadier reads from a StringReader, stopping at the
            // first other character.
            if (!s.matches("[-0-9.]+")) throw new NumberFormatException();
            f = Float.parseFloat(s);
        } catch (NumberFormatException e) { throw new CommandSyntaxException("not a number: " + s); }
        if (f < min) throw new CommandSyntaxException(f + " is below the lowest allowed, " + min);
        if (f > max) throw new CommandSyntaxException(f + " is above the highest allowed, " + max);
        return f;
    }
}
