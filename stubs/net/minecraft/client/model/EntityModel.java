// Stand-in for Minecraft 1.20.1: an entity model; each render is recorded as {r, g, b, a, pose scale}.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.Entity;

public abstract class EntityModel<T extends Entity> {
    public final List<float[]> renders = new ArrayList<>();

    public void m_7695_(PoseStack pose, VertexConsumer out, int light, int overlay, float r, float g, float b, float a) {
        renders.add(new float[] {r, g, b, a, pose.scale()[0]});
    }
}
