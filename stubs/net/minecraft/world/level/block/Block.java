// Stand-in for Minecraft 1.20.1: a block with its state definition and default state.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraftforge.registries.ForgeRegistries;

public class Block extends BlockBehaviour implements ItemLike {
    protected final StateDefinition<Block, BlockState> f_49792_;
    private BlockState defaultState;
    String name = "block";

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        m_7926_(builder);
        f_49792_ = builder.create();
        defaultState = f_49792_.m_61090_();
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {}
    protected final void m_49959_(BlockState state) { defaultState = state; }
    public final BlockState m_49966_() { return defaultState; }
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {}
    public boolean isAir() { return false; }
    /**
     * Gives null when no registered BlockItem holds this block, where the game gives air, and
     * searches the item registry on every call instead of caching the result.
     */
    @Override public Item m_5456_() { return ForgeRegistries.ITEMS.entries.values().stream().filter(i -> i instanceof net.minecraft.world.item.BlockItem b && b.m_40614_() == this).findFirst().orElse(null); }
    @Override public String toString() {
        var key = ForgeRegistries.BLOCKS.getKey(this);
        return key != null ? key.toString() : "minecraft:" + name;
    }
}
