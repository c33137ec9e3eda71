/*
 * A mob that passes itself off as a player: on its first server-side update it takes a name, then
 * removes itself with particles and a sound when an optional countdown ends, when the nearest
 * player within 32 blocks comes too close, or when that player keeps looking at it. Only the
 * countdown is saved and restored, under the key VanishTicks.
 */
package com.valnolix.entity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ShadowPlayerEntity extends PathfinderMob {

   private int lookTicks = 0;
   private boolean initializedName = false;
   /**
    * Countdown to vanishing. The default of -1 leaves it off, because the update only counts down
    * while the value is above 0. Example: setVanishTicks(3) vanishes on the third server update
    * after it.
    */
   private int vanishTicks = -1;

   public void setVanishTicks(int ticks) {
      this.vanishTicks = ticks;
   }

   private static final String[] FAKE_NAMES = {
         "Steve", "Alex", "Notch", "HeroBrine", "Player1", "Entity303", "Guest_48", "xX_Valnolix_Xx", "Null"};

   public ShadowPlayerEntity(EntityType<? extends PathfinderMob> type, Level level) {
      super(type, level);
   }

   @Override
   public void m_7380_(CompoundTag tag) {
      super.m_7380_(tag);
      tag.m_128405_("VanishTicks", this.vanishTicks);
   }

   @Override
   public void m_7378_(CompoundTag tag) {
      super.m_7378_(tag);
      this.vanishTicks = tag.m_128451_("VanishTicks");
   }

   public static AttributeSupplier.Builder createAttributes() {
      return PathfinderMob.m_21552_()
            .m_22268_(Attributes.f_22276_, 10.0)
            .m_22268_(Attributes.f_22279_, 0.2);
   }

   @Override
   public void m_8119_() {
      super.m_8119_();
      if (!this.m_9236_().f_46443_) {
         if (vanishTicks > 0) {
            vanishTicks--;
            if (vanishTicks == 0) {
               vanish();
               return;
            }
         }

         if (!this.initializedName) {
            String name;
            // 40% of the time the mob copies the name of the nearest player within 128 blocks, or
            // uses "Steve" when none is in range. Otherwise it picks uniformly from FAKE_NAMES.
            if (this.f_19796_.m_188501_() < 0.4f) {
               Player nearbyPlayer = this.m_9236_().m_45930_(this, 128.0D);
               if (nearbyPlayer != null) {
                  name = nearbyPlayer.m_7755_().getString();
               } else {
                  name = "Steve";
               }
            } else {
               name = FAKE_NAMES[this.f_19796_.m_188503_(FAKE_NAMES.length)];
            }

            this.m_6593_(Component.m_237113_(name));
            this.m_20340_(true);
            this.initializedName = true;
         }

         Player player = this.m_9236_().m_45930_(this, 32.0D);
         if (player != null) {
            // Closeness is checked before the look test: an m_20280_ value below 64.0 vanishes the
            // mob at once.
            if (this.m_20280_(player) < 64.0D) {
               this.vanish();
               return;
            }

            Vec3 playerLookVec = player.m_20154_();
            Vec3 dirToShadow = new Vec3(this.m_20185_() - player.m_20185_(), this.m_20188_() - player.m_20188_(),
                  this.m_20189_() - player.m_20189_()).m_82541_();
            // With a unit look vector, a dot above 0.75 puts the mob within about 41 degrees of
            // where the player faces. m_142582_ must also hold for it to count as looking.
            double dot = playerLookVec.m_82526_(dirToShadow);

            boolean isLooking = dot > 0.75D && player.m_142582_(this);
            if (isLooking) {
               this.lookTicks++;
               // The mob vanishes after 41 consecutive looking updates. A single update spent
               // looking away resets lookTicks to 0.
               if (this.lookTicks > 40) {
                  vanish();
                  return;
               }
            } else {
               this.lookTicks = 0;
            }
         }
      }
   }

   private void vanish() {
      // Particles and sound need a ServerLevel, but m_146870_ is called either way.
      if (this.m_9236_() instanceof ServerLevel serverLevel) {
         serverLevel.m_8767_(ParticleTypes.f_123755_, this.m_20185_(), this.m_20186_() + 1.0D, this.m_20189_(), 20, 0.3D,
               0.5D, 0.3D, 0.05D);
         this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
               SoundEvents.f_11852_, this.m_5720_(), 0.6f, 0.8f);
      }
      this.m_146870_();
   }
}
