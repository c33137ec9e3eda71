// Stand-in for Minecraft 1.20.1: the vanilla WitherSkeleton.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Extends Monster directly here, not Minecraft's AbstractSkeleton.
 */
public class WitherSkeleton extends Monster {
    public WitherSkeleton(EntityType<? extends WitherSkeleton> type, Level level) { super(type, level); }
}
