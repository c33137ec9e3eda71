// Stand-in for Minecraft 1.20.1: the invisible light block; it emits its LEVEL.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class LightBlock extends Block {
    public static final IntegerProperty f_153657_ = BlockStateProperties.f_153476_;
    public LightBlock(Properties properties) { super(properties.m_60910_().m_60953_(s -> s.m_61143_(f_153657_))); m_49959_(m_49966_().m_61124_(f_153657_, 15)); }
    /**
     * Reports air here, unlike Minecraft's light block, which is replaceable but not air.
     */
    @Override public boolean isAir() { return true; }
}
