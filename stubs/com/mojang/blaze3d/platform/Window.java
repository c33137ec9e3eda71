// Stand-in for Minecraft 1.20.1: the game window (handle and GUI-scaled size).
package com.mojang.blaze3d.platform;

public class Window {
    public int width = 427, height = 240;

    public long m_85439_() { return 1L; }
}
