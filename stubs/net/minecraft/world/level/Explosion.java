// Stand-in for Minecraft 1.20.1: an explosion with the blocks it will break.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public class Explosion {
    private final Vec3 position;
    public final List<BlockPos> affected = new ArrayList<>();
    public Explosion(Vec3 position) { this.position = position; }
    public Vec3 getPosition() { return position; }
}
