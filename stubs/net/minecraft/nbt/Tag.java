// Stand-in for Minecraft 1.20.1: NBT tag (id as in the binary format).
package net.minecraft.nbt;

public interface Tag {
    byte id();
    default Tag m_6426_() { return this; }
}
