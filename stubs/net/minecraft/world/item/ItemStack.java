// Stand-in for Minecraft 1.20.1: a stack of an item with count, damage and tag.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null);
    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) { this(item, 1); }
    public ItemStack(ItemLike item, int count) { this.item = item == null ? null : item.m_5456_(); this.count = item == null ? 0 : count; }

    public boolean m_41619_() { return item == null || count <= 0; }
    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; }
    public boolean m_150930_(Item other) { return m_41720_() == other; }
    public int m_41613_() { return m_41619_() ? 0 : count; }
    public void m_41764_(int value) { if (this != f_41583_) count = value; }
    public void m_41769_(int amount) { m_41764_(count + amount); }
    public void m_41774_(int amount) { m_41764_(count - amount); }
    public int m_41741_() { return m_41619_() ? 64 : item.maxStackSize; }
    public int m_41776_() { return m_41619_() ? 0 : item.maxDamage; }
    public int m_41773_() { return tag == null ? 0 : tag.m_128451_("Damage"); }
    public void m_41721_(int damage) { m_41784_().m_128405_("Damage", Math.max(0, damage)); }
    public CompoundTag m_41783_() { return tag; }
    public CompoundTag m_41784_() { if (tag == null) tag = new CompoundTag(); return tag; }
    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = tag.m_6426_();
        return copy;
    }
    @Override public String toString() { return m_41613_() + " " + m_41720_(); }
}
