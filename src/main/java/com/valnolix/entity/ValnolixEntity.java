/*
 * Defines a hostile mob whose behaviour is fixed on its first server tick: it becomes an observer
 * (10% chance, unless setObserver already chose), and otherwise a hunter that is in survive mode
 * half the time, which sends a title to the nearest player within 64 blocks. Each later server
 * tick counts down the survive timer and removes the entity once any player within 64 blocks is
 * dead. All movement and attacks come from the single StalkPlayerGoal, which makes observers stand
 * still and hunters chase faster the longer they run. The role flags are saved to NBT so a
 * reloaded entity keeps its role. A kill by a player sets valnolixDefeated in the same
 * PlayerPersisted tag that DungeonManager.tick reads its dungeon coordinates from.
 */
package com.valnolix.entity;

import com.valnolix.ValnolixMod;
import com.valnolix.sanity.SanityProvider;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class ValnolixEntity extends Monster {
    /**
     * 20 ticks × 60 seconds × 2 = 2400 ticks, taken off one per server tick while in survive mode.
     */
    private static final int SURVIVE_TICKS = 20 * 60 * 2; // 2 Minutes

    /**
     * Saved to NBT, so a reloaded entity skips the role roll and the title message instead of
     * rolling and sending them again.
     */
    private boolean initializedBehavior = false;
    private boolean isObserver = false;
    /**
     * Set by setObserver so the first-tick roll keeps the given observer value. It is not saved,
     * but once initializedBehavior is true it no longer has any effect.
     */
    private boolean observerGiven = false;
    private boolean isSurviveMode = false;
    private int surviveTicks = SURVIVE_TICKS;

    public ValnolixEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    /**
     * Writes the four flags that fix the role and the remaining survive time; readAdditional below
     * reads the same keys back.
     */
    @Override
    public void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        compound.m_128379_("InitializedBehavior", this.initializedBehavior);
        compound.m_128379_("IsObserver", this.isObserver);
        compound.m_128379_("IsSurviveMode", this.isSurviveMode);
        compound.m_128405_("SurviveTicks", this.surviveTicks);
    }

    @Override
    public void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
        this.initializedBehavior = compound.m_128471_("InitializedBehavior");
        this.isObserver = compound.m_128471_("IsObserver");
        this.isSurviveMode = compound.m_128471_("IsSurviveMode");
        this.surviveTicks = compound.m_128451_("SurviveTicks");
    }

    /**
     * Starts from the base monster attributes and overrides four of them. The 64-block follow
     * range matches the 64-block player searches used in tick and in StalkPlayerGoal.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 100.0) // HP
                .m_22268_(Attributes.f_22279_, 0.32) // High baseline movement speed
                .m_22268_(Attributes.f_22281_, 8.0) // Attack Damage
                .m_22268_(Attributes.f_22277_, 64.0); // Follow Range
    }

    /**
     * Priority 1 is the only goal registered, so StalkPlayerGoal alone decides movement, looking
     * and attacks.
     */
    @Override
    protected void m_8099_() {
        // AI Goals
        this.f_21345_.m_25352_(1, new StalkPlayerGoal(this));
    }

    public boolean isObserver() {
        return isObserver;
    }

    /**
     * Also works after initialization: it then switches the role at once, which changes the goal
     * branch and the ambient sound on the next call.
     */
    public void setObserver(boolean observer) {
        this.isObserver = observer;
        this.observerGiven = true;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!this.m_9236_().f_46443_) {
            if (!initializedBehavior) {
                // 10% chance to be an Observer (stays dormant and watches)
                if (!observerGiven) this.isObserver = this.f_19796_.m_188501_() < 0.10f;

                // If not an observer, there's a 50% chance he is a SURVIVE mode Valnolix
                if (!this.isObserver) {
                    // A fair coin flip, so half of the non-observers get the countdown and the
                    // rest are told "DIE".
                    this.isSurviveMode = this.f_19796_.m_188499_();
                    this.surviveTicks = SURVIVE_TICKS;

                    // Send alert to the closest player
                    Player nearestPlayer = this.m_9236_().m_45930_(this, 64.0D);
                    // The search may find nobody within 64 blocks; the title is then skipped, but
                    // the role is still fixed below.
                    if (nearestPlayer instanceof ServerPlayer serverPlayer) {
                        if (isSurviveMode) {
                            serverPlayer.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237113_("§c§lSURVIVE")));
                            serverPlayer.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(Component.m_237113_("§e2 Minutes")));
                            // Fade in, stay and fade out in ticks: 10 + 70 + 20 = 100 ticks on
                            // screen.
                            serverPlayer.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(10, 70, 20));
                        } else {
                            // Non-survive mode message (Death)
                            serverPlayer.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237113_("§c§lDIE")));
                            serverPlayer.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(Component.m_237113_("§7There is no escape...")));
                            serverPlayer.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(10, 70, 20));
                        }
                    }
                }

                // Set even when no player was found, so the roll and title happen only once per
                // entity.
                this.initializedBehavior = true;
            }

            // Survive mode countdown
            if (!isObserver && isSurviveMode) {
                // Starting from 2400, the entity vanishes on the tick the counter reaches 0. The
                // counter is not touched for observers or non-survive entities.
                this.surviveTicks--;
                if (this.surviveTicks <= 0) {
                    this.vanishEffect();
                    this.m_146870_(); // Kill / Despawn
                }
            }

            // Vanish once a player within 64 blocks is dead
            if (!this.m_213877_()) {
                for (Player player : this.m_9236_().m_6907_()) {
                    // 4096 is 64², so this compares squared distance. Any player in the level
                    // within range who is not alive, or is dying, causes the removal.
                    if (this.m_20280_(player) < 4096.0D && (!player.m_6084_() || player.m_21224_())) {
                        this.vanishEffect();
                        this.m_146870_(); // Despawn quickly
                        // Returns at once so one dead player is enough and the loop does not touch
                        // a removed entity.
                        return;
                    }
                }
            }
        }
    }

    /**
     * Plays the teleport sound and two particle bursts only; callers remove the entity themselves
     * afterwards.
     */
    public void vanishEffect() {
        if (!this.m_9236_().f_46443_) {
            this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    ValnolixMod.VALNOLIX_TELEPORT_SOUND.get(), this.m_5720_(), 1.0F, 1.0F);
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123755_, this.m_20185_(), this.m_20186_() + 1.0,
                        this.m_20189_(), 40, 0.5D, 1.0D, 0.5D, 0.1D);
                serverLevel.m_8767_(ParticleTypes.f_123765_, this.m_20185_(), this.m_20186_() + 1.0,
                        this.m_20189_(), 40, 0.5D, 1.0D, 0.5D, 0.1D);
            }
        }
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // Runs only for a living, non-observer entity that has a target. StalkPlayerGoal sets that
        // target when it starts.
        if (!this.m_9236_().f_46443_ && this.m_6084_() && this.m_5448_() != null && !isObserver) {
            breakBlocksInPath();
        }
    }

    private void breakBlocksInPath() {
        // A dungeon Valnolix never breaks blocks
        if (getPersistentData().m_128471_("isDungeonValnolix")) return;

        // Grows the hitbox by 0.2 on each horizontal side and 0.1 vertically, so blocks just
        // touching the entity are also found.
        AABB boundingBox = this.m_20191_().m_82377_(0.2D, 0.1D, 0.2D);
        BlockPos minPos = new BlockPos((int)Math.floor(boundingBox.f_82288_), (int)Math.floor(boundingBox.f_82289_), (int)Math.floor(boundingBox.f_82290_));
        BlockPos maxPos = new BlockPos((int)Math.floor(boundingBox.f_82291_), (int)Math.floor(boundingBox.f_82292_), (int)Math.floor(boundingBox.f_82293_));

        for (BlockPos pos : BlockPos.m_121940_(minPos, maxPos)) {
            // Skips blocks below the feet so it never digs downward. For example, feet at y = 64.3
            // give floor 64, so blocks at y = 63 are kept.
            if (pos.m_123342_() < Math.floor(this.m_20186_())) continue;

            BlockState state = this.m_9236_().m_8055_(pos);
            // Only blocks that are not air and have a collision shape are considered.
            if (!state.m_60795_() && !state.m_60812_(this.m_9236_(), pos).m_83281_()) {
                // Leaves alone two named blocks, any block with a block entity, and any block
                // whose destroy value is negative.
                if (state.m_60713_(Blocks.f_50080_) ||
                        state.m_60713_(Blocks.f_50752_) ||
                        state.m_60734_() instanceof BaseEntityBlock ||
                        state.m_60800_(this.m_9236_(), pos) < 0.0f) {
                    continue;
                }

                // The true argument makes the broken block drop its items.
                this.m_9236_().m_46961_(pos, true);
            }
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (!this.m_9236_().f_46443_) {
            // An observer is removed when hit but still passes the damage to super, so the normal
            // damage handling runs as well.
            if (this.isObserver) {
                this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                        ValnolixMod.VALNOLIX_TELEPORT_SOUND.get(), this.m_5720_(), 1.0F, 1.0F);
                if (this.m_9236_() instanceof ServerLevel serverLevel) {
                    serverLevel.m_8767_(ParticleTypes.f_123755_, this.m_20185_(), this.m_20186_() + 1.0,
                            this.m_20189_(), 30, 0.5D, 1.0D, 0.5D, 0.1D);
                }
                this.m_146870_(); // Instantly despawn if attacked while observing
            }
        }
        return super.m_6469_(source, amount);
    }

    public void teleportRandomly() {
        // Offsets are uniform within ±8 blocks on each horizontal axis. The vertical offset is a
        // whole number from −4 to +3.
        double x = this.m_20185_() + (this.f_19796_.m_188500_() - 0.5D) * 16.0D;
        double y = this.m_20186_() + (this.f_19796_.m_188503_(8) - 4);
        double z = this.m_20189_() + (this.f_19796_.m_188500_() - 0.5D) * 16.0D;
        this.m_6021_(x, y, z);
    }

    static class StalkPlayerGoal extends Goal {
        private final ValnolixEntity valnolix;
        private Player targetPlayer;
        private int chaseTicks = 0;
        private int attackCooldown = 0;

        public StalkPlayerGoal(ValnolixEntity valnolix) {
            this.valnolix = valnolix;
            // Claiming MOVE and LOOK keeps other goals that use these flags from running at the
            // same time.
            this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            // Caches the chosen player for start and tick. Only a player within 64 blocks who
            // passes both exclusion checks counts.
            Player nearestPlayer = this.valnolix.m_9236_().m_45930_(this.valnolix, 64.0D);
            if (nearestPlayer != null && !nearestPlayer.m_7500_() && !nearestPlayer.m_5833_()) {
                this.targetPlayer = nearestPlayer;
                return true;
            }
            return false;
        }

        @Override
        public void m_8056_() {
            this.valnolix.m_6710_(this.targetPlayer);
        }

        @Override
        public void m_8037_() {
            // The cached player is the one from the last canUse call.
            if (this.targetPlayer == null) return;

            this.valnolix.m_21563_().m_24960_(this.targetPlayer, 30.0F, 30.0F);

            if (this.valnolix.isObserver()) {
                // Observers stay completely still
                this.valnolix.m_21573_().m_26573_();

                // If player gets within 12 blocks, vanish
                if (this.valnolix.m_20280_(this.targetPlayer) < 12.0D * 12.0D) {
                    this.vanish();
                }
            } else {
                // Stalker AI: Accelerates the longer he chases
                this.chaseTicks++;
                // Example: at chaseTicks 30 the speed is 1.6 + 0.5 = 2.1. From 84 ticks on it
                // stays at 3.0.
                double speed = 1.6 + Math.min(this.chaseTicks / 60.0, 1.4); // Accelerates up to 3.0
                this.valnolix.m_21573_().m_5624_(this.targetPlayer, speed);

                if (this.attackCooldown > 0) {
                    this.attackCooldown--;
                }

                // Squared distance under 5.0 means closer than about 2.24 blocks. An attack needs
                // the cooldown to have run out.
                if (this.valnolix.m_20280_(this.targetPlayer) < 5.0D && this.attackCooldown <= 0) {
                    this.attackPlayer();
                }
            }
        }

        private void vanish() {
            if (!this.valnolix.m_9236_().f_46443_) {
                this.valnolix.vanishEffect();
                this.valnolix.m_146870_(); // Despawn
            }
        }

        private void attackPlayer() {
            if (this.targetPlayer != null && !this.valnolix.m_9236_().f_46443_) {
                // Jumpscare sound
                this.valnolix.m_9236_().m_6263_(null, this.targetPlayer.m_20185_(), this.targetPlayer.m_20186_(), this.targetPlayer.m_20189_(),
                        ValnolixMod.VALNOLIX_JUMPSCARE_SOUND.get(), this.valnolix.m_5720_(), 1.5F, 1.0F);

                // Damage
                this.targetPlayer.m_6469_(this.valnolix.m_269291_().m_269425_(), 8.0F);

                // Apply status effects
                this.targetPlayer.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 120, 0, false, false, true));
                // The two effects last 120 and 160 ticks, 6 and 8 seconds, with particles hidden
                // and the icon shown.
                this.targetPlayer.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 160, 0, false, false, true));

                // Extra Sanity Loss
                this.targetPlayer.getCapability(SanityProvider.SANITY_CAP).ifPresent(sanity -> {
                    // The sanity loss applies only to players that carry the sanity capability.
                    sanity.subSanity(30.0f);
                });

                // Spawn vanish particles during attack
                if (this.valnolix.m_9236_() instanceof ServerLevel serverLevel) {
                    serverLevel.m_8767_(ParticleTypes.f_123755_, this.valnolix.m_20185_(), this.valnolix.m_20186_() + 1.0,
                            this.valnolix.m_20189_(), 40, 0.5D, 1.0D, 0.5D, 0.1D);
                    serverLevel.m_8767_(ParticleTypes.f_123765_, this.valnolix.m_20185_(), this.valnolix.m_20186_() + 1.0,
                            this.valnolix.m_20189_(), 40, 0.5D, 1.0D, 0.5D, 0.1D);
                }

                // Counted down once per goal tick in the chase branch, so the next hit comes no
                // sooner than 40 ticks later.
                this.attackCooldown = 40; // 2 seconds cooldown
            }
        }
    }

    @Override
    protected SoundEvent m_7515_() {
        if (this.isObserver()) {
            // An observer is silent 80% of the time, since a null sound plays nothing.
            return this.f_19796_.m_188501_() < 0.2f ? ValnolixMod.VALNOLIX_AMBIENT_SOUND.get() : null;
        }
        return ValnolixMod.VALNOLIX_AMBIENT_SOUND.get();
    }

    @Override
    protected SoundEvent m_7975_(DamageSource damageSource) {
        return SoundEvents.f_11849_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_11900_;
    }

    @Override
    protected void m_7472_(DamageSource source, int looting, boolean hitByPlayer) {
        super.m_7472_(source, looting, hitByPlayer);
        if (hitByPlayer) {
            // Drop Nightmare Essence
            this.m_19983_(new ItemStack(ValnolixMod.NIGHTMARE_ESSENCE.get(), 1 + this.f_19796_.m_188503_(2)));

            // Record that this player defeated Valnolix
            if (source.m_7639_() instanceof ServerPlayer player) {
                CompoundTag nbt = player.getPersistentData();
                CompoundTag persistedNbt;
                // Reuses the PlayerPersisted compound if present, or creates it, so the dungeon
                // coordinates stored there are kept.
                if (nbt.m_128441_("PlayerPersisted")) {
                    persistedNbt = nbt.m_128469_("PlayerPersisted");
                } else {
                    persistedNbt = new CompoundTag();
                    nbt.m_128365_("PlayerPersisted", persistedNbt);
                }
                persistedNbt.m_128379_("valnolixDefeated", true);
                player.m_213846_(Component.m_237113_("§c§oHe is gone... for now.§r"));
            }
        }
    }

    @Override
    protected boolean m_7341_(Entity vehicle) {
        return false; // Valnolix never rides anything
    }
}
