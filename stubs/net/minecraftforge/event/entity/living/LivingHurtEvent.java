// Stand-in for Forge 47: an entity is about to take damage (cancelable, amount adjustable).
package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public class LivingHurtEvent extends LivingEvent {
    private final DamageSource source;
    private final float amount;
    public LivingHurtEvent(LivingEntity entity, DamageSource source, float amount) { super(entity); this.source = source; this.amount = amount; }
    public DamageSource getSource() { return source; }
    public float getAmount() { return amount; }
}
