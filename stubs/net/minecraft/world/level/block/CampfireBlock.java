// Stand-in for Minecraft 1.20.1: a campfire, lit by default.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class CampfireBlock extends BaseEntityBlock {
    public static final BooleanProperty f_51227_ = BlockStateProperties.f_61443_;
    public CampfireBlock(Properties properties) { super(properties); m_49959_(m_49966_().m_61124_(f_51227_, true)); }
    /**
     * Makes no block entity, unlike the game's campfire block entity.
     */
    @Override public BlockEntity m_142194_(BlockPos pos, BlockState state) { return null; }
}
