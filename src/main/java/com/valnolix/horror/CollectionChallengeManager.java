/*
 * Runs timed item-collection challenges, at most one per player, held in a static map keyed by
 * player UUID. A server-side player tick either counts down the player's challenge, sending the
 * remaining time to the client every 20 ticks, or rolls a small chance to start one.
 * startChallenge picks a random target, places a chest and a labelled sign in front of the player,
 * and records both positions with their level. When the timer runs out, evaluateChallenge counts
 * matching items in the chest, removes chest and sign, and rewards or punishes the player; the
 * entry is then dropped and an empty sync is sent.
 */
package com.valnolix.horror;

import com.valnolix.ValnolixMod;
import com.valnolix.sanity.SanityProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.StandingSignBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "valnolix")
public class CollectionChallengeManager {

   private static final Random RANDOM = new Random();
   /**
    * Maps a player UUID to their running challenge. A key being present is what stops onPlayerTick
    * from starting a second challenge.
    */
   private static final Map<UUID, ActiveChallenge> activeChallenges = new HashMap<>();

   /**
    * Each entry holds an item, a display name, the required count and a duration in ticks. 20 *
    * 180 is 3600 ticks and 20 * 300 is 6000, which is three and five minutes at 20 ticks per
    * second.
    */
   private static final List<ChallengeTarget> TARGETS = List.of(
         new ChallengeTarget(Items.f_42583_, "Rotten Flesh", 16, 20 * 180),
         new ChallengeTarget(Items.f_42500_, "Bone", 8, 20 * 180),
         new ChallengeTarget(Items.f_42594_, "Cobblestone", 32, 20 * 180),
         new ChallengeTarget(Items.f_42584_, "Ender Pearl", 1, 20 * 300),
         new ChallengeTarget(Items.f_42417_, "Gold Ingot", 4, 20 * 300),
         new ChallengeTarget(Items.f_42415_, "Diamond", 1, 20 * 300));

   public static void startChallenge(ServerPlayer player) {
      // No challenge starts while ValnolixCombatManager has the player in a fight.
      if (ValnolixCombatManager.isInCombat(player)) {
         return;
      }

      int idx = RANDOM.nextInt(TARGETS.size());
      ChallengeTarget target = TARGETS.get(idx);

      ServerLevel level = (ServerLevel) player.m_9236_();
      Direction dir = player.m_6350_();
      BlockPos basePos = player.m_20183_().m_5484_(dir, 2);
      // at the player's own height, underground and under the Nether roof too: the first free block up from there
      BlockPos chestPos = basePos;
      while (!level.m_8055_(chestPos).m_60795_()) {
         chestPos = chestPos.m_7494_();
      }
      // The sign sits at the chest position offset by dir.m_122427_(). It is placed only if that
      // spot passes m_60795_, so it never replaces an existing block.
      BlockPos signPos = chestPos.m_121945_(dir.m_122427_());

      int rotationVal = 0;
      // Standing signs use 16 rotation steps, with 0 facing south, 4 west, 8 north and 12 east.
      // The switch uses the opposite of the player's facing so the text faces back toward them.
      // Example: a player facing north gives SOUTH here, and rotation 0.
      switch (dir.m_122424_()) {
         case NORTH:
            rotationVal = 8;
            break;
         case EAST:
            rotationVal = 12;
            break;
         case SOUTH:
            rotationVal = 0;
            break;
         case WEST:
            rotationVal = 4;
            break;
         default:
            rotationVal = 0;
            break;
      }

      level.m_46597_(chestPos, Blocks.f_50087_.m_49966_().m_61124_(HorizontalDirectionalBlock.f_54117_, dir.m_122424_()));
      if (level.m_8055_(signPos).m_60795_()) level.m_46597_(signPos, Blocks.f_50095_.m_49966_().m_61124_(StandingSignBlock.f_56987_, rotationVal));

      BlockEntity signBe = level.m_7702_(signPos);
      if (signBe instanceof SignBlockEntity sign) {
         // The text is written by editing the sign's saved tag. The four lines are serialized as
         // JSON text components under front_text.messages, the tag is loaded back, and m_7260_
         // with flag 3 sends the change out.
         CompoundTag signTag = sign.m_187482_();
         String[] lines = new String[] { "Put items here", "Bring me:", target.count + "x", target.name };
         CompoundTag frontText = new CompoundTag();
         ListTag messages = new ListTag();
         for (String line : lines) {
            messages.add(StringTag.m_129297_(Component.Serializer.m_130703_(Component.m_237113_(line))));
         }

         frontText.m_128365_("messages", messages);
         frontText.m_128379_("has_glowing_text", false);
         frontText.m_128359_("color", "dark_purple");
         signTag.m_128365_("front_text", frontText);
         sign.m_142466_(signTag);
         level.m_7260_(signPos, sign.m_58900_(), sign.m_58900_(), 3);
      }

      ActiveChallenge challenge = new ActiveChallenge();
      challenge.targetIndex = idx;
      challenge.requiredCount = target.count;
      challenge.timer = target.duration;
      challenge.maxDuration = target.duration;
      challenge.chestPos = chestPos;
      challenge.signPos = signPos;
      challenge.level = level;

      // put replaces any earlier entry for this UUID, but onPlayerTick only calls startChallenge
      // when there is none.
      activeChallenges.put(player.m_20148_(), challenge);

      com.valnolix.network.ValnolixPackets.sendToPlayer(
            new com.valnolix.network.ChallengeSyncPacket(target.name, target.count, challenge.timer), player);

      player.m_213846_(Component.m_237113_("§d§lNEW CHALLENGE:§r Bring me " + target.count + "x "
            + target.name + "! Put it in the spawned chest."));
      level.m_5594_(null, chestPos, SoundEvents.f_12563_, SoundSource.AMBIENT, 0.8f, 0.7f);
   }

   private static void evaluateChallenge(ServerPlayer player, ActiveChallenge challenge) {
      ServerLevel level = challenge.level; // where the chest stands, wherever the player has gone
      // If the chest has been broken or replaced, be is not a ChestBlockEntity and the count stays
      // 0, so the challenge fails.
      BlockEntity be = level.m_7702_(challenge.chestPos);
      int currentCount = 0;
      ChallengeTarget target = TARGETS.get(challenge.targetIndex);

      // Sums matching stacks across every slot. Example: two stacks of 10 rotten flesh against a
      // requirement of 16 give 20, which is a success.
      if (be instanceof ChestBlockEntity chest) {
         for (int i = 0; i < chest.m_6643_(); i++) {
            ItemStack stack = chest.m_8020_(i);
            if (stack.m_150930_(target.item)) {
               currentCount += stack.m_41613_();
            }
         }
      }

      // The chest is removed whatever the outcome. The sign is removed only if that spot still
      // holds the sign block, so anything else built there is left alone.
      level.m_46597_(challenge.chestPos, Blocks.f_50016_.m_49966_());
      if (level.m_8055_(challenge.signPos).m_60713_(Blocks.f_50095_)) level.m_46597_(challenge.signPos, Blocks.f_50016_.m_49966_());
      level.m_8767_(ParticleTypes.f_123762_, challenge.chestPos.m_123341_() + 0.5,
            challenge.chestPos.m_123342_() + 0.5, challenge.chestPos.m_123343_() + 0.5, 20, 0.3, 0.3, 0.3, 0.05);
      level.m_8767_(ParticleTypes.f_123762_, challenge.signPos.m_123341_() + 0.5, challenge.signPos.m_123342_() + 0.5,
            challenge.signPos.m_123343_() + 0.5, 10, 0.2, 0.2, 0.2, 0.05);

      if (currentCount >= challenge.requiredCount) {
         player.m_213846_(Component.m_237113_("§a§lCHALLENGE COMPLETED!§r The dark spirits are pleased."));
         level.m_5594_(null, player.m_20183_(), SoundEvents.f_12496_, SoundSource.PLAYERS, 1f, 1f);

         // Success raises sanity by 30, capped at 100, gives three CALMING_SYRUP, and on a coin
         // flip adds a FLASHLIGHT.
         player.getCapability(SanityProvider.SANITY_CAP).ifPresent(cap -> {
            cap.setSanity(Math.min(100f, cap.getSanity() + 30f));
         });

         player.m_19983_(new ItemStack(ValnolixMod.CALMING_SYRUP.get(), 3));
         if (RANDOM.nextBoolean()) {
            player.m_19983_(new ItemStack(ValnolixMod.FLASHLIGHT.get(), 1));
         }
      } else {
         player.m_213846_(Component.m_237113_("§c§lCHALLENGE FAILED!§r The dark spirits are angry."));
         level.m_5594_(null, player.m_20183_(), SoundEvents.f_12090_, SoundSource.AMBIENT, 1f, 0.8f);

         // Failure sets sanity to 0 and applies two effects, for 200 and 400 ticks, both at
         // amplifier 2.
         player.getCapability(SanityProvider.SANITY_CAP).ifPresent(cap -> {
            cap.setSanity(0f);
         });

         player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 200, 2));
         player.m_7292_(new MobEffectInstance(MobEffects.f_19612_, 400, 2));

         // Three husks spawn at the chest in the stored level and are set to target the player,
         // even if the player has since moved to another level.
         for (int i = 0; i < 3; i++) {
            Husk husk = EntityType.f_20458_.m_20615_(level);
            if (husk != null) {
               husk.m_7678_(challenge.chestPos.m_123341_() + 0.5, challenge.chestPos.m_123342_(),
                     challenge.chestPos.m_123343_() + 0.5, 0.0F, 0.0F);
               husk.m_6518_(level, level.m_6436_(challenge.chestPos), MobSpawnType.MOB_SUMMONED, null, null);
               level.m_7967_(husk);
               husk.m_6710_(player);
            }
         }
      }
   }

   @SubscribeEvent
   public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
      // Only the end phase on the server counts, and players for whom m_7500_ or m_5833_ holds are
      // skipped, so their timer pauses.
      if (event.phase == TickEvent.Phase.END && !event.player.m_9236_().f_46443_
            && event.player instanceof ServerPlayer player) {
         if (player.m_7500_() || player.m_5833_())
            return;

         UUID uuid = player.m_20148_();
         if (activeChallenges.containsKey(uuid)) {
            ActiveChallenge challenge = activeChallenges.get(uuid);
            // The timer drops once per qualifying tick. For a 3600-tick challenge the syncs below
            // fire at 3580, 3560 and so on, and also at 0 just before evaluation.
            challenge.timer--;

            // sync packet every 20 ticks (1 second)
            if (challenge.timer % 20 == 0) {
               ChallengeTarget target = TARGETS.get(challenge.targetIndex);
               com.valnolix.network.ValnolixPackets.sendToPlayer(
                     new com.valnolix.network.ChallengeSyncPacket(target.name, challenge.requiredCount, challenge.timer),
                     player);
            }

            if (challenge.timer <= 0) {
               evaluateChallenge(player, challenge);
               // The entry is removed after evaluation. The final packet carries an empty name
               // with zero count and zero time.
               activeChallenges.remove(uuid);
               com.valnolix.network.ValnolixPackets.sendToPlayer(new com.valnolix.network.ChallengeSyncPacket("", 0, 0), player);
            }
         } else {
            // While idle, a 1 in 600 roll is made on every 20th value of f_19797_. That averages
            // 600 rolls, about 12000 ticks, before a challenge starts.
            if (player.f_19797_ % 20 == 0 && RANDOM.nextInt(600) == 0) {
               startChallenge(player);
            }
         }
      }
   }

   private static class ChallengeTarget {
      Item item;
      String name;
      int count;
      int duration;

      ChallengeTarget(Item item, String name, int count, int duration) {
         this.item = item;
         this.name = name;
         this.count = count;
         this.duration = duration;
      }
   }

   /**
    * Per-player state. timer counts down from the target's duration, and level keeps the world the
    * chest was placed in so evaluation looks there.
    */
   private static class ActiveChallenge {
      int targetIndex;
      int requiredCount;
      int timer;
      int maxDuration;
      BlockPos chestPos;
      BlockPos signPos;
      ServerLevel level;
   }
}
