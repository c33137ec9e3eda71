// Stand-in for Minecraft 1.20.1: keeps the loaded post-processing effect (shader).
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public class GameRenderer {
    public ResourceLocation effect;

    public void m_109128_(ResourceLocation shader) { effect = shader; }

    public void m_109086_() { effect = null; }
}
