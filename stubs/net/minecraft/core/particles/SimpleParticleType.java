// Stand-in for Minecraft 1.20.1: a named particle kind.
package net.minecraft.core.particles;

public record SimpleParticleType(String name) implements ParticleOptions {}
