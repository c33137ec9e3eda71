// Stand-in for Minecraft 1.20.1: walks its mob straight toward an entity or a point (no pathfinding).
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class PathNavigation {
    private final Mob mob;
    private Entity targetEntity;
    private double tx, ty, tz, speed;
    private boolean moving;

    public PathNavigation(Mob mob) { this.mob = mob; }

    public boolean m_5624_(Entity entity, double speed) { targetEntity = entity; this.speed = speed; moving = true; return true; }
    public boolean m_26519_(double x, double y, double z, double speed) { targetEntity = null; tx = x; ty = y; tz = z; this.speed = speed; moving = true; return true; }
    public void m_26573_() { moving = false; targetEntity = null; }

    public void tick() {
        if (!moving) return;
        if (targetEntity != null) { tx = targetEntity.m_20185_(); ty = targetEntity.m_20186_(); tz = targetEntity.m_20189_(); }
        double dx = tx - mob.m_20185_(), dy = ty - mob.m_20186_(), dz = tz - mob.m_20189_();
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
        double step = speed * mob.m_21051_(Attributes.f_22279_).m_22135_();
        // Following an entity never ends on arrival here; the game follows a path built once
        // toward the entity.
        if (dist <= step) { mob.m_6034_(tx, ty, tz); if (targetEntity == null) moving = false; return; }
        mob.m_6034_(mob.m_20185_() + dx / dist * step, mob.m_20186_() + dy / dist * step, mob.m_20189_() + dz / dist * step);
    }
}
