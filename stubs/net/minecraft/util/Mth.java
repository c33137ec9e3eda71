// Stand-in for Minecraft 1.20.1: maths helpers.
package net.minecraft.util;

public class Mth {
    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
}
