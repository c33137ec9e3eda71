/*
 * Handles a client's request, which carries no data, to reload a held flashlight on the server.
 * handle picks the stack holding a FlashlightItem, turns away an empty or already charged
 * flashlight, and otherwise resets the charge value if findBattery returns a battery. Each outcome
 * sends exactly one chat message.
 */
package com.valnolix.network;

import com.valnolix.ValnolixMod;
import com.valnolix.item.FlashlightItem;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * C->S: player asks to reload the held flashlight.
 */
public class FlashlightReloadPacket {
    public FlashlightReloadPacket() {}
    public FlashlightReloadPacket(FriendlyByteBuf buf) {}
    public void toBytes(FriendlyByteBuf buf) {}

    public static void handle(FlashlightReloadPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;

            // The stack starts as f_41583_ so the m_41619_ check below catches the case where
            // neither accessor holds a FlashlightItem. m_21205_ is tested first, so it wins when
            // both do.
            ItemStack flashlightStack = ItemStack.f_41583_;
            if (player.m_21205_().m_41720_() instanceof FlashlightItem) {
                flashlightStack = player.m_21205_();
            } else if (player.m_21206_().m_41720_() instanceof FlashlightItem) {
                flashlightStack = player.m_21206_();
            }

            if (flashlightStack.m_41619_()) {
                player.m_213846_(Component.m_237113_("§cYou must hold the flashlight to reload it."));
                return;
            }

            if (flashlightStack.m_41773_() == 0) {
                player.m_213846_(Component.m_237113_("§eYour flashlight is already fully charged."));
                return;
            }

            ItemStack batteryStack = findBattery(player);
            if (!batteryStack.m_41619_()) {
                // This resets the value tested against 0 above, so an immediate second request
                // gets the full-charge message.
                flashlightStack.m_41721_(0);

                player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), 
                    SoundEvents.f_12088_, SoundSource.PLAYERS, 1.0F, 1.5F);
                player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), 
                    SoundEvents.f_12374_, SoundSource.PLAYERS, 0.5F, 1.2F);

                player.m_213846_(Component.m_237113_("§aFlashlight reloaded!"));
                
                // The battery loses one only when the f_35937_ flag is false; with the flag set, a
                // reload costs nothing.
                if (!player.m_150110_().f_35937_) {
                    batteryStack.m_41774_(1);
                }
            } else {
                player.m_213846_(Component.m_237113_("§cYou don't have any batteries to reload the flashlight."));
            }
        });
        ctx.setPacketHandled(true);
    }

    /**
     * Scans inventory indices from 0 up to m_6643_() and returns the first stack whose item is
     * BATTERY. It returns f_41583_ when nothing matches.
     */
    private static ItemStack findBattery(Player player) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_41720_() == ValnolixMod.BATTERY.get()) {
                return stack;
            }
        }
        return ItemStack.f_41583_;
    }
}
