// Stand-in for Minecraft 1.20.1: a block facing a horizontal direction.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public abstract class HorizontalDirectionalBlock extends Block {
    public static final EnumProperty<Direction> f_54117_ = BlockStateProperties.f_61374_;
    protected HorizontalDirectionalBlock(Properties properties) { super(properties); }
}
