// Stand-in for Minecraft 1.20.1: a wall torch, facing a direction.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * Extends Block directly, not Minecraft's TorchBlock.
 */
public class WallTorchBlock extends Block {
    public static final EnumProperty<Direction> f_58119_ = BlockStateProperties.f_61374_;
    public WallTorchBlock(Properties properties) { super(properties); }
}
