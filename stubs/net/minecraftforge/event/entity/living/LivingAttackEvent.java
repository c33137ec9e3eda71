// Stand-in for Forge 47: an entity is about to be attacked (cancelable).
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

public class LivingAttackEvent extends LivingEvent {
    public LivingAttackEvent(LivingEntity entity) { super(entity); }
}
