// Stand-in for Minecraft 1.20.1: numeric NBT tag (byte 1, short 2, int 3, long 4, float 5, double 6).
package net.minecraft.nbt;

public record NumericTag(byte id, Number v) implements Tag {}
