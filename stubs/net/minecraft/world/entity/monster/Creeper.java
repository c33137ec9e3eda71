// Stand-in for Minecraft 1.20.1: the vanilla Creeper.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Creeper extends Monster {
    public Creeper(EntityType<? extends Creeper> type, Level level) { super(type, level); }
    /**
     * Empty here; in Minecraft this ignites the creeper.
     */
    public void m_32312_() {}
}
