// Stand-in for Minecraft 1.20.1: a named key binding counting clicks; the host clicks it.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.List;
import net.minecraftforge.client.settings.KeyConflictContext;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();
    private final InputConstants.Key key;
    private int clicks;

    /**
     * Name, context and category are ignored here; Minecraft keeps them on the mapping.
     */
    public KeyMapping(String name, KeyConflictContext context, InputConstants.Type type, int key, String category) {
        this.key = new InputConstants.Key(type, key);
        ALL.add(this);
    }

    public static void click(int key) {
        for (KeyMapping k : ALL) if (k.key.value() == key) k.click();
    }

    public void click() { clicks++; }

    public boolean m_90859_() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }

    public InputConstants.Key getKey() { return key; }
}
