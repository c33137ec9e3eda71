// Stand-in for Minecraft 1.20.1: immutable block position.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;

public class BlockPos extends Vec3i {
    public BlockPos(int x, int y, int z) { super(x, y, z); }
    public static BlockPos m_274561_(double x, double y, double z) { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
    public BlockPos m_7918_(int dx, int dy, int dz) { return new BlockPos(x + dx, y + dy, z + dz); }
    public BlockPos m_5484_(Direction d, int n) { return m_7918_(d.dx * n, d.dy * n, d.dz * n); }
    public BlockPos m_121945_(Direction d) { return m_5484_(d, 1); }
    public BlockPos m_6630_(int n) { return m_7918_(0, n, 0); }
    public BlockPos m_7494_() { return m_6630_(1); }
    public BlockPos m_7495_() { return m_6630_(-1); }
    public BlockPos m_122013_(int n) { return m_5484_(Direction.NORTH, n); }
    public BlockPos m_122012_() { return m_122013_(1); }
    public BlockPos m_122020_(int n) { return m_5484_(Direction.SOUTH, n); }
    public BlockPos m_122019_() { return m_122020_(1); }
    public BlockPos m_122030_(int n) { return m_5484_(Direction.EAST, n); }
    public BlockPos m_122029_() { return m_122030_(1); }
    public BlockPos m_122025_(int n) { return m_5484_(Direction.WEST, n); }
    public BlockPos m_122024_() { return m_122025_(1); }
    public BlockPos m_7949_() { return this; }

    /**
     * Builds all new immutable positions up front; Minecraft iterates lazily, reusing one mutable
     * position that callers must copy.
     */
    public static Iterable<BlockPos> m_121940_(BlockPos a, BlockPos b) {
        List<BlockPos> l = new ArrayList<>();
        for (int z = Math.min(a.z, b.z); z <= Math.max(a.z, b.z); z++)
            for (int y = Math.min(a.y, b.y); y <= Math.max(a.y, b.y); y++)
                for (int x = Math.min(a.x, b.x); x <= Math.max(a.x, b.x); x++) l.add(new BlockPos(x, y, z));
        return l;
    }
}
