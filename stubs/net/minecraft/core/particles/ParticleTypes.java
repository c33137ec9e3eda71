// Stand-in for Minecraft 1.20.1: particle kinds the mod uses (drawing particles is not rebuilt).
package net.minecraft.core.particles;

/**
 * Unregistered here; Minecraft registers each kind in the particle type registry.
 */
public class ParticleTypes {
    public static final SimpleParticleType f_123745_ = new SimpleParticleType("enchant");
    public static final SimpleParticleType f_123746_ = new SimpleParticleType("explosion");
    public static final SimpleParticleType f_123755_ = new SimpleParticleType("soul");
    public static final SimpleParticleType f_123762_ = new SimpleParticleType("happy_villager");
    public static final SimpleParticleType f_123765_ = new SimpleParticleType("large_smoke");
    public static final SimpleParticleType f_123784_ = new SimpleParticleType("portal");
    public static final SimpleParticleType f_123798_ = new SimpleParticleType("damage_indicator");
    public static final SimpleParticleType f_123813_ = new SimpleParticleType("explosion_emitter");
}
