/*
 * Plays a white full-screen flash, counting render calls rather than game ticks. trigger() sets
 * the counter to 0, after which each call of the OVERLAY lambda increments it and turns it into an
 * alpha: rising over 80 calls, full until 160, then falling until 240. The lambda fills the screen
 * in white at that alpha and, once the fade-in ends, draws black title and subtitle text whose
 * alpha follows the same fade-out. On the call after 240 it sets the counter back to -1, so
 * isActive() turns false and drawing stops until trigger() is called again.
 */
package com.valnolix.client;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.fml.common.Mod;

/**
 * Full-screen overlay with a bright white flash that fades in,
 * holds briefly, then fades out.
 *
 * Timeline (in rendered frames):
 *   0–80:        white fades in
 *   80–160:      full white screen
 *   160–240:     fades out
 */
@Mod.EventBusSubscriber(Dist.CLIENT)
public class WorldPurifiedOverlay {

    /** Frames rendered since trigger; -1 = inactive */
    private static int ticksActive = -1;

    private static final int TOTAL_DURATION = 240;
    private static final int FADE_IN_END = 80;
    private static final int FADE_OUT_START = 160;

    public static void trigger() {
        ticksActive = 0;
    }

    public static boolean isActive() {
        return ticksActive >= 0;
    }

    public static final IGuiOverlay OVERLAY = (ForgeGui gui, GuiGraphics graphics, float partialTick, int screenWidth, int screenHeight) -> {
        if (ticksActive < 0) return;

        Minecraft mc = Minecraft.m_91087_();
        // Incrementing first means the first drawn frame has counter 1 and alpha 1/80; the 241st
        // call reaches the reset branch without drawing.
        ticksActive++;

        // Fade-out example: at counter 200, alpha = 1 - 40/80 = 0.5.
        float alpha;
        if (ticksActive <= FADE_IN_END) {
            // Fade in
            alpha = (float) ticksActive / FADE_IN_END;
        } else if (ticksActive <= FADE_OUT_START) {
            // Hold at full
            alpha = 1.0f;
        } else if (ticksActive <= TOTAL_DURATION) {
            // Fade out
            alpha = 1.0f - (float) (ticksActive - FADE_OUT_START) / (TOTAL_DURATION - FADE_OUT_START);
        } else {
            ticksActive = -1;
            return;
        }

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // Full-screen white tint with animated alpha
        int alphaInt = (int) (alpha * 255);
        // The alpha byte goes into the top eight bits, e.g. alpha 0.5 gives 127, so the color is
        // 0x7FFFFFFF.
        int white = (alphaInt << 24) | 0xFFFFFF;
        graphics.m_280509_(0, 0, screenWidth, screenHeight, white);

        // ═══ Text overlay (appears after fade-in) ═══
        if (ticksActive > FADE_IN_END && ticksActive <= TOTAL_DURATION) {
            // The text stays fully opaque from call 81 to 160 while the background holds at full,
            // then fades on the same curve as the background.
            float textAlpha;
            if (ticksActive <= FADE_OUT_START) {
                textAlpha = 1.0f;
            } else {
                textAlpha = 1.0f - (float) (ticksActive - FADE_OUT_START) / (TOTAL_DURATION - FADE_OUT_START);
            }
            int textAlphaInt = Math.max(4, (int) (textAlpha * 255)); // the font draws an alpha under 4 as opaque
            // ORing with zero leaves only the alpha bits, so the text is black at that alpha.
            int textColor = (textAlphaInt << 24) | 0x000000;

            String title = "WORLD PURIFIED";
            String subtitle = "The nightmare is over. The world breathes again.";

            int titleWidth = mc.f_91062_.m_92895_(title);
            int subtitleWidth = mc.f_91062_.m_92895_(subtitle);

            int cx = screenWidth / 2;
            int cy = screenHeight / 2;

            // Title — large
            graphics.m_280168_().m_85836_();
            // The title is positioned and doubled in scale, so -titleWidth / 2 in scaled units
            // centers it horizontally on cx.
            graphics.m_280168_().m_252880_(cx, cy - 20, 0);
            graphics.m_280168_().m_85841_(2.0f, 2.0f, 1.0f);
            graphics.m_280056_(mc.f_91062_, title, -titleWidth / 2, 0, textColor, false);
            graphics.m_280168_().m_85849_();

            // Subtitle
            graphics.m_280056_(mc.f_91062_, subtitle, cx - subtitleWidth / 2, cy + 20, textColor, false);
        }
        RenderSystem.disableBlend();
    };
}
