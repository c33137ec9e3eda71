/*
 * Draws the client's sanity HUD layer, reading timers and the sanity value from
 * ClientEffectsHandler and gating every jumpscare on ValnolixConfig.enableJumpscares. Each frame
 * it checks the effects in a fixed order. An active fake death screen covers everything and stops
 * drawing there. Otherwise the eye and zero-sanity flash overlays may stack, and the sanity bar is
 * drawn on top last.
 */
package com.valnolix.client;

import com.valnolix.ValnolixConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * HUD overlay rendered on the client.
 * Shows:
 * - A sanity bar
 * - Sky eye jumpscare overlay
 * - Zero sanity flash
 * - Fake death screen
 */
public class SanityHUDOverlay {

    public static final IGuiOverlay HUD_SANITY = (ForgeGui gui, GuiGraphics guiGraphics, float partialTick, int width, int height) -> {
        Minecraft mc = Minecraft.m_91087_();
        // With no player present nothing is drawn; this also keeps the later read of the player's
        // tick count from failing.
        if (mc.f_91074_ == null) return;

        // ── Fake death screen ──
        if (ValnolixConfig.enableJumpscares && ClientEffectsHandler.fakeDeathTimer > 0) {
            // Dark red background
            guiGraphics.m_280509_(0, 0, width, height, 0xD5600000);

            // "You Died!" text
            String deathText = "You Died!";
            String scoreText = "Score: §e0§r";
            String retryText = "§8Respawn§r";
            String titleText = "§8Title Screen§r";

            // Draw big "You Died!"
            guiGraphics.m_280168_().m_85836_();
            // The string is drawn at minus half its unscaled width after the 2.2x scale, so it
            // stays centred on this point.
            guiGraphics.m_280168_().m_252880_(width / 2f, height / 2f - 30, 0);
            guiGraphics.m_280168_().m_85841_(2.2f, 2.2f, 1f);
            guiGraphics.m_280056_(mc.f_91062_, deathText, -mc.f_91062_.m_92895_(deathText) / 2, -4, 0xFFFFFFFF, true);
            guiGraphics.m_280168_().m_85849_();

            // Score
            guiGraphics.m_280056_(mc.f_91062_, scoreText,
                    (width - mc.f_91062_.m_92895_(scoreText)) / 2, height / 2, 0xFFFFFFFF, true);

            // Buttons text
            guiGraphics.m_280056_(mc.f_91062_, retryText,
                    (width - mc.f_91062_.m_92895_(retryText)) / 2, height / 2 + 30, 0xFFFFFFFF, true);
            guiGraphics.m_280056_(mc.f_91062_, titleText,
                    (width - mc.f_91062_.m_92895_(titleText)) / 2, height / 2 + 50, 0xFFFFFFFF, true);

            // While the death timer runs, the eye, the flash and the sanity bar are all hidden.
            return; // Don't render anything else on the death screen
        }

        // ── Sky eye jumpscare ──
        if (ValnolixConfig.enableJumpscares && ClientEffectsHandler.skyEyeTimer > 0) {
            int centerX = width / 2;
            int centerY = height / 2;

            guiGraphics.m_280168_().m_85836_();
            guiGraphics.m_280168_().m_252880_(centerX, centerY - 50, 0);
            guiGraphics.m_280168_().m_85841_(7.0f, 7.0f, 1f);
            // These offsets are multiplied by the 7x scale, so the glyph sits about 56 px left of
            // and above the translated point.
            guiGraphics.m_280056_(mc.f_91062_, "\uD83D\uDC41", -8, -8, 0xFFFFFFFF, true);
            guiGraphics.m_280168_().m_85849_();
        }

        // ── Zero sanity flash ──
        if (ValnolixConfig.enableJumpscares && ClientEffectsHandler.zeroSanityFlashTimer > 0) {
            // The flash fades with its timer: a timer of 30 gives alpha 180, 15 gives 90, and 1
            // gives 6.
            int alpha = (int) (180.0f * (ClientEffectsHandler.zeroSanityFlashTimer / 30.0f));
            // The alpha is shifted into the top byte over a black colour.
            guiGraphics.m_280509_(0, 0, width, height, (alpha << 24) | 0x000000);
            guiGraphics.m_280168_().m_85836_();
            guiGraphics.m_280168_().m_252880_(width / 2f, height / 2f - 20, 0);
            guiGraphics.m_280168_().m_85841_(3.0f, 3.0f, 1f);
            guiGraphics.m_280056_(mc.f_91062_, "\u2617", -6, -6, 0xFF111111, false);
            guiGraphics.m_280168_().m_85849_();
        }

        // ── Sanity bar (bottom-right) ──
        float sanity = ClientEffectsHandler.getClientSanity();
        int barWidth = 80;
        int barHeight = 8;
        // The bar is anchored to the screen's bottom-right corner: for a 320x240 screen, barX is
        // 228 and barY is 200.
        int barX = width - barWidth - 12;
        int barY = height - 40;

        // Background
        guiGraphics.m_280509_(barX - 1, barY - 1, barX + barWidth + 1, barY + barHeight + 1, 0xFF000000);
        guiGraphics.m_280509_(barX, barY, barX + barWidth, barY + barHeight, 0xFF333333);

        // Fill
        int fillWidth = (int) (sanity / 100.0f * barWidth);

        int fillColor;
        if (sanity > 50) fillColor = 0xFF00E5FF;      // Cyan
        else if (sanity > 20) fillColor = 0xFFFFAB00;  // Yellow/orange
        else if (mc.f_91074_.f_19797_ % 4 < 2) fillColor = 0xFFFF1744;  // Red flash
        else fillColor = 0xFFB71C1C;                    // Dark red

        guiGraphics.m_280509_(barX, barY, barX + fillWidth, barY + barHeight, fillColor);

        // Sanity label
        String label = "Sanity: " + (int) sanity + "%";
        // The label turns red at 20 or below, the same threshold where the bar starts flashing.
        int labelColor = sanity <= 20 ? 0xFFFF1744 : 0xFFFFFFFF;
        guiGraphics.m_280056_(mc.f_91062_, label, barX, barY - 10, labelColor, true);
    };
}
