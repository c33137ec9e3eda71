// Stand-in for Minecraft 1.20.1: an image as an int array of ABGR pixels.
package com.mojang.blaze3d.platform;

public class NativeImage {
    private final int w, h;
    private final int[] px;

    /**
     * Ignores clear; Minecraft leaves memory uncleared when clear is false.
     */
    public NativeImage(int width, int height, boolean clear) { w = width; h = height; px = new int[width * height]; }

    public int m_84982_() { return w; }

    public int m_85084_() { return h; }

    private int at(int x, int y) {
        if (x < 0 || y < 0 || x >= w || y >= h) throw new IllegalArgumentException("(" + x + ", " + y + ") outside " + w + "x" + h);
        return y * w + x;
    }

    public void m_84988_(int x, int y, int abgr) { px[at(x, y)] = abgr; }

    public int m_84985_(int x, int y) { return px[at(x, y)]; }
}
