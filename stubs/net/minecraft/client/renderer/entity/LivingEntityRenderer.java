// Stand-in for Minecraft 1.20.1: renderer with a model, shadow radius, scale hook and layers.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T>
        implements RenderLayerParent<T, M> {
    protected M f_115290_;
    protected final List<RenderLayer<T, M>> f_115291_ = new ArrayList<>();

    /**
     * The shadow radius is dropped; Minecraft stores it.
     */
    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadow) {
        super(context);
        f_115290_ = model;
    }

    public final boolean m_115326_(RenderLayer<T, M> layer) { return f_115291_.add(layer); }

    public M m_7200_() { return f_115290_; }

    protected void m_7546_(T entity, PoseStack pose, float partialTick) {}

    @Override
    public ResourceLocation render(T e, PoseStack pose, MultiBufferSource buffers, float pt) {
        m_7546_(e, pose, pt);
        // Uses fixed full-bright light and no animation setup, where Minecraft uses the given
        // light and calls setupAnim.
        f_115290_.m_7695_(pose, null, 0xF000F0, OverlayTexture.f_118083_, 1, 1, 1, 1);
        for (RenderLayer<T, M> l : f_115291_) l.m_6494_(pose, buffers, 0xF000F0, e, 0, 0, pt, e.f_19797_ + pt, 0, 0);
        return m_5478_(e);
    }
}
