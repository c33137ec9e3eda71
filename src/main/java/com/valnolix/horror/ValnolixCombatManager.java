/*
 * Tracks which players are locked in a fight with a ValnolixEntity, mapping each player's UUID to
 * the entity's id. A server-side player tick starts a fight when a live, non-observer Valnolix
 * comes within 2.5 blocks of the player's box: it flags the entity, applies an effect without
 * particles and tells the client to open the combat screen. While a fight is recorded, the effect
 * is refreshed every tick and attack events on the player are cancelled. endCombat clears the
 * record, then either removes the entity with a reward or resets and relocates it and hurts the
 * player.
 */
package com.valnolix.horror;

import com.valnolix.ValnolixMod;
import com.valnolix.entity.ValnolixEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "valnolix")
public class ValnolixCombatManager {

   /**
    * The value is the entity id from m_19879_, which endCombat resolves again through the player's
    * current level.
    */
   private static final Map<UUID, Integer> activeCombats = new HashMap<>();

   public static boolean isInCombat(Player player) {
      return activeCombats.containsKey(player.m_20148_());
   }

   public static void startCombat(ServerPlayer player, ValnolixEntity valnolix) {
      UUID uuid = player.m_20148_();
      // Recording the fight first makes isInCombat true at once, which also blocks new collection
      // challenges.
      activeCombats.put(uuid, valnolix.m_19879_());

      valnolix.m_21557_(true);
      valnolix.m_6842_(true);

      // 20 * 60 * 10 is 12000 ticks, with ambient and visible both false. The tick handler keeps
      // the effect going with 40-tick refreshes.
      player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 20 * 60 * 10, 0, false, false));
      com.valnolix.network.ValnolixPackets.sendToPlayer(
            new com.valnolix.network.OpenCombatScreenPacket(valnolix.m_19879_()), player);
   }

   public static void endCombat(ServerPlayer player, boolean won) {
      UUID uuid = player.m_20148_();
      if (!activeCombats.containsKey(uuid))
         return;

      // Because the entry is removed first, isInCombat is false for the rest of this method, so
      // onLivingAttack does not cancel the 12 damage dealt on a loss.
      int valnolixId = activeCombats.remove(uuid);
      player.m_21195_(MobEffects.f_19609_);

      // If the id no longer resolves to a ValnolixEntity, only the map entry and the effect are
      // cleared.
      Entity entity = player.m_9236_().m_6815_(valnolixId);
      if (entity instanceof ValnolixEntity valnolix) {
         if (won) {
            valnolix.m_146870_();
            ItemStack essences = new ItemStack(ValnolixMod.NIGHTMARE_ESSENCE.get(), 1 + player.m_217043_().m_188503_(2));
            player.m_19983_(essences);

            // The defeat flag goes under a PlayerPersisted compound, which is created and attached
            // when absent.
            CompoundTag nbt = player.getPersistentData();
            CompoundTag persistedNbt;
            if (nbt.m_128441_("PlayerPersisted")) {
               persistedNbt = nbt.m_128469_("PlayerPersisted");
            } else {
               persistedNbt = new CompoundTag();
               nbt.m_128365_("PlayerPersisted", persistedNbt);
            }
            persistedNbt.m_128379_("valnolixDefeated", true);

            player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12496_, SoundSource.PLAYERS, 1f, 1f);
            player.m_213846_(Component.m_237113_("§aYou defeated the Valnolix!§r"));
            player.m_213846_(Component.m_237113_("§c§oHe is gone... for now.§r"));
         } else {
            // On a loss, the two flags set in startCombat are reversed. The entity moves to a
            // random point on a 12-block circle around the player at the player's y. Example:
            // angle 0 puts it at x + 12 with the same z.
            valnolix.m_21557_(false);
            valnolix.m_6842_(false);
            double angle = player.m_217043_().m_188500_() * 2.0 * Math.PI;
            double nx = player.m_20185_() + Math.cos(angle) * 12.0;
            double nz = player.m_20189_() + Math.sin(angle) * 12.0;
            valnolix.m_6021_(nx, player.m_20186_(), nz);
            player.m_6469_(player.m_269291_().m_269425_(), 12.0f);
            player.m_213846_(Component.m_237113_("§cThe Valnolix overwhelmed you!§r"));
         }
      }
   }

   @SubscribeEvent
   public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
      if (event.phase == TickEvent.Phase.END && !event.player.m_9236_().f_46443_
            && event.player instanceof ServerPlayer player) {
         if (player.m_7500_() || player.m_5833_())
            return;

         if (isInCombat(player)) {
            // The effect is refreshed every tick so it never lapses during the fight. Returning
            // here also skips the search for another Valnolix.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 40, 0, false, false));
            return;
         }

         // On every fifth value of f_19797_, the player's box grown by 2.5 is searched. The break
         // starts a fight with the first qualifying entity only.
         if (player.f_19797_ % 5 == 0) {
            var box = player.m_20191_().m_82400_(2.5);
            List<ValnolixEntity> entities = player.m_9236_().m_45976_(ValnolixEntity.class, box);
            for (ValnolixEntity valnolix : entities) {
               if (!valnolix.isObserver() && valnolix.m_6084_()) {
                  startCombat(player, valnolix);
                  break;
               }
            }
         }
      }
   }

   @SubscribeEvent
   public static void onLivingAttack(LivingAttackEvent event) {
      // Every attack event targeting a player in combat is cancelled, so nothing damages them
      // through this event while the fight lasts.
      if (event.getEntity() instanceof Player player && isInCombat(player)) {
         event.setCanceled(true);
      }
   }
}
