// Stand-in for Minecraft 1.20.1: a baked model part with named children.
package net.minecraft.client.model.geom;

import java.util.Map;
import java.util.NoSuchElementException;

public class ModelPart {
    private final Map<String, ModelPart> children;

    public ModelPart(Map<String, ModelPart> children) { this.children = children; }

    public ModelPart m_171324_(String name) {
        ModelPart p = children.get(name);
        if (p == null) throw new NoSuchElementException("no model part " + name);
        return p;
    }
}
