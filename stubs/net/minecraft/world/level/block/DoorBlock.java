// Stand-in for Minecraft 1.20.1: a two-block door; setOpen flips OPEN on both halves.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class DoorBlock extends Block {
    public static final EnumProperty<Direction> f_52726_ = BlockStateProperties.f_61374_;
    public static final BooleanProperty f_52727_ = BlockStateProperties.f_61446_;
    public static final EnumProperty<DoubleBlockHalf> f_52730_ = BlockStateProperties.f_61401_;
    public DoorBlock(Properties properties) { super(properties); }

    public void m_153165_(Entity entity, Level level, BlockState state, BlockPos pos, boolean open) {
        if (!state.m_60713_(this) || state.m_61143_(f_52727_) == open) return;
        level.m_7731_(pos, state.m_61124_(f_52727_, open), 10);
        // The game sets only this half, plays a sound and lets shape updates fix the other half;
        // this stub sets both halves silently.
        BlockPos other = state.m_61143_(f_52730_) == DoubleBlockHalf.LOWER ? pos.m_7494_() : pos.m_7495_();
        BlockState otherState = level.m_8055_(other);
        if (otherState.m_60713_(this)) level.m_7731_(other, otherState.m_61124_(f_52727_, open), 10);
    }
}
