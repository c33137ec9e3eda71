/*
 * Draws the Valnolix entity with its own ValnolixModel, baked from ValnolixModel.LAYER_LOCATION
 * through the renderer context. It uses one fixed texture and a 0.25 shadow radius.
 */
package com.valnolix.client.renderer;

import com.valnolix.entity.ValnolixEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Client-side renderer for the Valnolix entity.
 */
public class ValnolixRenderer extends MobRenderer<ValnolixEntity, ValnolixModel<ValnolixEntity>> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("valnolix", "textures/entity/valnolix.png");

    public ValnolixRenderer(EntityRendererProvider.Context context) {
        // The model layer has to be registered under LAYER_LOCATION before this constructor runs,
        // because the context looks it up here.
        super(context, new ValnolixModel<>(context.m_174023_(ValnolixModel.LAYER_LOCATION)), 0.25f);
    }

    @Override
    public ResourceLocation m_5478_(ValnolixEntity entity) {
        return TEXTURE;
    }
}
