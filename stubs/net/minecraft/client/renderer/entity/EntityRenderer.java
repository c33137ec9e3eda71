// Stand-in for Minecraft 1.20.1: entity renderer; render() is the host's "draw" (returns the texture).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    protected EntityRenderer(EntityRendererProvider.Context context) {}

    public abstract ResourceLocation m_5478_(T entity);

    protected boolean m_6512_(T entity) { return entity.m_8077_(); }

    public boolean showsName(T entity) { return m_6512_(entity); }

    /**
     * Draws nothing and returns the texture; Minecraft's render returns nothing.
     */
    public ResourceLocation render(T entity, PoseStack pose, MultiBufferSource buffers, float partialTick) {
        return m_5478_(entity);
    }
}
