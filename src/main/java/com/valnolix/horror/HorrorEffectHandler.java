/*
 * Sends rare, randomly timed horror effects to single players as packets. A server-side player
 * tick rolls once every 20 ticks for a silhouette and for a jumpscare, and each trigger method
 * builds and sends the matching packet.
 */
package com.valnolix.horror;

import com.valnolix.network.HorrorEffectPacket;

import java.util.Random;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "valnolix")
public class HorrorEffectHandler {

   private static final Random RANDOM = new Random();

   public static void triggerSilhouette(ServerPlayer player) {
      int variant = RANDOM.nextInt(5); // 0-4
      int chain = 1;
      // 35% of silhouettes become a chain of 2 to 4. The packet type switches to SILHOUETTE_CHAIN
      // only when the chain length exceeds 1.
      if (RANDOM.nextInt(100) < 35) {
         chain = 2 + RANDOM.nextInt(3); // chain length 2-4
      }
      byte type = (chain > 1) ? HorrorEffectPacket.SILHOUETTE_CHAIN : HorrorEffectPacket.SILHOUETTE;
      com.valnolix.network.ValnolixPackets.sendToPlayer(new HorrorEffectPacket(type, variant, chain), player);
   }

   public static void triggerJumpscare(ServerPlayer player) {
      // A jumpscare carries no variant or chain, so both fields are sent as 0.
      com.valnolix.network.ValnolixPackets.sendToPlayer(
            new HorrorEffectPacket(HorrorEffectPacket.JUMPSCARE, 0, 0),
            player);
   }

   @SubscribeEvent
   public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
      if (event.phase == TickEvent.Phase.END && !event.player.m_9236_().f_46443_
            && event.player instanceof ServerPlayer player) {
         if (player.m_7500_() || player.m_5833_())
            return;

         // The two rolls are independent, so a silhouette and a jumpscare can both fire on the
         // same tick.
         if (player.f_19797_ % 20 == 0 && RANDOM.nextInt(4000) == 0) { // 1 in 4000 chance per second
            triggerSilhouette(player);
         }

         if (player.f_19797_ % 20 == 0 && RANDOM.nextInt(12000) == 0) { // 1 in 12000 chance per second
            triggerJumpscare(player);
         }
      }
   }
}
