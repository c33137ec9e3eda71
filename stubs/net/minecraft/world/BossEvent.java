// Stand-in for Minecraft 1.20.1: a boss bar's state.
package net.minecraft.world;

import net.minecraft.network.chat.Component;

public class BossEvent {
    public enum BossBarColor { PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE }
    public enum BossBarOverlay { PROGRESS, NOTCHED_6, NOTCHED_10, NOTCHED_12, NOTCHED_20 }
    public Component name;
    public BossBarColor color;
    public float progress = 1.0F;
    /**
     * The overlay argument is dropped here; the game's BossEvent stores it.
     */
    public BossEvent(Component name, BossBarColor color, BossBarOverlay overlay) { this.name = name; this.color = color; }
    public void m_6456_(Component name) { this.name = name; }
    public void m_6451_(BossBarColor color) { this.color = color; }
    public void m_142711_(float progress) { this.progress = progress; }
}
