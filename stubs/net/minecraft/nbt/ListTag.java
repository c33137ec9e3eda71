// Stand-in for Minecraft 1.20.1: list NBT tag (also holds byte/int/long arrays read from files).
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag {
    public byte id() { return 9; }
    Tag at(int i) { return i >= 0 && i < size() ? get(i) : null; }
    public String m_128778_(int i) { Tag t = at(i); return t instanceof StringTag s ? s.v() : t == null ? "" : t.toString(); }
    /**
     * Converts any numeric tag; Minecraft returns 0 for non-int tags.
     */
    public int m_128763_(int i) { return at(i) instanceof NumericTag n ? n.v().intValue() : 0; }
    public CompoundTag m_128728_(int i) { return at(i) instanceof CompoundTag c ? c : new CompoundTag(); }
    public ListTag m_6426_() { ListTag l = new ListTag(); for (Tag t : this) l.add(t.m_6426_()); return l; }
}
