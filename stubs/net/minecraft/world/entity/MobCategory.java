// Stand-in for Minecraft 1.20.1: mob categories.
package net.minecraft.world.entity;

public enum MobCategory { MONSTER, CREATURE, AMBIENT, MISC }
