/*
 * Draws the nightmare boss with a vanilla humanoid model and adds a second pass whose tint follows
 * the boss's phase. The constructor builds the model from a vanilla humanoid layer, passes 0.8 as
 * a size value, and attaches the glow layer. On each render, the glow layer reads getPhase() and
 * redraws the same model in a translucent colour over the base.
 */
package com.valnolix.client.renderer;

import com.valnolix.entity.NightmareBossEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Renderer for NightmareBossEntity using the vanilla humanoid model,
 * scaled up, with a phase-coloured glow layer.
 */
public class NightmareBossRenderer
        extends HumanoidMobRenderer<NightmareBossEntity, HumanoidModel<NightmareBossEntity>> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("valnolix", "textures/entity/nightmare_boss.png");

    private static final ResourceLocation TEXTURE_FALLBACK =
            new ResourceLocation("valnolix", "textures/entity/shadow.png");

    public NightmareBossRenderer(EntityRendererProvider.Context context) {
        super(context,
                new HumanoidModel<>(context.m_174023_(ModelLayers.f_171164_)),
                0.8f);
        m_115326_(new GlowLayer(this));
    }

    @Override
    public ResourceLocation m_5478_(NightmareBossEntity entity) {
        // Every boss uses the shadow texture, whatever its phase, and the glow layer binds that
        // same file.
        return TEXTURE_FALLBACK;
    }

    @Override
    protected void m_7546_(NightmareBossEntity entity, PoseStack poseStack,
                           float partialTick) {
        // Using the same factor on all three axes enlarges the boss while keeping its proportions.
        poseStack.m_85841_(1.8f, 1.8f, 1.8f);
    }

    @Override
    protected boolean m_6512_(NightmareBossEntity entity) {
        return false;
    }

    // --- Phase glow layer ---
    private static class GlowLayer
            extends RenderLayer<NightmareBossEntity, HumanoidModel<NightmareBossEntity>> {

        public GlowLayer(NightmareBossRenderer renderer) {
            super(renderer);
        }

        @Override
        public void m_6494_(PoseStack poseStack, MultiBufferSource bufferSource,
                             int packedLight, NightmareBossEntity entity,
                             float limbSwing, float limbSwingAmount, float partialTick,
                             float ageInTicks, float netHeadYaw, float headPitch) {

            // The phase selects the tint: 2 gives solid red, 3 gives a pulsing red, and 1 or any
            // other value falls to the purple default.
            int phase = entity.getPhase();
            float r, g, b;
            switch (phase) {
                case 2 -> { r = 0.9f; g = 0.1f; b = 0.1f; }
                case 3 -> {
                    // p swings between 0 and 1 as the sine of age times 0.2, so one pulse lasts
                    // about 31 ticks; at age 0, p is 0.5, which gives green 0.05 and blue 0.15
                    // with red fixed at 1.
                    float p = (float) (0.5 + 0.5 * Math.sin(ageInTicks * 0.2f));
                    r = 1.0f; g = p * 0.1f; b = p * 0.3f;
                }
                default -> { r = 0.5f; g = 0.0f; b = 0.8f; }
            }

            // Opens a pose entry that 156 closes, so the 1.03 enlargement affects only this tinted
            // copy and not anything drawn after it.
            poseStack.m_85836_();
            poseStack.m_85841_(1.03f, 1.03f, 1.03f);
            VertexConsumer glowConsumer = bufferSource.m_6299_(
                    RenderType.m_110491_(
                            new ResourceLocation("valnolix", "textures/entity/shadow.png")));

            // Slightly enlarged, translucent tinted copy of the model
            this.m_117386_().m_7695_(poseStack, glowConsumer, 0xF000F0,
                    OverlayTexture.f_118083_,
                    r, g, b, 0.4f);
            poseStack.m_85849_();
        }
    }
}
