// Stand-in for Minecraft 1.20.1: the six block directions, axes and the horizontal plane.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    /**
     * Minecraft reads steps through getters, not fields.
     */
    public final int dx, dy, dz;

    Direction(int x, int y, int z) { dx = x; dy = y; dz = z; }
    public Direction m_122424_() { return values()[ordinal() ^ 1]; }
    public Direction m_122427_() {
        for (Direction d : values()) if (dy == 0 && d.dy == 0 && d.dx == -dz && d.dz == dx) return d;
        throw new IllegalStateException("no clockwise turn about Y for " + this);
    }
    public static Direction m_122364_(double yRot) { return new Direction[]{SOUTH, WEST, NORTH, EAST}[(int) Math.floor(yRot / 90 + 0.5) & 3]; }

    public enum Axis { X, Y, Z }

    public enum Plane implements Iterable<Direction> {
        /**
         * Only HORIZONTAL here; Minecraft's Plane also has VERTICAL.
         */
        HORIZONTAL;
        public Iterator<Direction> iterator() { return List.of(NORTH, EAST, SOUTH, WEST).iterator(); }
    }
}
