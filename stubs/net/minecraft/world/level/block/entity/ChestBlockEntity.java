// Stand-in for Minecraft 1.20.1: a chest's 27 slots.
package net.minecraft.world.level.block.entity;

import java.util.Arrays;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlockEntity extends BlockEntity {
    private final ItemStack[] items = new ItemStack[27];
    public ChestBlockEntity(BlockPos pos, BlockState state) { super(pos, state); m_6211_(); }
    public int m_6643_() { return items.length; }
    public ItemStack m_8020_(int slot) { return items[slot]; }
    /**
     * The stack is stored as given, without Minecraft's stack-limit cut or change marking.
     */
    public void m_6836_(int slot, ItemStack stack) { items[slot] = stack; }
    public void m_6211_() { Arrays.fill(items, ItemStack.f_41583_); }
}
