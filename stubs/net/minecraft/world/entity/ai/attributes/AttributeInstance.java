// Stand-in for Minecraft 1.20.1: an entity's value of one attribute.
package net.minecraft.world.entity.ai.attributes;

public class AttributeInstance {
    private double base;
    public AttributeInstance(double base) { this.base = base; }
    public double m_22135_() { return base; }
    public void m_22100_(double value) { base = value; }
}
