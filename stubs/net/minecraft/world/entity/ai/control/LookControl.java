// Stand-in for Minecraft 1.20.1: turns its mob toward what it looks at.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    private final Mob mob;
    public LookControl(Mob mob) { this.mob = mob; }
    public void m_24960_(Entity entity, float maxYaw, float maxPitch) {
        double dx = entity.m_20185_() - mob.m_20185_(), dz = entity.m_20189_() - mob.m_20189_();
        mob.m_146922_((float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F);
    }
}
