// Stand-in for Minecraft 1.20.1: tooltip detail level.
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag f_256752_ = new TooltipFlag() {};
}
