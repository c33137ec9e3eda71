package com.valnolix.client;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * Two-phase horror overlay:
 *
 * Phase 1 — SILHOUETTE (50 ticks / 2.5s):
 *   A dark silhouette face fades in and fades out.
 *   Variant 0   = centre, slightly above middle
 *   Variant 1-2 = left/right peripheral
 *   Variant 3-4 = far-left/far-right, lower
 *
 * Phase 2 — FULL JUMPSCARE:
 *   Scaled valnolix.png face briefly fills ~85% of screen + red flash.
 *   ~18 ticks / ~0.9s total.
 */
public class HorrorOverlay {

    private static final ResourceLocation VALNOLIX_TEXTURE =
        new ResourceLocation("valnolix", "textures/entity/valnolix.png");

    // Face region in the 64×64 skin UV
    private static final int TEX_SIZE = 64;
    private static final int FACE_U   = 8;
    private static final int FACE_V   = 8;
    private static final int FACE_SIZE = 8;

    public static final IGuiOverlay OVERLAY = (gui, guiGraphics, partialTick, width, height) -> {
        // Full-screen jumpscare takes priority
        if (ClientEffectsHandler.jumpscareTimer > 0) {
            renderJumpscare(guiGraphics, width, height, partialTick);
            return;
        }
        if (ClientEffectsHandler.silhouetteTimer > 0) {
            renderSilhouette(guiGraphics, width, height, partialTick);
        }
    };

    // ── Silhouette ────────────────────────────────────────────────────────────

    private static void renderSilhouette(GuiGraphics guiGraphics, int width, int height, float partialTick) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        int totalTicks   = ClientEffectsHandler.silhouetteDuration;
        int remaining    = ClientEffectsHandler.silhouetteTimer;
        // progress 0 = just appeared, 1 = about to disappear
        float progress   = 1f - (float) remaining / totalTicks;

        // Fade in over first 20%, fade out over last 25%
        float alpha;
        // Progress 0.1 gives an alpha of 0.5, and progress 0.9 gives 0.4.
        if (progress < 0.2f)      alpha = progress / 0.2f;
        else if (progress > 0.75f) alpha = (1f - progress) / 0.25f;
        else                       alpha = 1f;

        // Dark full-screen overlay
        int overlayA = (int)(alpha * 140);
        // The alpha goes into the top byte with black RGB, peaking at 140 of 255.
        guiGraphics.m_280509_(0, 0, width, height, overlayA << 24);

        // Draw silhouette face
        int faceSize = (int)(height * 0.35f);
        int[] pos = screenPosition(ClientEffectsHandler.silhouetteVariant, width, height, faceSize);
        int faceX = pos[0];
        int faceY = pos[1];

        // Silhouette = near-black tint drawn over the face texture
        RenderSystem.enableBlend();
        guiGraphics.m_280246_(0.05f, 0.05f, 0.05f, alpha * 0.95f);
        guiGraphics.m_280411_(VALNOLIX_TEXTURE, faceX, faceY, faceSize, faceSize,
            FACE_U, FACE_V,
            FACE_SIZE, FACE_SIZE, TEX_SIZE, TEX_SIZE);
        guiGraphics.m_280246_(1f, 1f, 1f, 1f);

        // Two red eye-dots — visible only at higher alpha
        if (alpha > 0.5f && mc.f_91074_.f_19797_ % 6 < 3) {
            // At a face size of 168, each eye is 28 pixels wide and 9 tall.
            int eyeR = faceSize / 6;
            int eyeY = faceY + faceSize / 3;
            guiGraphics.m_280509_(faceX + faceSize / 4, eyeY,
                faceX + faceSize / 4 + eyeR, eyeY + eyeR / 3,
                (int)(alpha * 180) << 24 | 0x880000);
            guiGraphics.m_280509_(faceX + faceSize * 2 / 3, eyeY,
                faceX + faceSize * 2 / 3 + eyeR, eyeY + eyeR / 3,
                (int)(alpha * 180) << 24 | 0x880000);
        }

        RenderSystem.disableBlend();
    }

    // ── Full Jumpscare ────────────────────────────────────────────────────────

    private static void renderJumpscare(GuiGraphics guiGraphics, int width, int height, float partialTick) {
        int remaining = ClientEffectsHandler.jumpscareTimer;
        // Flash alpha: full while more than 8 ticks remain, then fade
        float flash = remaining > 8 ? 1f : remaining / 8f;

        // Black fade (slowly disappears as flash ends)
        guiGraphics.m_280509_(0, 0, width, height, (int)(flash * 255) << 24);

        // Red flash, over the black
        int flashA = (int)(flash * 200) << 24 | 0x550000;
        guiGraphics.m_280509_(0, 0, width, height, flashA);

        // Face fills ~85% of screen
        int faceSize = (int)(Math.max(width, height) * 0.85f);
        int faceX = (width - faceSize) / 2;
        int faceY = (height - faceSize) / 2;

        RenderSystem.enableBlend();
        guiGraphics.m_280246_(1f, 0.15f, 0.15f, flash);
        guiGraphics.m_280411_(VALNOLIX_TEXTURE, faceX, faceY, faceSize, faceSize,
            FACE_U, FACE_V,
            FACE_SIZE, FACE_SIZE, TEX_SIZE, TEX_SIZE);
        guiGraphics.m_280246_(1f, 1f, 1f, 1f);
        RenderSystem.disableBlend();
    }

    // ── Shared helpers ────────────────────────────────────────────────────────

    /** Returns [x, y] screen position for face draw based on variant 0-4 */
    private static int[] screenPosition(int variant, int width, int height, int faceSize) {
        // A negative variant leaves a negative remainder and falls to the default, far-right,
        // position.
        return switch (variant % 5) {
            case 0 -> new int[]{ (width - faceSize) / 2,             (height - faceSize) / 2 - height / 8 }; // centre-above
            case 1 -> new int[]{ width / 8,                          height / 3 };  // left peripheral
            case 2 -> new int[]{ width - faceSize - width / 8,       height / 3 };  // right peripheral
            case 3 -> new int[]{ width / 6,                          height / 2 };  // far-left
            default-> new int[]{ width - faceSize - width / 6,       height / 2 };  // far-right
        };
    }
}
