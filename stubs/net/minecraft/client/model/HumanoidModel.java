// Stand-in for Minecraft 1.20.1: the humanoid model (head, hat, body, arms, legs).
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    private static final String[] PARTS = {"head", "hat", "body", "right_arm", "left_arm", "right_leg", "left_leg"};

    public HumanoidModel(ModelPart root) {
        for (String p : PARTS) root.m_171324_(p);
    }

    /**
     * Ignores both arguments and lists part names only; Minecraft builds cubes from them.
     */
    public static MeshDefinition m_170681_(CubeDeformation deformation, float yOffset) {
        MeshDefinition mesh = new MeshDefinition();
        for (String p : PARTS) mesh.parts.add(p);
        return mesh;
    }
}
