// Stand-in for Minecraft 1.20.1: block behaviour and its properties (strength, light, collision).
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    public final Properties properties;
    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) { return InteractionResult.PASS; }
    public void m_6256_(BlockState state, Level level, BlockPos pos, Player player) {}
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {}
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {}
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Every colliding block is a full cube here, unlike the game, which uses each block's own
        // shape.
        return properties.hasCollision && !state.m_60795_() ? Shapes.m_83144_() : Shapes.m_83040_();
    }

    public static class Properties {
        public float destroyTime;
        public boolean hasCollision = true;
        public ToIntFunction<BlockState> lightLevel = s -> 0;

        public static Properties m_284310_() { return new Properties(); }
        public static Properties m_60926_(BlockBehaviour other) {
            // Copies only the three kept fields; the game copies all properties.
            Properties p = new Properties(), o = other.properties;
            p.destroyTime = o.destroyTime; p.hasCollision = o.hasCollision; p.lightLevel = o.lightLevel;
            return p;
        }
        public Properties m_60910_() { hasCollision = false; return this; }
        public Properties m_222994_() { return this; }
        public Properties m_60953_(ToIntFunction<BlockState> light) { lightLevel = light; return this; }
        /**
         * Resistance is dropped; the game stores it as explosion resistance.
         */
        public Properties m_60913_(float destroy, float resistance) { destroyTime = destroy; return this; }
    }
}
