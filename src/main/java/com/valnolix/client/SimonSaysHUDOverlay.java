/*
 * Shows a timed command on the HUD using static state shared by three entry points:
 * setActiveCommand stores a command byte and countdown, the HUD_SIMONSAYS overlay draws it each
 * render, and clientTick counts it down. When the count reaches zero clientTick clears the
 * command, and the overlay then draws nothing. While active, the overlay draws the command's text,
 * scaled and sometimes jittered with an offset ghost copy, and a bar showing the remaining
 * fraction of maxDuration.
 */
package com.valnolix.client;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * Renders the Simon Says command on-screen as a massive, glitched text overlay.
 */
public class SimonSaysHUDOverlay {

    private static byte activeCommand = -1;
    private static int maxDuration = 80;
    private static int currentDuration = 0;
    private static final Random RANDOM = new Random();

    public static void setActiveCommand(byte type, int duration) {
        activeCommand = type;
        currentDuration = duration;
        // A non-positive duration falls back to 80 so the bar's division below never divides by
        // zero; with such a duration the overlay still draws nothing because currentDuration is
        // not positive.
        maxDuration = duration > 0 ? duration : 80;
    }

    public static final IGuiOverlay HUD_SIMONSAYS = (ForgeGui gui, GuiGraphics guiGraphics, float partialTick, int width, int height) -> {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.m_91104_()) return;

        if (activeCommand == -1 || currentDuration <= 0) return;

        String text = getCommandText(activeCommand);
        
        // Glitch effect
        int xOffset = 0;
        int yOffset = 0;
        // Glitching is constant once fewer than 30 ticks remain, and before that only when
        // f_19797_ is a multiple of five.
        boolean isGlitched = currentDuration < 30 || mc.f_91074_.f_19797_ % 5 == 0;
        if (isGlitched) {
            // nextInt(3) - 1 gives -1, 0 or 1, so text shifts by at most one scaled unit.
            xOffset = RANDOM.nextInt(3) - 1;
            yOffset = RANDOM.nextInt(3) - 1;
        }

        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(width / 2f, height / 3f, 0);
        guiGraphics.m_280168_().m_85841_(2.5f, 2.5f, 1f);
        
        if (isGlitched) {
            guiGraphics.m_280056_(mc.f_91062_, text, -mc.f_91062_.m_92895_(text) / 2 + xOffset + 1, -4 + yOffset, 0xFF00FFFF, false); // Cyan ghost
        }
        guiGraphics.m_280056_(mc.f_91062_, text, -mc.f_91062_.m_92895_(text) / 2 + xOffset, -4 + yOffset, 0xFFFF0000, true);
        guiGraphics.m_280168_().m_85849_();

        // Progress bar
        int barWidth = 100;
        int barHeight = 4;
        int barX = (width - barWidth) / 2;
        int barY = height / 3 + 20;
        
        guiGraphics.m_280509_(barX - 1, barY - 1, barX + barWidth + 1, barY + barHeight + 1, 0xFF000000);
        guiGraphics.m_280509_(barX, barY, barX + barWidth, barY + barHeight, 0xFF333333);
        
        // Example: 40 ticks left of 80 gives 40 * 100 / 80 = 50 filled units.
        int filled = Math.max(0, Math.min(barWidth, currentDuration * barWidth / maxDuration));
        int barColor = currentDuration < 30 ? 0xFFFF0000 : 0xFFEEAA00;
        guiGraphics.m_280509_(barX, barY, barX + filled, barY + barHeight, barColor);
    };
    
    public static void clientTick() {
        if (currentDuration > 0) {
            currentDuration--;
            // Resetting to -1 makes the overlay's early-return check skip drawing.
            if (currentDuration <= 0) {
                activeCommand = -1;
            }
        }
    }

    private static String getCommandText(byte type) {
        return switch (type) {
            case 0 -> "DON'T MOVE!";
            case 1 -> "LOOK DOWN!";
            case 2 -> "STOP RUNNING!";
            case 3 -> "JUMP!";
            case 4 -> "CROUCH!";
            default -> "";
        };
    }
}
