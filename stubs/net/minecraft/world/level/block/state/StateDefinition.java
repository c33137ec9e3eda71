// Stand-in for Minecraft 1.20.1: a block's declared properties; any() is the state with their defaults.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Only the state with every property at its first value exists here, while Minecraft builds a
 * state for every combination of values.
 */
public class StateDefinition<O, S> {
    private final BlockState any;
    StateDefinition(BlockState any) { this.any = any; }
    @SuppressWarnings("unchecked") public S m_61090_() { return (S) any; }

    public static class Builder<O, S> {
        private final Block owner;
        private final List<Property<?>> properties = new ArrayList<>();
        public Builder(Block owner) { this.owner = owner; }
        public Builder<O, S> m_61104_(Property<?>... props) { properties.addAll(List.of(props)); return this; }
        public StateDefinition<O, S> create() {
            Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
            for (Property<?> p : properties) values.put(p, p.values().get(0));
            return new StateDefinition<>(new BlockState(owner, values));
        }
    }
}
