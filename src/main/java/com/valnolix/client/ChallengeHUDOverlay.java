/*
 * Holds and draws the client-side state of a timed collection challenge. setActiveChallenge stores
 * the item name, required count and a duration in ticks. clientTick lowers the duration by one per
 * call and clears the item at zero. HUD_CHALLENGE draws a top-right panel only while an item is
 * set and time remains. All three share static fields, so a new challenge replaces the old one.
 */
package com.valnolix.client;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

public class ChallengeHUDOverlay {
    /**
     * An empty string means no challenge, and the overlay draws nothing.
     */
    private static String activeItem = "";
    private static int requiredCount = 0;
    private static int currentDuration = 0;

    public static void setActiveChallenge(String item, int count, int duration) {
        activeItem = item;
        requiredCount = count;
        currentDuration = duration;
    }

    public static final IGuiOverlay HUD_CHALLENGE = (gui, guiGraphics, partialTick, width, height) -> {
        var mc = Minecraft.m_91087_();

        if (mc.f_91074_ == null || mc.m_91104_() || activeItem.isEmpty() || currentDuration <= 0) {
            return;
        }

        // Panel in top right
        int boxWidth = 110;
        int boxHeight = 45;
        // Keeps a 10-pixel margin from the right edge; for a width of 480, x is 360 and the panel
        // spans 360 to 470.
        int x = width - boxWidth - 10;
        int y = 10;

        // Background layout styling
        guiGraphics.m_280509_(x - 2, y - 2, x + boxWidth + 2, y + boxHeight + 2, 0x88440044); // Dark purple border
        guiGraphics.m_280509_(x, y, x + boxWidth, y + boxHeight, 0xDD0C080C); // Near-black fill

        // Title
        String title = "COLLECTION";
        // Each line is centred by offsetting half the spare width, (110 - text width) / 2, from
        // the panel's left edge.
        guiGraphics.m_280056_(mc.f_91062_, title, x + (boxWidth - mc.f_91062_.m_92895_(title)) / 2, y + 4, 0xFFDD00DD, true);

        // Goal
        String goal = requiredCount + "x " + activeItem;
        guiGraphics.m_280056_(mc.f_91062_, goal, x + (boxWidth - mc.f_91062_.m_92895_(goal)) / 2, y + 18, 0xFFFFFFFF, true);

        // Timer format
        int totalSecs = currentDuration / 20;
        int mins = totalSecs / 60;
        int secs = totalSecs % 60;
        String timeStr = String.format("%02d:%02d", mins, secs);
        
        // Red under a minute, orange otherwise
        int timeColor = totalSecs < 60 ? 0xFFFF1111 : 0xFFEEAA00;
        guiGraphics.m_280056_(mc.f_91062_, timeStr, x + (boxWidth - mc.f_91062_.m_92895_(timeStr)) / 2, y + 32, timeColor, true);
    };

    public static void clientTick() {
        if (currentDuration > 0) {
            currentDuration--;
            // Clearing the item when the count reaches zero hides the panel, even though the
            // overlay also checks the duration.
            if (currentDuration <= 0) {
                activeItem = "";
            }
        }
    }
}
