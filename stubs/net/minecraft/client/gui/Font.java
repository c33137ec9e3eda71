// Stand-in for Minecraft 1.20.1: text metrics (6 px a character, formatting codes take none).
package net.minecraft.client.gui;

public class Font {
    public int m_92895_(String s) {
        int w = 0;
        for (int i = 0; i < s.length(); i++)
            if (s.charAt(i) == '\u00a7') i++; else if (!Character.isLowSurrogate(s.charAt(i))) w += 6;
        return w;
    }
}
