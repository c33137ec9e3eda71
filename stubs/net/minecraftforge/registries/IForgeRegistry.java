// Stand-in for Forge 47: a registry of named game objects.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class IForgeRegistry<V> {
    public final Map<ResourceLocation, V> entries = new LinkedHashMap<>();
    public V getValue(ResourceLocation id) { return entries.get(id); }
    public ResourceLocation getKey(V value) {
        // Linear identity scan, unlike Forge's direct lookup.
        return entries.entrySet().stream().filter(e -> e.getValue() == value).map(Map.Entry::getKey).findFirst().orElse(null);
    }
}
