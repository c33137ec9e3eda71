// Stand-in for Minecraft 1.20.1: heightmap kinds (all answer the first air above the highest solid block).
package net.minecraft.world.level.levelgen;

public class Heightmap {
    public enum Types { WORLD_SURFACE_WG, WORLD_SURFACE, OCEAN_FLOOR, MOTION_BLOCKING, MOTION_BLOCKING_NO_LEAVES }
}
