// Stand-in for Minecraft 1.20.1: a ray's hit.
package net.minecraft.world.phys;

public abstract class HitResult {
    public enum Type { MISS, BLOCK, ENTITY }
    public abstract Type m_6662_();
}
