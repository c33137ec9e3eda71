/*
 * Guards a final block behind altar progress: the breaking player's active altar count from
 * ValnolixRealmManager must reach 3. Clicking reports the count, and the BreakSpeed handler zeroes
 * and cancels mining below the threshold. If a break still goes through, the break hook writes the
 * block back and returns early; at 3 or more it calls purifyWorld before the normal break. The
 * class is subscribed to the Forge event bus so the static handler receives events.
 */
package com.valnolix.block;

import com.valnolix.ValnolixMod;
import com.valnolix.world.ValnolixRealmManager;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "valnolix")
public class HeartOfNightmareBlock extends Block {

    public HeartOfNightmareBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public void m_6256_(BlockState state, Level level, BlockPos pos, Player player) {
        // The count is looked up for the clicking player, so the shield is judged per player, not
        // per block.
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            int count = ValnolixRealmManager.getActiveAltarCount(serverPlayer);
            if (count < 3) {
                serverPlayer.m_213846_(Component.m_237113_("§cThe Heart of Nightmare is protected by a dark shield! (Active Altars: " + count + "/3)"));
            } else {
                serverPlayer.m_213846_(Component.m_237113_("§aThe shield is broken! Destroy the Heart!"));
            }
        }
        // The messages only inform the player; normal handling always continues.
        super.m_6256_(state, level, pos, player);
    }

    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            int count = ValnolixRealmManager.getActiveAltarCount(serverPlayer);
            if (count < 3) {
                // Prevent breaking
                level.m_7731_(pos, state, 3);
                serverPlayer.m_213846_(Component.m_237113_("§cYou cannot break the Heart without destroying its shield!"));
                return; // Skip the default break handling
            } else {
                // Shield destroyed, proceed to victory
                ValnolixRealmManager.purifyWorld(serverPlayer);
            }
        }
        super.m_5707_(level, pos, state, player);
    }

    @SubscribeEvent
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        Level level = event.getEntity().m_9236_();
        // Events without a position are ignored.
        BlockPos pos = event.getPosition().orElse(null);
        if (pos == null) return;
        
        BlockState state = level.m_8055_(pos);
        // Only the heart block is affected; every other block keeps its normal speed.
        if (!state.m_60713_(ValnolixMod.HEART_OF_NIGHTMARE.get())) return;
        
        Player player = event.getEntity();
        // The count is read only for a ServerPlayer, so on the client this handler leaves the
        // speed unchanged.
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            int count = ValnolixRealmManager.getActiveAltarCount(serverPlayer);
            if (count < 3) {
                event.setNewSpeed(0f);
                event.setCanceled(true);
            }
        }
    }
}
