/*
 * Defines a humanoid entity model tied to the layer location valnolix:valnolix with layer name
 * main. createBodyLayer supplies the plain humanoid mesh, and the constructor wraps the baked root
 * part unchanged.
 */
package com.valnolix.client.renderer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * Humanoid model used by the Valnolix renderer.
 */
public class ValnolixModel<T extends LivingEntity> extends HumanoidModel<T> {

    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(new ResourceLocation("valnolix", "valnolix"), "main");

    public ValnolixModel(ModelPart root) {
        super(root);
    }

    public static LayerDefinition createBodyLayer() {
        // Builds the humanoid mesh with a 0 y offset on a 64 by 64 texture.
        return LayerDefinition.m_171565_(HumanoidModel.m_170681_(CubeDeformation.f_171458_, 0.0F), 64, 64);
    }
}
