// Stand-in for Forge 47: a registered config of a type.
package net.minecraftforge.fml.config;

import net.minecraftforge.common.ForgeConfigSpec;

public record ModConfig(ModConfig.Type getType, ForgeConfigSpec getSpec) {
    public enum Type { COMMON, CLIENT, SERVER }
}
