// Stand-in for Minecraft 1.20.1: a block that owns a block entity.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BaseEntityBlock extends Block {
    protected BaseEntityBlock(Properties properties) { super(properties); }
    public abstract BlockEntity m_142194_(BlockPos pos, BlockState state);
}
