// Stand-in for Minecraft 1.20.1: a vertex sink (no vertices are built).
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {}
