// Stand-in for Minecraft 1.20.1: a lightning bolt (visual only here: it goes after one tick).
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) { super(type, level); }
    @Override public void m_8119_() { super.m_8119_(); m_146870_(); }
    @Override protected void m_7380_(CompoundTag tag) {}
    @Override protected void m_7378_(CompoundTag tag) {}
}
