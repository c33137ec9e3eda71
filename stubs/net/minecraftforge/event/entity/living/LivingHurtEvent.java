// Stand-in for Forge 47: an entity is about to take damage (cancelable, amount adjustable).
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

public class LivingHurtEvent extends LivingEvent {
    private final float amount;
    public LivingHurtEvent(LivingEntity entity, float amount) { super(entity); this.amount = amount; }
    public float getAmount() { return amount; }
}
