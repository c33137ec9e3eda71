// Stand-in for Minecraft 1.20.1: registry type marker (registries live in ForgeRegistries).
package net.minecraft.core;

public interface Registry<T> {}
