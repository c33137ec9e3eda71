// Stand-in for Minecraft 1.20.1: shared block state properties.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public class BlockStateProperties {
    public static final EnumProperty<Direction.Axis> f_61365_ = EnumProperty.m_61587_("axis", Direction.Axis.class);
    /**
     * This takes every Direction constant here, while Minecraft's keeps only the four horizontal
     * directions.
     */
    public static final EnumProperty<Direction> f_61374_ = EnumProperty.m_61587_("facing", Direction.class);
    public static final BooleanProperty f_61446_ = BooleanProperty.m_61465_("open");
    public static final BooleanProperty f_61443_ = BooleanProperty.m_61465_("lit");
    public static final IntegerProperty f_153476_ = IntegerProperty.m_61631_("level", 0, 15);
    public static final IntegerProperty f_61390_ = IntegerProperty.m_61631_("rotation", 0, 15);
    public static final EnumProperty<DoubleBlockHalf> f_61401_ = EnumProperty.m_61587_("half", DoubleBlockHalf.class);
}
