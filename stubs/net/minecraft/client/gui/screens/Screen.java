// Stand-in for Minecraft 1.20.1: a GUI screen with size, init, resize, tick, clicks, render and close.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    public int f_96543_, f_96544_;
    protected Minecraft f_96541_;
    protected Font f_96547_;

    /**
     * The title is dropped here, while Minecraft keeps it on the screen.
     */
    protected Screen(Component title) {}

    public void m_6575_(Minecraft mc, int width, int height) {
        f_96541_ = mc;
        f_96547_ = mc.f_91062_;
        f_96543_ = width;
        f_96544_ = height;
        m_7856_();
    }

    protected void m_7856_() {}

    /** The window was resized: init runs again at the new size. */
    public void m_6574_(Minecraft mc, int width, int height) { m_6575_(mc, width, height); }

    public void m_86600_() {}

    public boolean m_6375_(double x, double y, int button) { return false; }

    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {}

    public boolean m_6913_() { return true; }

    public void m_7379_() { f_96541_.m_91152_(null); }
}
