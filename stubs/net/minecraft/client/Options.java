// Stand-in for Minecraft 1.20.1: the movement key mappings (W/A/S/D).
package net.minecraft.client;

import static org.lwjgl.glfw.GLFW.*;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraftforge.client.settings.KeyConflictContext;

/**
 * Only four movement keys here; Minecraft's Options keeps every setting.
 */
public class Options {
    public final KeyMapping f_92085_ = key("forward", GLFW_KEY_W), f_92086_ = key("left", GLFW_KEY_A),
            f_92087_ = key("back", GLFW_KEY_S), f_92088_ = key("right", GLFW_KEY_D);

    private static KeyMapping key(String name, int code) {
        return new KeyMapping("key." + name, KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, code, "key.categories.movement");
    }
}
