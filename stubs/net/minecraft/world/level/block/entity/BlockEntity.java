// Stand-in for Minecraft 1.20.1: data kept at a block position.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
    private BlockState state;
    private final CompoundTag persistentData = new CompoundTag();
    /**
     * The position is ignored and no block entity type is taken, unlike Minecraft.
     */
    public BlockEntity(BlockPos pos, BlockState state) { this.state = state; }
    public BlockState m_58900_() { return state; }
    public void setBlockState(BlockState state) { this.state = state; }
    public CompoundTag getPersistentData() { return persistentData; }
    public CompoundTag m_187482_() { return new CompoundTag(); }
    public void m_142466_(CompoundTag tag) {}
}
