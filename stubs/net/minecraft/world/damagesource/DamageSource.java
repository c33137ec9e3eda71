// Stand-in for Minecraft 1.20.1: a cause of damage, with its attacker.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public record DamageSource(String type, Entity attacker) {
    public Entity m_7639_() { return attacker; }
}
