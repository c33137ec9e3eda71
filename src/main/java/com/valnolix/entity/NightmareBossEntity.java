/*
 * Runs a three-phase boss mob from its repeating update in m_8119_. That update removes the boss
 * when no qualifying player is near, keeps the bossEvent bar in step with health, and plays a
 * twenty-step entrance during which the boss is invulnerable and idle. After that it raises the
 * phase from the health fraction and counts down the shared cooldown fields. The nested
 * BossAttackGoal reads the phase and those cooldowns to choose melee, teleport, darkness wave,
 * clone or wither aura, and each ability resets its own cooldown. Death rewards nearby players
 * with a title and a persistent flag.
 */
package com.valnolix.entity;

import com.valnolix.ValnolixMod;
import com.valnolix.sanity.SanityProvider;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * VALNOLIX ULTIME — The Nightmare Boss
 * 
 * Un boss multi-phases :
 * - Phase 1 (100-60% HP) : Mêlée, téléportation vers le joueur éloigné
 * - Phase 2 (60-30% HP) : Invocations, vagues d'obscurité
 * - Phase 3 (30-0% HP) : Enragé, téléportations aléatoires, aura de wither
 * 
 * Drops : Nightmare Core, Essence of Nightmare
 */
public class NightmareBossEntity extends Monster {

    /**
     * One bar per boss; players are added and removed by the two overrides below, its progress is
     * set on every update, and its colour and name change at phase 2, phase 3 and enrage.
     */
    private final ServerBossEvent bossEvent;
    /**
     * Only ever raised, by updatePhase, and restored from the saved tag, so a reload cannot replay
     * earlier transitions.
     */
    private int phase = 1;
    private int attackCooldown = 0;
    private int teleportCooldown = 0;
    private int darknessCooldown = 0;
    /**
     * These four cooldowns are decremented by one per update after the entrance and are set back
     * by the matching ability; an ability may fire when its cooldown is at or below zero.
     */
    private int cloneCooldown = 0;
    private int enrageTimer = 0;
    private boolean enraged = false;
    /**
     * Only incremented, by spawnShadowClone, and not written to the saved tag, so it restarts at
     * zero after a reload.
     */
    private int spawnedClones = 0;
    private static final int MAX_CLONES = 3;
    private boolean phase2Announced = false;
    private boolean phase3Announced = false;
    /**
     * The entrance fires when this value drops from 20 to 19; a tag restored with a lower value
     * resumes the entrance without the announcement, and a value of 0 skips it entirely.
     */
    private int entranceTicks = 20; // Durée de l'animation d'entrée

    /**
     * The bar starts purple with the notched overlay; onPhaseTransition later recolours it red,
     * then pink.
     */
    public NightmareBossEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.bossEvent = new ServerBossEvent(
            Component.m_237113_("§5§lTHE NIGHTMARE"),
            BossEvent.BossBarColor.PURPLE,
            BossEvent.BossBarOverlay.NOTCHED_10
        );
        this.m_21557_(false);
    }

    /**
     * The values given here for f_22279_ (0.28) and f_22281_ (12.0) are the base values that
     * applyEnrage later replaces with 0.42 and 18.0.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
            .m_22268_(Attributes.f_22276_, 300.0)
            .m_22268_(Attributes.f_22279_, 0.28)
            .m_22268_(Attributes.f_22281_, 12.0)
            .m_22268_(Attributes.f_22277_, 80.0)
            .m_22268_(Attributes.f_22278_, 1.0)
            .m_22268_(Attributes.f_22284_, 10.0);
    }

    /**
     * BossAttackGoal is the only goal registered here, so all movement and attack decisions come
     * from it.
     */
    @Override
    protected void m_8099_() {
        // Seul goal : attaquer le joueur
        this.f_21345_.m_25352_(1, new BossAttackGoal(this));
    }

    /**
     * Writes the same four keys that m_7378_ reads back; cooldowns, enrage state and the clone
     * count are not stored and restart from their field defaults.
     */
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("BossPhase", phase);
        tag.m_128379_("Phase2Announced", phase2Announced);
        tag.m_128379_("Phase3Announced", phase3Announced);
        tag.m_128405_("EntranceTicks", entranceTicks);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        phase = tag.m_128451_("BossPhase");
        phase2Announced = tag.m_128471_("Phase2Announced");
        phase3Announced = tag.m_128471_("Phase3Announced");
        entranceTicks = tag.m_128451_("EntranceTicks");
        // The restored custom name replaces the default bar title, so the bar keeps showing the
        // name after loading.
        if (this.m_8077_()) {
            this.bossEvent.m_6456_(this.m_5446_());
        }
    }

    /**
     * Together with m_6452_ below, this keeps the bossEvent player list in step with the players
     * passed to the super calls.
     */
    @Override
    public void m_6457_(ServerPlayer player) {
        super.m_6457_(player);
        this.bossEvent.m_6543_(player);
    }

    @Override
    public void m_6452_(ServerPlayer player) {
        super.m_6452_(player);
        this.bossEvent.m_6539_(player);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Everything below runs only when f_46443_ is false, so the bar, phases, cooldowns and
        // despawn are driven from one side.
        if (this.m_9236_().f_46443_) return;

        // Self-Despawn: If no player is nearby, the abyss closes (but not during entrance)
        if (entranceTicks <= 0 && this.f_19797_ % 20 == 0) {
            // The check runs only when f_19797_ is a multiple of 20 and only after the entrance. A
            // single player passing all three tests keeps the boss alive; a box holding only
            // players that fail a test counts as empty and removes it.
            List<Player> nearbyPlayers = this.m_9236_().m_45976_(Player.class, this.m_20191_().m_82400_(64.0));
            boolean hasActivePlayer = false;
            for (Player p : nearbyPlayers) {
                if (p.m_6084_() && !p.m_5833_() && !p.m_7500_()) {
                    hasActivePlayer = true;
                    break;
                }
            }
            if (!hasActivePlayer) {
                despawnNightmare();
                return;
            }
        }

        // Mettre à jour la barre de vie
        float healthPercent = this.m_21223_() / this.m_21233_();
        // The same fraction feeds updatePhase below, so the bar and the phase thresholds always
        // agree.
        this.bossEvent.m_142711_(healthPercent);

        // Animation d'entrée
        if (entranceTicks > 0) {
            // Decrementing before the test means the first update after creation takes 20 to 19
            // and triggers announceEntrance exactly once.
            entranceTicks--;
            if (entranceTicks == 19) {
                announceEntrance();
            }
            // Particules d'apparition dramatiques
            if (this.m_9236_() instanceof ServerLevel serverLevel && entranceTicks % 5 == 0) {
                serverLevel.m_8767_(ParticleTypes.f_123765_,
                    this.m_20185_(), this.m_20186_() + 1.5, this.m_20189_(),
                    20, 0.5, 1.0, 0.5, 0.05);
                serverLevel.m_8767_(ParticleTypes.f_123746_,
                    this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(),
                    10, 0.8, 0.8, 0.8, 0.1);
            }
            // Returning here skips phase changes, cooldown countdowns, enrage and ambient
            // particles until entranceTicks reaches 0, and m_6673_ refuses damage over the same
            // span.
            return; // Ne rien faire pendant l'entrée
        }

        // Mettre à jour les phases
        updatePhase(healthPercent);

        // Cooldowns
        if (attackCooldown > 0) attackCooldown--;
        if (teleportCooldown > 0) teleportCooldown--;
        if (darknessCooldown > 0) darknessCooldown--;
        if (cloneCooldown > 0) cloneCooldown--;

        // Enrage en phase 3
        if (phase == 3) {
            // enrageTimer counts updates spent in phase 3; after 200 of them enrage is applied
            // once, and the enraged flag stops it from being reapplied.
            enrageTimer++;
            if (enrageTimer >= 200 && !enraged) {
                enraged = true;
                applyEnrage();
            }
        }

        // Particules ambiants selon la phase
        spawnAmbientParticles();
    }

    /**
     * Called from the update when no qualifying player remains; the bar call and the clone cleanup
     * happen only on a ServerLevel, but the boss itself is always removed.
     */
    private void despawnNightmare() {
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            this.bossEvent.m_7706_();

            // Clean up Shadow Clones first
            List<ShadowPlayerEntity> clones = this.m_9236_().m_45976_(ShadowPlayerEntity.class, this.m_20191_().m_82400_(64.0));
            // Any ShadowPlayerEntity inside the inflated box is removed, including clones this
            // boss did not spawn.
            for (ShadowPlayerEntity clone : clones) {
                clone.m_146870_();
            }

            // Cinematic poof
            serverLevel.m_8767_(ParticleTypes.f_123755_,
                this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(),
                40, 0.5, 1.0, 0.5, 0.05);
        }
        this.m_146870_();
    }

    /**
     * Strict comparisons put the boundaries in the lower phase. For example, a fraction of 0.61
     * gives phase 1, 0.60 gives phase 2, and 0.30 gives phase 3.
     */
    private void updatePhase(float healthPercent) {
        int newPhase;
        if (healthPercent > 0.60f) {
            newPhase = 1;
        } else if (healthPercent > 0.30f) {
            newPhase = 2;
        } else {
            newPhase = 3;
        }
        
        // Because the phase only rises, the 20-point heal in onPhaseTransition cannot pull the
        // fraction back into an earlier phase.
        if (newPhase > this.phase) { // la guérison de chaque transition ne fait pas reculer la phase
            this.phase = newPhase;
            onPhaseTransition();
        }
    }

    /**
     * Runs once per phase increase. If one hit takes health from above 0.60 to 0.30 or below, this
     * runs once with phase 3, so only the phase III titles are sent and phase2Announced stays
     * false.
     */
    private void onPhaseTransition() {
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            // Effet dramatique de transition
            serverLevel.m_8767_(ParticleTypes.f_123813_,
                this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(),
                5, 1.0, 1.0, 1.0, 0);
            serverLevel.m_8767_(ParticleTypes.f_123765_,
                this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(),
                60, 1.5, 1.5, 1.5, 0.15);
            
            // Pitch rises with the phase: 0.8 + 2 × 0.1 = 1.0 at phase 2 and 1.1 at phase 3.
            this.m_9236_().m_6263_(null,
                this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_12563_, SoundSource.HOSTILE, 1.0f, 0.8f + this.phase * 0.1f);

            // Guérison partielle à chaque phase
            this.m_5634_(20.0f);

            // Titres pour les joueurs proches
            List<ServerPlayer> nearbyPlayers = serverLevel.m_6907_().stream()
                .filter(p -> p.m_20280_(this) < 80 * 80)
                .toList();

            // The announced flags are saved with the phase, so the titles and the bar recolour
            // happen once per boss even across a reload.
            if (phase == 2 && !phase2Announced) {
                phase2Announced = true;
                for (ServerPlayer sp : nearbyPlayers) {
                    sp.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(5, 50, 15));
                    sp.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237113_("§4§lPHASE II")));
                    sp.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(Component.m_237113_("§c§oThe shadows multiply...")));
                    sp.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 60, 0, false, false));
                }
                this.bossEvent.m_6451_(BossEvent.BossBarColor.RED);
            } else if (phase == 3 && !phase3Announced) {
                phase3Announced = true;
                for (ServerPlayer sp : nearbyPlayers) {
                    sp.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(5, 60, 15));
                    sp.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237113_("§5§l⚠ PHASE III ⚠")));
                    sp.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(Component.m_237113_("§d§oThere is no escape now.")));
                    sp.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 100, 1, false, false));
                    sp.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 80, 0, false, false));
                }
                this.bossEvent.m_6451_(BossEvent.BossBarColor.PINK);
            }
        }
    }

    /**
     * Called once, on the first update, and sends the title set only to server players whose
     * m_20280_ value against the boss is below 80 * 80.
     */
    private void announceEntrance() {
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            List<ServerPlayer> nearbyPlayers = serverLevel.m_6907_().stream()
                .filter(p -> p.m_20280_(this) < 80 * 80)
                .toList();
                
            for (ServerPlayer sp : nearbyPlayers) {
                sp.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(10, 80, 20));
                sp.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237113_("§5§lTHE NIGHTMARE")));
                sp.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(Component.m_237113_("§8§oIt has found you at last...")));
                sp.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 80, 0, false, false));
            }

            this.m_9236_().m_6263_(null,
                this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_12554_, SoundSource.HOSTILE, 2.0f, 0.6f);
        }
    }

    /**
     * The attribute values are set outright rather than multiplied, so enrage always lands on 0.42
     * and 18.0 whatever the values were before.
     */
    private void applyEnrage() {
        this.m_21051_(Attributes.f_22279_).m_22100_(0.42); // Vitesse x1.5
        this.m_21051_(Attributes.f_22281_).m_22100_(18.0); // Dégâts x1.5
        this.bossEvent.m_6456_(Component.m_237113_("§5§l☠ THE NIGHTMARE ☠ §c§l[ENRAGED]"));
        
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            List<ServerPlayer> nearbyPlayers = serverLevel.m_6907_().stream()
                .filter(p -> p.m_20280_(this) < 80 * 80)
                .toList();
            for (ServerPlayer sp : nearbyPlayers) {
                sp.m_213846_(Component.m_237113_("§4§l⚠ §c§lTHE NIGHTMARE HAS ENRAGED! §4§l⚠"));
            }
        }
    }

    // ==========================================
    //            CAPACITÉS SPÉCIALES
    // ==========================================

    /**
     * Téléportation soudaine vers le joueur avec particules d'obscurité
     */
    public void performTeleportStrike(ServerPlayer target) {
        // Moves the boss next to the target, then hits it, blinds it and removes 20 sanity; the
        // cooldown at the end is 80 in phase 3 and 140 otherwise.
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;

        // Particules de départ
        serverLevel.m_8767_(ParticleTypes.f_123765_,
            this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(),
            30, 0.5, 1.0, 0.5, 0.1);
        this.m_9236_().m_6263_(null,
            this.m_20185_(), this.m_20186_(), this.m_20189_(),
            ValnolixMod.VALNOLIX_TELEPORT_SOUND.get(), SoundSource.HOSTILE, 1.0f, 1.0f);

        // Téléporter près du joueur (décalage aléatoire)
        double tx = target.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 3;
        double ty = target.m_20186_();
        double tz = target.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 3;
        
        this.m_6021_(tx, ty, tz);

        // Particules d'arrivée
        serverLevel.m_8767_(ParticleTypes.f_123755_,
            this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(),
            30, 0.5, 1.0, 0.5, 0.1);
        serverLevel.m_8767_(ParticleTypes.f_123746_,
            this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(),
            15, 0.5, 0.8, 0.5, 0.05);

        this.m_9236_().m_6263_(null,
            target.m_20185_(), target.m_20186_(), target.m_20189_(),
            ValnolixMod.VALNOLIX_JUMPSCARE_SOUND.get(), SoundSource.HOSTILE, 1.5f, 1.0f);

        // Dégâts
        target.m_6469_(this.m_269291_().m_269333_(this), (float) this.m_21051_(Attributes.f_22281_).m_22135_());
        target.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 80, 0, false, false, true)); // Blindness
        
        // Perte de sanité
        target.getCapability(SanityProvider.SANITY_CAP).ifPresent(cap -> {
            cap.subSanity(20.0f);
        });

        this.teleportCooldown = (phase == 3) ? 80 : 140;
    }

    /**
     * Vague d'obscurité : dégâts et obscurité autour du boss
     */
    public void performDarknessWave(ServerLevel serverLevel) {
        // The goal calls this only from phase 2 on, so the non-3 branches below are phase-2
        // values: radius 14, damage 5 and cooldown 160, against 20, 8 and 100 in phase 3.
        this.m_9236_().m_6263_(null,
            this.m_20185_(), this.m_20186_(), this.m_20189_(),
            SoundEvents.f_12558_, SoundSource.HOSTILE, 1.0f, 0.7f);

        // Particules de vague
        serverLevel.m_8767_(ParticleTypes.f_123765_,
            this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(),
            100, 3.0, 1.0, 3.0, 0.2);
        serverLevel.m_8767_(ParticleTypes.f_123746_,
            this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(),
            50, 4.0, 2.0, 4.0, 0.15);

        // Affecter les joueurs proches
        double radius = (phase == 3) ? 20.0 : 14.0;
        List<Player> nearby = this.m_9236_().m_45976_(Player.class,
            this.m_20191_().m_82400_(radius));

        for (Player p : nearby) {
            // Players failing either check take no damage, effects or sanity loss.
            if (p.m_5833_() || p.m_7500_()) continue;
            
            p.m_6469_(this.m_269291_().m_269425_(), (phase == 3) ? 8.0f : 5.0f);
            p.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 100, 1, false, false, true));
            p.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1, false, false, true)); // SLOW
            
            // Perte de sanité
            p.getCapability(SanityProvider.SANITY_CAP).ifPresent(cap -> {
                cap.subSanity(15.0f);
            });
        }

        this.darknessCooldown = (phase == 3) ? 100 : 160;
    }

    /**
     * Invoque des clones d'ombre du boss
     */
    public void spawnShadowClone(ServerLevel serverLevel) {
        // Because spawnedClones only grows, after three clones every call returns here without
        // touching cloneCooldown.
        if (spawnedClones >= MAX_CLONES) return;

        // The clone lands on a ring around the boss: the angle draw covers a full turn, and a
        // distance draw of 0.5 gives 4 + 0.5 × 4 = 6.
        double angle = this.f_19796_.m_188500_() * 2 * Math.PI;
        double dist = 4.0 + this.f_19796_.m_188500_() * 4;
        double cx = this.m_20185_() + Math.cos(angle) * dist;
        double cz = this.m_20189_() + Math.sin(angle) * dist;

        // Créer un clone via ShadowPlayerEntity
        ShadowPlayerEntity clone = new ShadowPlayerEntity(ValnolixMod.SHADOW_PLAYER.get(), this.m_9236_());
        clone.m_7678_(cx, this.m_20186_(), cz, this.m_146908_(), 0.0F);
        serverLevel.m_7967_(clone);

        serverLevel.m_8767_(ParticleTypes.f_123746_,
            cx, this.m_20186_() + 1.0, cz, 20, 0.5, 1.0, 0.5, 0.1);
        this.m_9236_().m_6263_(null, cx, this.m_20186_(), cz,
            ValnolixMod.VALNOLIX_TELEPORT_SOUND.get(), SoundSource.HOSTILE, 0.8f, 1.2f);

        spawnedClones++;
        // The cooldown is set only after a spawn, so the goal retries on every update once the cap
        // is reached, and each retry returns early.
        cloneCooldown = 200; // 10 secondes entre chaque clone
    }

    /**
     * Aura de wither en phase 3 - Dégâts aux proches
     */
    public void performWitherAura(ServerLevel serverLevel) {
        // No cooldown of its own; the goal gates it to phase 3 when f_19797_ is a multiple of 60.
        List<Player> nearby = this.m_9236_().m_45976_(Player.class,
            this.m_20191_().m_82400_(8.0));

        for (Player p : nearby) {
            if (p.m_5833_() || p.m_7500_()) continue;
            p.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 60, 0, false, false, true)); // WITHER
            p.m_6469_(this.m_269291_().m_269425_(), 4.0f);
        }
    }

    /**
     * Runs only when f_19797_ is a multiple of 10. count scales with phase (3, 6, 9), and each
     * later phase adds one more particle layer on top of the earlier ones.
     */
    private void spawnAmbientParticles() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;
        if (this.f_19797_ % 10 != 0) return;

        // Particules autour du boss
        int count = phase * 3;
        serverLevel.m_8767_(ParticleTypes.f_123765_,
            this.m_20185_(), this.m_20186_() + 1.5, this.m_20189_(),
            count, 0.4, 0.8, 0.4, 0.03);

        // Particules supplémentaires en phase 2+
        if (phase >= 2) {
            serverLevel.m_8767_(ParticleTypes.f_123746_,
                this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_(),
                count, 0.6, 0.5, 0.6, 0.02);
        }

        // Particules supplémentaires en phase 3
        if (phase == 3) {
            serverLevel.m_8767_(ParticleTypes.f_123784_,
                this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(),
                count, 0.8, 1.0, 0.8, 0.05);
        }
    }

    // ==========================================
    //              MORT DU BOSS
    // ==========================================

    @Override
    public void m_6667_(DamageSource cause) {
        // The victory range check uses 100 * 100, wider than the 80 * 80 used for the other
        // announcements.
        super.m_6667_(cause);
        
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            // Explosion de particules de mort
            for (int i = 0; i < 8; i++) {
                // Each of the eight bursts gets its own offset drawn from the same source,
                // scattering the death particles around and above the boss.
                double ox = (this.f_19796_.m_188500_() - 0.5) * 3;
                double oy = this.f_19796_.m_188500_() * 2;
                double oz = (this.f_19796_.m_188500_() - 0.5) * 3;
                
                serverLevel.m_8767_(ParticleTypes.f_123813_,
                    this.m_20185_() + ox, this.m_20186_() + oy, this.m_20189_() + oz,
                    1, 0, 0, 0, 0);
                serverLevel.m_8767_(ParticleTypes.f_123765_,
                    this.m_20185_() + ox, this.m_20186_() + oy, this.m_20189_() + oz,
                    20, 0.5, 0.5, 0.5, 0.1);
            }

            // Son épique de défaite
            this.m_9236_().m_6263_(null,
                this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_12556_, SoundSource.HOSTILE, 2.0f, 0.8f);

            // Annonce de victoire aux joueurs proches
            List<ServerPlayer> nearbyPlayers = serverLevel.m_6907_().stream()
                .filter(p -> p.m_20280_(this) < 100 * 100)
                .toList();
            
            for (ServerPlayer sp : nearbyPlayers) {
                sp.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(10, 80, 20));
                sp.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237113_("§a§lVICTORY")));
                sp.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(Component.m_237113_("§e§oThe Nightmare fades...")));
                
                // Marquer la victoire dans la persistance du joueur
                CompoundTag nbt = sp.getPersistentData();
                // The PlayerPersisted compound is created and stored when absent, so the
                // nightmareBossDefeated flag is set whether or not the player had that entry
                // before.
                CompoundTag persisted;
                if (nbt.m_128441_("PlayerPersisted")) {
                    persisted = nbt.m_128469_("PlayerPersisted");
                } else {
                    persisted = new CompoundTag();
                    nbt.m_128365_("PlayerPersisted", persisted);
                }
                persisted.m_128379_("nightmareBossDefeated", true);
                
                sp.m_213846_(Component.m_237113_("§6§lThe Nightmare has been vanquished. The ritual may now begin."));
            }
        }
    }

    /**
     * The extra drops happen only when hitByPlayer is true; the essence count is 3 plus
     * m_188503_(3).
     */
    @Override
    protected void m_7472_(DamageSource source, int looting, boolean hitByPlayer) {
        super.m_7472_(source, looting, hitByPlayer);
        if (hitByPlayer) {
            // Nightmare Core — le drop principal
            this.m_19983_(new ItemStack(
                ValnolixMod.NIGHTMARE_CORE.get(), 1));

            // 3-5 Essences
            this.m_19983_(new ItemStack(
                ValnolixMod.NIGHTMARE_ESSENCE.get(), 3 + this.f_19796_.m_188503_(3)));
        }
    }

    // ==========================================
    //                  SONS
    // ==========================================

    @Override
    protected SoundEvent m_7515_() {
        return ValnolixMod.VALNOLIX_AMBIENT_SOUND.get();
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_12557_;
    }

    /**
     * The same sound is also played by the death handler at volume 2.0 and pitch 0.8.
     */
    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_12556_;
    }

    /**
     * Invulnerability ends once the update has counted entranceTicks down to 0.
     */
    @Override
    public boolean m_6673_(DamageSource source) {
        // Pendant l'animation d'entrée, invulnérable
        if (entranceTicks > 0) return true;
        return super.m_6673_(source);
    }

    /**
     * Retourne la phase actuelle (utilisé par BossAttackGoal)
     */
    public int getPhase() {
        // The goal reads phase both through this method and through the field directly; both give
        // the same value.
        return phase;
    }

    // ==========================================
    //              IA PRINCIPALE
    // ==========================================

    static class BossAttackGoal extends Goal {
        /**
         * Caches the player chosen by m_8036_; m_8037_ replaces it when it becomes null or fails
         * m_6084_.
         */
        private final NightmareBossEntity boss;
        private Player targetPlayer;

        /**
         * Declares MOVE and LOOK as this goal's flags.
         */
        public BossAttackGoal(NightmareBossEntity boss) {
            this.boss = boss;
            this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        /**
         * Picks the nearest player within 80 and accepts it only if it passes both checks, storing
         * it for m_8056_ and m_8037_.
         */
        @Override
        public boolean m_8036_() {
            Player nearest = boss.m_9236_().m_45930_(boss, 80.0);
            if (nearest != null && !nearest.m_5833_() && !nearest.m_7500_()) {
                this.targetPlayer = nearest;
                return true;
            }
            return false;
        }

        @Override
        public void m_8056_() {
            boss.m_6710_(this.targetPlayer);
        }

        /**
         * Runs every ability check in a fixed order each update, so the melee strike lands before
         * any teleport on the same call.
         */
        @Override
        public void m_8037_() {
            // Reacquisition here takes the nearest player within 80 without the two checks used in
            // m_8036_.
            if (this.targetPlayer == null || !this.targetPlayer.m_6084_()) {
                this.targetPlayer = boss.m_9236_().m_45930_(boss, 80.0);
                if (this.targetPlayer == null) return;
            }

            boss.m_21563_().m_24960_(targetPlayer, 30, 30);
            
            // Vitesse variable selon la phase
            double speed = 1.4 + boss.phase * 0.3;
            boss.m_21573_().m_5624_(this.targetPlayer, speed);

            if (!(boss.m_9236_() instanceof ServerLevel serverLevel)) return;

            int phase = boss.getPhase();

            // Attaque de mêlée
            if (boss.attackCooldown <= 0 && boss.m_20280_(targetPlayer) < 9.0) {
                this.targetPlayer.m_6469_(boss.m_269291_().m_269333_(boss),
                    (float) boss.m_21051_(Attributes.f_22281_).m_22135_());
                
                this.targetPlayer.getCapability(SanityProvider.SANITY_CAP).ifPresent(cap -> {
                    cap.subSanity(10.0f);
                });
                
                // Melee fires when m_20280_ is below 9.0, with a cooldown of 20 in phase 3 and 30
                // otherwise; each hit also removes 10 sanity.
                boss.attackCooldown = (phase == 3) ? 20 : 30;
            }

            // Téléportation stratégique
            if (boss.teleportCooldown <= 0 && boss.m_20280_(targetPlayer) > 100) {
                // The distance teleport fires when m_20280_ exceeds 100. It sets teleportCooldown,
                // so the random phase-3 teleport below cannot fire on the same update.
                boss.performTeleportStrike((ServerPlayer) targetPlayer);
            }

            // Téléportation aléatoire en phase 3
            if (phase == 3 && boss.teleportCooldown <= 0 && boss.f_19796_.m_188501_() < 0.008f) {
                // In phase 3, with the cooldown at zero, each update has a draw below 0.008 that
                // triggers an extra teleport even when the target is close.
                boss.performTeleportStrike((ServerPlayer) this.targetPlayer);
            }

            // Vague d'obscurité en phase 2+
            if (phase >= 2 && boss.darknessCooldown <= 0) {
                boss.performDarknessWave(serverLevel);
            }

            // Clones en phase 2+
            if (phase >= 2 && boss.cloneCooldown <= 0) {
                // Spawning is attempted from phase 2 on; spawnShadowClone itself enforces the
                // MAX_CLONES cap.
                boss.spawnShadowClone(serverLevel);
            }

            // Aura wither en phase 3
            if (phase == 3 && boss.f_19797_ % 60 == 0) {
                // This gate shares the f_19797_ counter used for the despawn and ambient-particle
                // checks, so its timing follows that counter rather than a cooldown.
                boss.performWitherAura(serverLevel);
            }
        }
    }
}
