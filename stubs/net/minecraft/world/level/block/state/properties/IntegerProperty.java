// Stand-in for Minecraft 1.20.1: an integer range property.
package net.minecraft.world.level.block.state.properties;

import java.util.stream.IntStream;

public class IntegerProperty extends Property<Integer> {
    /**
     * Minecraft rejects bad ranges, but there is no check here.
     */
    private IntegerProperty(String name, int min, int max) { super(name, IntStream.rangeClosed(min, max).boxed().toList()); }
    public static IntegerProperty m_61631_(String name, int min, int max) { return new IntegerProperty(name, min, max); }
}
