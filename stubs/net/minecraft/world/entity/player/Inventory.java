// Stand-in for Minecraft 1.20.1: 36 item slots, 4 armour slots and the offhand (slot 40).
package net.minecraft.world.entity.player;

import java.util.Arrays;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int OFFHAND = 40;
    private final ItemStack[] items = new ItemStack[41];
    public int f_35977_;

    public Inventory() { Arrays.fill(items, ItemStack.f_41583_); }
    public int m_6643_() { return items.length; }
    public ItemStack m_8020_(int slot) { return items[slot].m_41619_() ? ItemStack.f_41583_ : items[slot]; }
    public void m_6836_(int slot, ItemStack stack) { items[slot] = stack; }
    public ItemStack m_36056_() { return m_8020_(f_35977_); }

    public boolean m_36054_(ItemStack stack) {
        for (int i = 0; i < 36 && !stack.m_41619_(); i++) {
            ItemStack s = m_8020_(i);
            // Stacks merge only when neither has a tag; the game merges equal tags and tries the
            // selected and offhand slots first.
            if (s.m_41720_() == stack.m_41720_() && s.m_41783_() == null && stack.m_41783_() == null) {
                int moved = Math.min(stack.m_41613_(), s.m_41741_() - s.m_41613_());
                s.m_41769_(moved);
                stack.m_41774_(moved);
            }
        }
        for (int i = 0; i < 36 && !stack.m_41619_(); i++) {
            if (m_8020_(i).m_41619_()) { items[i] = stack.m_41777_(); stack.m_41764_(0); }
        }
        return stack.m_41619_();
    }

    public boolean m_36063_(ItemStack stack) {
        for (ItemStack s : items) if (!s.m_41619_() && s.m_41720_() == stack.m_41720_()) return true;
        return false;
    }
}
