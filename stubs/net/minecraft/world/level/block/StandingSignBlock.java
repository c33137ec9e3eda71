// Stand-in for Minecraft 1.20.1: a standing sign (sign block entity).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * Extends BaseEntityBlock directly here, while Minecraft's standing sign goes through SignBlock.
 */
public class StandingSignBlock extends BaseEntityBlock {
    public static final IntegerProperty f_56987_ = BlockStateProperties.f_61390_;
    public StandingSignBlock(Properties properties) { super(properties); }
    @Override public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new SignBlockEntity(pos, state); }
}
