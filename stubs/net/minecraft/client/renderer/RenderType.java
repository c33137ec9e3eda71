// Stand-in for Minecraft 1.20.1: a render type named with its texture.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public record RenderType(String name, ResourceLocation texture) {
    public static RenderType m_110491_(ResourceLocation texture) { return new RenderType("glow", texture); }
}
