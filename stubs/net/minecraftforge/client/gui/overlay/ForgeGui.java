// Stand-in for Forge 47: the in-game HUD handed to overlays.
package net.minecraftforge.client.gui.overlay;

/**
 * Empty here; Forge's ForgeGui extends the vanilla Gui.
 */
public class ForgeGui {}
