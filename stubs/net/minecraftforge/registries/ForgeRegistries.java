// Stand-in for Forge 47: the registries the mod registers into, keyed by ResourceLocation.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class ForgeRegistries {
    /**
     * Only these five registries exist here, each a fresh map, not backed by the game's built-in
     * registries as in Forge.
     */
    static final Map<ResourceKey<?>, IForgeRegistry<?>> BY_KEY = new LinkedHashMap<>();
    public static final IForgeRegistry<Block> BLOCKS = make(key("block"));
    public static final IForgeRegistry<Item> ITEMS = make(key("item"));
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = make(key("entity_type"));
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = make(key("sound_event"));
    public static final IForgeRegistry<CreativeModeTab> CREATIVE_MODE_TABS = make(Registries.f_279569_);

    private static ResourceKey<?> key(String name) { return ResourceKey.m_135788_(new net.minecraft.resources.ResourceLocation(name)); }

    private static <V> IForgeRegistry<V> make(ResourceKey<?> key) {
        IForgeRegistry<V> reg = new IForgeRegistry<>();
        BY_KEY.put(key, reg);
        return reg;
    }
}
