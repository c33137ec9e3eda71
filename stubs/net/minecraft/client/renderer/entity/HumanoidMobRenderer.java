// Stand-in for Minecraft 1.20.1: renderer for humanoid mobs.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.Mob;

public abstract class HumanoidMobRenderer<T extends Mob, M extends HumanoidModel<T>> extends MobRenderer<T, M> {
    /**
     * Adds none of Minecraft's default layers.
     */
    public HumanoidMobRenderer(EntityRendererProvider.Context context, M model, float shadow) { super(context, model, shadow); }
}
