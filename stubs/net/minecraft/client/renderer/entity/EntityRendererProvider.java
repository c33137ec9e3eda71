// Stand-in for Minecraft 1.20.1: builds an entity renderer; Context bakes registered model layers.
package net.minecraft.client.renderer.entity;

import java.util.Map;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    class Context {
        private final Map<ModelLayerLocation, LayerDefinition> layers;

        /**
         * Built from a layer map here; Minecraft's Context takes renderers and a model set.
         */
        public Context(Map<ModelLayerLocation, LayerDefinition> layers) { this.layers = layers; }

        public ModelPart m_174023_(ModelLayerLocation loc) {
            LayerDefinition def = layers.get(loc);
            if (def == null) throw new IllegalArgumentException("No model for layer " + loc);
            return def.bake();
        }
    }
}
