// Stand-in for Minecraft 1.20.1: GL state calls; nothing is drawn, so they do nothing.
package com.mojang.blaze3d.systems;

public class RenderSystem {
    public static void enableBlend() {}

    public static void disableBlend() {}

    public static void defaultBlendFunc() {}
}
