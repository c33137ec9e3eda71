// Stand-in for Minecraft 1.20.1: lower or upper half of a two-block block.
package net.minecraft.world.level.block.state.properties;

public enum DoubleBlockHalf { LOWER, UPPER }
