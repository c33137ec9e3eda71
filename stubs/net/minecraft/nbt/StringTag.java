// Stand-in for Minecraft 1.20.1: string NBT tag.
package net.minecraft.nbt;

public record StringTag(String v) implements Tag {
    public byte id() { return 8; }
    public static StringTag m_129297_(String s) { return new StringTag(s); }
}
