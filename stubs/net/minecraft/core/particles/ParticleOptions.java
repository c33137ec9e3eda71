// Stand-in for Minecraft 1.20.1: a particle kind.
package net.minecraft.core.particles;

public interface ParticleOptions {}
