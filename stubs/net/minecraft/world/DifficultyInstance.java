// Stand-in for Minecraft 1.20.1: local difficulty (unused by the host).
package net.minecraft.world;

public class DifficultyInstance {}
