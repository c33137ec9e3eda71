// Stand-in for Minecraft 1.20.1: raw key state; the host presses keys with setKeyDown.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.client.KeyMapping;

public class InputConstants {
    private static final Set<Integer> DOWN = new HashSet<>();

    /**
     * Ignores the window and reads the set, unlike Minecraft, which asks GLFW.
     */
    public static boolean m_84830_(long window, int key) { return DOWN.contains(key); }

    public static void setKeyDown(int key, boolean down) {
        if (!down) DOWN.remove(key); else if (DOWN.add(key)) KeyMapping.click(key);
    }

    public enum Type { KEYSYM }

    public record Key(Type type, int value) {
        public int m_84873_() { return value; }
    }
}
