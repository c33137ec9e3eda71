// Stand-in for Minecraft 1.20.1: compound NBT tag, a map of named tags.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only the accessors below; Minecraft's tag also has short, double, byte-array and UUID
 * accessors.
 */
public class CompoundTag implements Tag {
    final Map<String, Tag> m = new HashMap<>();

    public byte id() { return 10; }
    public boolean m_128441_(String k) { return m.containsKey(k); }
    public Tag m_128365_(String k, Tag t) { return m.put(k, t); }
    void num(String k, int id, Number v) { m.put(k, new NumericTag((byte) id, v)); }
    public void m_128379_(String k, boolean v) { num(k, 1, (byte) (v ? 1 : 0)); }
    public void m_128405_(String k, int v) { num(k, 3, v); }
    public void m_128356_(String k, long v) { num(k, 4, v); }
    public void m_128350_(String k, float v) { num(k, 5, v); }
    public void m_128359_(String k, String v) { m.put(k, new StringTag(v)); }
    Number n(String k) { return m.get(k) instanceof NumericTag t ? t.v() : 0; }
    public boolean m_128471_(String k) { return n(k).byteValue() != 0; }
    public int m_128451_(String k) { return n(k).intValue(); }
    public long m_128454_(String k) { return n(k).longValue(); }
    public float m_128457_(String k) { return n(k).floatValue(); }
    public String m_128461_(String k) { return m.get(k) instanceof StringTag s ? s.v() : ""; }
    public CompoundTag m_128469_(String k) { return m.get(k) instanceof CompoundTag c ? c : new CompoundTag(); }
    public ListTag m_128437_(String k, int type) {
        return m.get(k) instanceof ListTag l && (l.isEmpty() || l.get(0).id() == type) ? l : new ListTag();
    }
    public void m_128473_(String k) { m.remove(k); }
    public CompoundTag m_128391_(CompoundTag o) {
        o.m.forEach((k, v) -> {
            if (v instanceof CompoundTag c && m.get(k) instanceof CompoundTag mine) mine.m_128391_(c);
            else m.put(k, v.m_6426_());
        });
        return this;
    }
    public CompoundTag m_6426_() { CompoundTag c = new CompoundTag(); m.forEach((k, v) -> c.m.put(k, v.m_6426_())); return c; }
    public boolean equals(Object o) { return o instanceof CompoundTag c && c.m.equals(m); }
    public int hashCode() { return m.hashCode(); }
    /**
     * Prints Java map form such as {a=NumericTag[id=3, v=5]}, not the SNBT text {a:5} Minecraft
     * prints.
     */
    public String toString() { return m.toString(); }
}
