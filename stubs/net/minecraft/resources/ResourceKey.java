// Stand-in for Minecraft 1.20.1: a typed key (dimensions, registries).
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation registry, ResourceLocation location) {
    public static <T> ResourceKey<T> m_135788_(ResourceLocation location) { return new ResourceKey<>(new ResourceLocation("root"), location); }
}
