// Stand-in for Minecraft 1.20.1: factory of damage sources.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Built here with no registry access, unlike Minecraft's DamageSources, which is built from
 * registries.
 */
public class DamageSources {
    public DamageSource m_269425_() { return new DamageSource("magic", null); }
    public DamageSource m_269333_(LivingEntity mob) { return new DamageSource("mob", mob); }
    public DamageSource m_269075_(Player player) { return new DamageSource("player", player); }
    public DamageSource m_269264_() { return new DamageSource("generic", null); }
}
