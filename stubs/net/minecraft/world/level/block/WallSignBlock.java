// Stand-in for Minecraft 1.20.1: a wall sign (sign block entity).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * Extends BaseEntityBlock directly here, while Minecraft's wall sign goes through SignBlock.
 */
public class WallSignBlock extends BaseEntityBlock {
    public static final EnumProperty<Direction> f_58064_ = BlockStateProperties.f_61374_;
    public WallSignBlock(Properties properties) { super(properties); }
    @Override public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new SignBlockEntity(pos, state); }
}
