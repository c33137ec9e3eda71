/*
 * Shows a warning HUD line while the client sanity from ClientEffectsHandler is 50 or lower: it
 * searches for Valnolix entities around the local player and draws the distance to the first one
 * found, centred near the bottom of the screen, turning brighter red and shaking when it is under
 * 20 blocks away.
 */
package com.valnolix.client;

import com.valnolix.entity.ValnolixEntity;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

public class DistanceTrackerOverlay {
    public static final IGuiOverlay HUD_DISTANCE = ((gui, guiGraphics, partialTick, width, height) -> {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        float sanity = ClientEffectsHandler.getClientSanity();

        // Show only when sanity <= 50
        if (sanity > 50f) return;

        // Find a Valnolix within 100 blocks
        AABB searchBox = mc.f_91074_.m_20191_().m_82400_(100);
        // The box is the player's bounding box grown by 100 on every axis, so it is a cube, and an
        // entity in a corner can be about 173 blocks away.
        List<ValnolixEntity> valnolixes = mc.f_91074_.m_9236_().m_45976_(ValnolixEntity.class, searchBox);

        if (!valnolixes.isEmpty()) {
            ValnolixEntity valnolix = valnolixes.get(0);
            double distance = mc.f_91074_.m_20270_(valnolix);

            // The cast truncates, so 19.9 blocks shows as "??? 19m ???".
            String label = "??? " + (int) distance + "m ???";
            int color = 0xFFDD0000;
            
            // Jitter if close
            int shakeX = 0;
            int shakeY = 0;
            // The tick count is tested for even values, so the brighter red and the shake of -1 to
            // 1 pixel flicker on and off each tick.
            if (distance < 20 && mc.f_91074_.f_19797_ % 2 == 0) {
                color = 0xFFFF0000; // Pure red if very close
                shakeX = mc.f_91074_.m_217043_().m_188503_(3) - 1;
                shakeY = mc.f_91074_.m_217043_().m_188503_(3) - 1; // Tiny jitter
            }

            // Draw horizontally centered near the bottom
            int textWidth = mc.f_91062_.m_92895_(label);
            int x = (width - textWidth) / 2 + shakeX;
            int y = height - 72 + shakeY;

            guiGraphics.m_280056_(mc.f_91062_, label, x, y, color, true);
        }
    });
}
