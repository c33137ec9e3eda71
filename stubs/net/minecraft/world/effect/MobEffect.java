// Stand-in for Minecraft 1.20.1: a status effect kind.
package net.minecraft.world.effect;

public record MobEffect(String name) {}
