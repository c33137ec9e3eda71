// Stand-in for Minecraft 1.20.1: a model mesh as its part names.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

public class MeshDefinition {
    public final List<String> parts = new ArrayList<>();
}
