// Stand-in for Minecraft 1.20.1: a mesh with its texture size; bakes into a ModelPart.
package net.minecraft.client.model.geom.builders;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.model.geom.ModelPart;

public class LayerDefinition {
    private final MeshDefinition mesh;

    private LayerDefinition(MeshDefinition mesh) { this.mesh = mesh; }

    public static LayerDefinition m_171565_(MeshDefinition mesh, int w, int h) { return new LayerDefinition(mesh); }

    public ModelPart bake() {
        Map<String, ModelPart> c = new HashMap<>();
        for (String p : mesh.parts) c.put(p, new ModelPart(Map.of()));
        return new ModelPart(c);
    }
}
