// Stand-in for Minecraft 1.20.1: an attribute kind with its default value.
package net.minecraft.world.entity.ai.attributes;

public record Attribute(String name, double defaultValue) {}
