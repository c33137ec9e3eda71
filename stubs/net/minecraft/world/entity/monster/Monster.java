// Stand-in for Minecraft 1.20.1: a hostile mob (concrete here: it also stands in for vanilla monsters without their own class).
package net.minecraft.world.entity.monster;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Monster extends PathfinderMob implements Enemy {
    public Monster(EntityType<? extends Monster> type, Level level) { super(type, level); }
    public static AttributeSupplier.Builder m_33035_() { return Mob.m_21552_().m_22268_(Attributes.f_22281_, 2.0); }
    @Override public SoundSource m_5720_() { return SoundSource.HOSTILE; }
}
