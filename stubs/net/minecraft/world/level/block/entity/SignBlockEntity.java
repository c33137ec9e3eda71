// Stand-in for Minecraft 1.20.1: a sign keeping its saved text tag.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

public class SignBlockEntity extends BlockEntity {
    private CompoundTag data = new CompoundTag();
    public SignBlockEntity(BlockPos pos, BlockState state) { super(pos, state); }
    @Override public CompoundTag m_187482_() { return data.m_6426_(); }
    /**
     * The tag is copied whole here rather than read as sign text.
     */
    @Override public void m_142466_(CompoundTag tag) { data = tag.m_6426_(); }
}
