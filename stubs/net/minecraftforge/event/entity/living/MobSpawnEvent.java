// Stand-in for Forge 47: a mob is about to spawn into the world.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class MobSpawnEvent extends LivingEvent {
    private final Level level;
    private final double x, y, z;
    public MobSpawnEvent(Mob mob, Level level, double x, double y, double z) { super(mob); this.level = level; this.x = x; this.y = y; this.z = z; }
    public Level getLevel() { return level; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }

    public static class FinalizeSpawn extends MobSpawnEvent {
        public FinalizeSpawn(Mob mob, Level level, double x, double y, double z) { super(mob, level, x, y, z); }
        /**
         * Ignores its argument; in Forge a cancelled spawn keeps the mob out of the world.
         */
        public void setSpawnCancelled(boolean cancel) {}
    }
}
