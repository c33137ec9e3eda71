// Stand-in for Minecraft 1.20.1: a stack of scale + translation poses.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

public class PoseStack {
    private final Deque<float[]> stack = new ArrayDeque<>();
    /**
     * Holds only scale and translation, unlike Minecraft's full matrix pose, so it cannot hold
     * rotations.
     */
    private float[] p = {1, 1, 1, 0, 0, 0};

    public void m_85836_() { stack.push(p); p = p.clone(); }

    public void m_85849_() { p = stack.pop(); }

    public void m_85841_(float x, float y, float z) { p[0] *= x; p[1] *= y; p[2] *= z; }

    public void m_252880_(float x, float y, float z) { p[3] += p[0] * x; p[4] += p[1] * y; p[5] += p[2] * z; }

    public float[] scale() { return Arrays.copyOf(p, 3); }

    public float[] translation() { return Arrays.copyOfRange(p, 3, 6); }

}
