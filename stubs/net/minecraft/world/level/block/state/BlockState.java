// Stand-in for Minecraft 1.20.1: a block with property values; equal when block and values are equal.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) { this.block = block; this.values = values; }

    public Block m_60734_() { return block; }
    public boolean m_60713_(Block other) { return block == other; }
    public boolean m_60795_() { return block.isAir(); }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Object v = values.get(property);
        // A property the state lacks yields the property's first value, where the game throws
        // IllegalArgumentException.
        return v != null ? (T) v : property.values().get(0);
    }

    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        // Accepts any property and builds a new state on each call; the game throws for an absent
        // property and reuses shared instances.
        Map<Property<?>, Comparable<?>> copy = new LinkedHashMap<>(values);
        copy.put(property, value);
        return new BlockState(block, copy);
    }

    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { return block.m_5939_(this, level, pos, CollisionContext.m_82749_()); }
    public boolean m_60838_(BlockGetter level, BlockPos pos) { return !m_60795_() && !m_60812_(level, pos).m_83281_(); }
    public float m_60800_(BlockGetter level, BlockPos pos) { return block.properties.destroyTime; }
    public int m_60791_() { return block.properties.lightLevel.applyAsInt(this); }

    @Override public boolean equals(Object o) { return o instanceof BlockState s && s.block == block && s.values.equals(values); }
    @Override public int hashCode() { return block.hashCode() * 31 + values.hashCode(); }
    @Override public String toString() { return block + (values.isEmpty() ? "" : values.toString()); }
}
