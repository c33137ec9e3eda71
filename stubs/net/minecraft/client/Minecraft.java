// Stand-in for Minecraft 1.20.1: the client singleton (player, font, options, window, screen).
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public LocalPlayer f_91074_;
    public Screen f_91080_;
    public final Font f_91062_ = new Font();
    public final Options f_91066_ = new Options();
    public final GameRenderer f_91063_ = new GameRenderer();
    private final Window window = new Window();

    public static Minecraft m_91087_() { return INSTANCE; }

    /**
     * Depends only on the screen here; Minecraft also requires a single-player game not opened to
     * LAN.
     */
    public boolean m_91104_() { return f_91080_ != null && f_91080_.m_6913_(); }

    public Window m_91268_() { return window; }

    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, window.width, window.height);
    }

    public void execute(Runnable r) { r.run(); }

    public void tick() { if (f_91080_ != null) f_91080_.m_86600_(); }
}
