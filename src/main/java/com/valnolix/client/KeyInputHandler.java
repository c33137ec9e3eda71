/*
 * Registers a client-only Forge listener that, at the end of each client tick, checks a key
 * mapping bound to R by default and sends a FlashlightReloadPacket through ValnolixPackets to the
 * server when the Player holds a FlashlightItem in either of the two stacks checked.
 */
package com.valnolix.client;

import com.valnolix.item.FlashlightItem;
import com.valnolix.network.FlashlightReloadPacket;
import com.valnolix.network.ValnolixPackets;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

/**
 * Handles client-side key input.
 * Defines [R] as the reload key for held flashlights.
 */
@Mod.EventBusSubscriber(modid = "valnolix", value = Dist.CLIENT)
public class KeyInputHandler {

    
    /**
     * These strings are used as translation keys for the binding's category and its name.
     */
    public static final String KEY_CATEGORY_VALNOLIX = "key.categories.valnolix";
    public static final String KEY_RELOAD_FLASHLIGHT = "key.valnolix.reload_flashlight";

    /**
     * The binding defaults to the R key symbol and is limited to the in-game conflict context.
     */
    public static final KeyMapping RELOAD_KEY = new KeyMapping(
        KEY_RELOAD_FLASHLIGHT,
        KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_R,
        KEY_CATEGORY_VALNOLIX
    );

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // ClientTickEvent fires in both START and END phases; returning unless END runs the check
        // once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // Returns while mc.f_91074_ is null, because the loop below uses it as the Player.
        if (mc.f_91074_ == null) return;

        // Send reload packet to server when [R] pressed and holding a flashlight
        while (RELOAD_KEY.m_90859_()) {
            Player p = mc.f_91074_;
            // A FlashlightItem in either stack is enough, and the packet is built with no
            // arguments.
            if (p.m_21205_().m_41720_() instanceof FlashlightItem
                    || p.m_21206_().m_41720_() instanceof FlashlightItem) {
                ValnolixPackets.sendToServer(new FlashlightReloadPacket());
            }
        }
    }
}
