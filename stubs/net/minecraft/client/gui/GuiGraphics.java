// Stand-in for Minecraft 1.20.1: records fills, text and blits (pose-transformed) instead of drawing.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    public record Draw(String kind, String text, int x, int y, int x2, int y2, int color, float scale) {}

    public final List<Draw> draws = new ArrayList<>();
    private final PoseStack pose = new PoseStack();
    private int tint = -1;

    public PoseStack m_280168_() { return pose; }

    private void add(String kind, String text, int x, int y, int x2, int y2, int color) {
        float[] s = pose.scale(), t = pose.translation();
        draws.add(new Draw(kind, text, (int) (t[0] + s[0] * x), (int) (t[1] + s[1] * y),
                (int) (t[0] + s[0] * x2), (int) (t[1] + s[1] * y2), color, s[0]));
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) { add("fill", null, x1, y1, x2, y2, color); }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        int w = font.m_92895_(text);
        add(shadow ? "textShadow" : "text", text, x, y, x + w, y + 9, color);
        return x + w + (shadow ? 1 : 0);
    }

    public void m_280246_(float r, float g, float b, float a) {
        tint = (int) (a * 255) << 24 | (int) (r * 255) << 16 | (int) (g * 255) << 8 | (int) (b * 255);
    }

    /**
     * UV and texture size are ignored, and only the target rectangle with the current tint is
     * recorded, where Minecraft draws that texture region.
     */
    public void m_280411_(ResourceLocation tex, int x, int y, int w, int h, float u, float v, int uw, int vh, int tw, int th) {
        add("blit", tex.toString(), x, y, x + w, y + h, tint);
    }

    public List<String> texts() {
        return draws.stream().filter(d -> d.kind.startsWith("text")).map(Draw::text).toList();
    }
}
