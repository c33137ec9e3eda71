/*
 * Draws the shadow player entity with a stock HumanoidModel baked from the vanilla layer
 * ModelLayers.f_171164_, one fixed texture and a 0.4 shadow radius. The only per-entity behaviour
 * is the scaling override, which picks between an 8x scale and the parent's step based on the
 * entity's name.
 */
package com.valnolix.client.renderer;

import com.valnolix.entity.ShadowPlayerEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Simplified renderer using the standard Humanoid model.
 */
public class ShadowPlayerRenderer extends HumanoidMobRenderer<ShadowPlayerEntity, HumanoidModel<ShadowPlayerEntity>> {

    private static final ResourceLocation SHADOW_TEXTURE =
            new ResourceLocation("valnolix", "textures/entity/shadow.png");

    public ShadowPlayerRenderer(EntityRendererProvider.Context context) {
        super(context, new HumanoidModel<>(context.m_174023_(ModelLayers.f_171164_)), 0.4f);
    }

    @Override
    public ResourceLocation m_5478_(ShadowPlayerEntity entity) {
        // Every shadow instance gets this same texture, whatever its name or state.
        return SHADOW_TEXTURE;
    }

    @Override
    protected void m_7546_(ShadowPlayerEntity entity, PoseStack poseStack, float partialTickTime) {
        // Giant scale for shadows named "Null" or "Entity303"
        if (entity.m_8077_() && (entity.m_7770_().getString().equals("Null") || entity.m_7770_().getString().equals("Entity303"))) {
            // This branch replaces the parent call instead of adding to it, so for these two names
            // only the uniform 8x scale is applied. The string match is exact and case-sensitive,
            // so "null" keeps normal size.
            poseStack.m_85841_(8.0F, 8.0F, 8.0F);
        } else {
            super.m_7546_(entity, poseStack, partialTickTime);
        }
    }

    @Override
    protected boolean m_6512_(ShadowPlayerEntity entity) {
        return true; // Always show the name tag
    }
}
