// Stand-in for Minecraft 1.20.1: a ladder, facing a direction.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class LadderBlock extends Block {
    public static final EnumProperty<Direction> f_54337_ = BlockStateProperties.f_61374_;
    public LadderBlock(Properties properties) { super(properties); }
}
