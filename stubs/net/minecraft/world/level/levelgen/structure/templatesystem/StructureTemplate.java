// Stand-in for Minecraft 1.20.1: a structure read from its NBT: size, palette and blocks.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public class StructureTemplate {
    private final Vec3i size;
    private final List<BlockPos> positions = new ArrayList<>();
    private final List<BlockState> states = new ArrayList<>();

    StructureTemplate(CompoundTag tag) {
        ListTag s = tag.m_128437_("size", 3);
        size = new Vec3i(s.m_128763_(0), s.m_128763_(1), s.m_128763_(2));
        ListTag palette = tag.m_128437_("palette", 10);
        ListTag blocks = tag.m_128437_("blocks", 10);
        for (int i = 0; i < blocks.size(); i++) {
            CompoundTag b = blocks.m_128728_(i);
            ListTag p = b.m_128437_("pos", 3);
            positions.add(new BlockPos(p.m_128763_(0), p.m_128763_(1), p.m_128763_(2)));
            String name = palette.m_128728_(b.m_128451_("state")).m_128461_("Name");
            Block block = Blocks.BY_NAME.get(name);
            if (block == null) block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(name));
            // Palette properties are dropped and an unknown name becomes stone, where the game
            // reads the properties and uses air.
            states.add((block != null ? block : Blocks.f_50069_).m_49966_());
        }
    }

    public Vec3i m_163801_() { return size; }

    /**
     * Ignores settings, pivot and random, so no rotation, mirror, processor or entity is applied.
     */
    public boolean m_230328_(ServerLevel level, BlockPos pos, BlockPos pivot, StructurePlaceSettings settings, RandomSource random, int flags) {
        for (int i = 0; i < positions.size(); i++) {
            BlockPos p = positions.get(i);
            level.m_7731_(pos.m_7918_(p.m_123341_(), p.m_123342_(), p.m_123343_()), states.get(i), flags);
        }
        return true;
    }
}
