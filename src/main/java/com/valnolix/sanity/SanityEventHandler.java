/*
 * Keeps a per-player sanity value on the server and turns it into horror events. On each END-phase
 * player tick, players for whom m_7500_ or m_5833_ holds are skipped. For the rest it advances the
 * boss-summon timers and the ritual, dungeon and realm managers. It then reads the sanity
 * capability, updates behaviour counters, and takes the strongest single drain and the strongest
 * single recovery source. It applies the net change per tick, rolls spawns and effects by sanity
 * threshold, and syncs the value to the client. Other handlers react to sleep, block break, place
 * and click, and to chat. The static maps keyed by player UUID are shared by all players.
 */
package com.valnolix.sanity;

import com.valnolix.ValnolixConfig;
import com.valnolix.ValnolixMod;
import com.valnolix.block.GhostOreBlock;
import com.valnolix.command.SanityCommand;
import com.valnolix.command.TestCommand;
import com.valnolix.dungeon.DungeonManager;
import com.valnolix.entity.ValnolixEntity;
import com.valnolix.entity.NightmareBossEntity;
import com.valnolix.entity.ShadowPlayerEntity;
import com.valnolix.item.FlashlightItem;
import com.valnolix.network.ValnolixPackets;
import com.valnolix.network.SanitySyncPacket;
import com.valnolix.world.ValnolixRealmManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "valnolix")
public class SanityEventHandler {
    /**
     * Key under which one SanityProvider is attached to each Player entity.
     */
    private static final ResourceLocation SANITY_KEY = new ResourceLocation("valnolix", "sanity");
    /**
     * One unseeded generator shared by every roll in this class, across all players.
     */
    private static final Random RANDOM = new Random();
    /**
     * Yaw seen on the previous tick, per player UUID, so that each tick compares a one-tick turn.
     */
    private static final Map<UUID, Float> LAST_Y_ROTS = new HashMap<>();
    /**
     * Position recorded on the previous call to spawnIllusionInFront, not on every tick. "Moving"
     * therefore means the player moved since the last illusion attempt.
     */
    private static final Map<UUID, BlockPos> LAST_POS = new HashMap<>();
    /**
     * Ticks left before spawnNightmareBossNow fires for a player. onServerChat sets it to 100, and
     * onPlayerTick counts it down.
     */
    private static final Map<UUID, Integer> BOSS_SUMMON_COUNTDOWN = new HashMap<>();
    /**
     * Ticks left during which a chat summon is refused. It is set to 1200 right after a boss
     * spawns from the countdown.
     */
    private static final Map<UUID, Integer> BOSS_SUMMON_COOLDOWN = new HashMap<>();

    @SubscribeEvent
    public static void onAttachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        if (event.getObject() instanceof Player) {
            // Checks for an existing provider first, so a repeated attach event does not add a
            // second provider under the same key.
            if (!event.getObject().getCapability(SanityProvider.SANITY_CAP).isPresent()) {
                event.addCapability(SANITY_KEY, new SanityProvider());
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // The ServerPlayer cast below relies on this branch running only when f_46443_ is false.
        // Using only the END phase runs the logic once per tick.
        if (event.phase == TickEvent.Phase.END && !event.player.m_9236_().f_46443_) {
            ServerPlayer player = (ServerPlayer) event.player;

            // Creative and spectator players are left alone entirely
            if (player.m_7500_() || player.m_5833_())
                return;

            // 0. Boss summon cooldown and countdown
            if (BOSS_SUMMON_COOLDOWN.containsKey(player.m_20148_())) {
                // Counts down by one per tick and removes the entry at zero, so containsKey alone
                // means the cooldown is still active.
                int cd = BOSS_SUMMON_COOLDOWN.get(player.m_20148_()) - 1;
                if (cd <= 0)
                    BOSS_SUMMON_COOLDOWN.remove(player.m_20148_());
                else
                    BOSS_SUMMON_COOLDOWN.put(player.m_20148_(), cd);
            }

            // Runs after the cooldown step, so a cooldown stored here on the spawn tick is first
            // decremented on the next tick.
            if (BOSS_SUMMON_COUNTDOWN.containsKey(player.m_20148_())) {
                int ticks = BOSS_SUMMON_COUNTDOWN.get(player.m_20148_()) - 1;
                // Trace from the chat value of 100: the first tick gives 99. Titles show at 80,
                // 60, 40 and 20 as 4, 3, 2 and 1 seconds, and the boss spawns when the count
                // reaches 0. The number 5 is never shown.
                if (ticks <= 0) {
                    BOSS_SUMMON_COUNTDOWN.remove(player.m_20148_());
                    spawnNightmareBossNow(player);
                    // 1200 ticks; onServerChat reports the remaining time rounded up to whole
                    // seconds.
                    BOSS_SUMMON_COOLDOWN.put(player.m_20148_(), 20 * 60); // 1 minute CD
                } else {
                    BOSS_SUMMON_COUNTDOWN.put(player.m_20148_(), ticks);
                    // Countdown alert
                    if (ticks % 20 == 0) {
                        int seconds = ticks / 20;
                        // Animation values are fade-in, stay and fade-out times in ticks, sent
                        // before the title and subtitle text.
                        player.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(10, 20, 10));
                        player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(
                                Component.m_237113_("§4§lTHE NIGHTMARE")));
                        player.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(
                                Component.m_237113_("§cis coming in " + seconds + "...")));
                        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                                SoundEvents.f_12216_.m_203334_(), SoundSource.HOSTILE, 1.0f, 0.5f);
                    }
                }
            }

            // 1. Rituals tick
            RitualManager.tick(player);

            // 2. Dungeon evaluation
            DungeonManager.tick(player);

            // 3. Realm tick
            ValnolixRealmManager.tick(player);

            // All sanity work needs the capability. If it is absent, nothing below runs, including
            // the client sync.
            player.getCapability(SanityProvider.SANITY_CAP).ifPresent(sanity -> {
                BlockPos pos = player.m_20183_();

                // 1. Update tracking variables
                if (player.m_20142_()) {
                    sanity.addTicksSprinting(1);
                }
                // Counts as inside whenever m_45527_ is false at the player's block position, so
                // any overhead cover qualifies.
                boolean isInside = !player.m_9236_().m_45527_(pos);
                if (isInside) {
                    sanity.addTicksInside(1);
                }
                // Cave time needs both a block y below 55 and the inside condition; being deep
                // under open sky does not count.
                if (pos.m_123342_() < 55 && isInside) {
                    sanity.addTicksInCaves(1);
                }

                UUID uuid = player.m_20148_();
                float currentYaw = player.m_146908_();
                if (LAST_Y_ROTS.containsKey(uuid)) {
                    float lastYaw = LAST_Y_ROTS.get(uuid);
                    // The difference is taken on raw yaw values with no wrap-around. A turn from
                    // 10 to 170 gives 160 and counts as looking behind. A jump from 0 to 350 gives
                    // 350, which falls outside the exclusive 120 to 300 window and does not count.
                    float diff = Math.abs(currentYaw - lastYaw);
                    // Check if looking behind (large yaw change since last tick)
                    if (diff > 120.0f && diff < 300.0f) {
                        sanity.addLooksBehind();
                        // Random reactive creepy dialogue
                        if (RANDOM.nextFloat() < 0.05f && sanity.getSanity() < 30.0f) {
                            player.m_213846_(Component.m_237113_("§8Did you hear that?§r"));
                        }
                    }
                }
                // Stored on every tick, so the next comparison always covers a single tick.
                LAST_Y_ROTS.put(uuid, currentYaw);

                // Random dialogue based on behavior
                if (!NightmareManager.isPlayerInNightmare(player) && sanity.getSanity() < 30.0f
                        && player.f_19797_ % 2400 == 0) {
                    int roll = RANDOM.nextInt(3);
                    if (roll == 0) {
                        int looks = sanity.getLooksBehind();
                        player.m_213846_(Component.m_237113_(
                                "§c\"You looked behind " + looks + " times.\"§r"));
                    } else if (roll == 1) {
                        player.m_213846_(Component.m_237113_(
                                "§c\"It learned your patterns.\"§r"));
                    } else {
                        player.m_213846_(Component.m_237113_(
                                "§c\"You cannot escape observation.\"§r"));
                    }
                }

                // Needs the inside condition, sanity below 30, a tick that is a multiple of 200,
                // and a 15% roll.
                if (!NightmareManager.isPlayerInNightmare(player) && isInside && sanity.getSanity() < 30.0f
                        && player.f_19797_ % 200 == 0 && RANDOM.nextFloat() < 0.15f) {
                    player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                            SoundEvents.f_12599_, SoundSource.HOSTILE,
                            1.0f, 0.9f);
                }

                // 1. Calculate Environment state
                int blockLight = player.m_9236_().m_45517_(LightLayer.BLOCK, pos);
                // Sky light is reduced by m_7445_() and can go negative, so the effective light is
                // the larger of block light and this adjusted sky value. Example: block 3, sky 15,
                // m_7445_ 11 gives max(3, 4) = 4. That is below 5, so the dark drain applies.
                int skyLight = player.m_9236_().m_45517_(LightLayer.SKY, pos) - player.m_9236_().m_7445_();
                int light = Math.max(blockLight, skyLight);

                // The flashlight counts from either hand, but only when FlashlightItem.isActive
                // holds for that stack.
                boolean holdingFlashlight = (player.m_21205_().m_150930_(ValnolixMod.FLASHLIGHT.get())
                        && FlashlightItem.isActive(player.m_21205_())) ||
                        (player.m_21206_().m_150930_(ValnolixMod.FLASHLIGHT.get())
                                && FlashlightItem.isActive(player.m_21206_()));

                // Drains are not summed; only the largest applicable rate is kept. Example:
                // nightmare 1.5 and nearby monsters 0.25 give 1.5. Rates are per second and
                // divided by 20 later.
                float maxDrain = 0.0f;
                if (NightmareManager.isPlayerInNightmare(player)) {
                    maxDrain = 1.5f;
                }
                if (light < 5) {
                    // The configured rate competes with the others through max, so a small
                    // configured value cannot lower a larger drain already chosen.
                    maxDrain = Math.max(maxDrain, (float) ValnolixConfig.sanityDrainRate);
                }

                // Any Monster within the player's bounding box grown by 12 in every direction
                // triggers the 0.25 drain.
                AABB monsterBox = player.m_20191_().m_82400_(12.0);
                List<Monster> nearbyMonsters = player.m_9236_().m_45976_(Monster.class, monsterBox);
                if (!nearbyMonsters.isEmpty()) {
                    maxDrain = Math.max(maxDrain, 0.25f);
                }

                // Sprinting only drains in light below 8, a wider band than the below-5 dark
                // drain.
                if (player.m_20142_() && light < 8) {
                    maxDrain = Math.max(maxDrain, 0.15f);
                }

                // Applies while m_21223_ is below 10.
                if (player.m_21223_() < 10.0f) {
                    maxDrain = Math.max(maxDrain, 0.15f);
                }

                // Applies when m_20069_ holds, or when m_46471_ holds and the position is open to
                // the sky.
                if (player.m_20069_() || (player.m_9236_().m_46471_() && player.m_9236_().m_45527_(pos))) {
                    maxDrain = Math.max(maxDrain, 0.1f);
                }

                // 2. Calculate Recover value (highest recovery effect applies only)
                float maxRecovery = 0.0f;

                // No recovery source applies inside the nightmare, so sanity can only fall or stay
                // level there.
                if (!NightmareManager.isPlayerInNightmare(player)) {
                    if (holdingFlashlight) {
                        maxRecovery = Math.max(maxRecovery, (float) (ValnolixConfig.sanityRecoverRate / 2.0));
                    }

                    AABB petBox = player.m_20191_().m_82400_(8.0);
                    List<TamableAnimal> nearbyPets = player.m_9236_()
                            .m_45976_(TamableAnimal.class, petBox);
                    for (TamableAnimal pet : nearbyPets) {
                        // The pet must satisfy m_21824_ and have m_21805_ equal to this player's
                        // UUID. The loop stops at the first match because the value is fixed at
                        // 0.15.
                        if (pet.m_21824_() && player.m_20148_().equals(pet.m_21805_())) {
                            maxRecovery = Math.max(maxRecovery, 0.15f);
                            break;
                        }
                    }

                    // Needs light of 12 or more and m_21223_ of at least 20.
                    if (light >= 12 && player.m_21223_() >= 20.0f) {
                        maxRecovery = Math.max(maxRecovery, (float) (ValnolixConfig.sanityRecoverRate / 4.0));
                    }
                    // This fallback applies only when no earlier source set any recovery. With a
                    // recover rate of 2.0, the flashlight gives 1.0, bright light at full m_21223_
                    // gives 0.5, and this fallback gives 0.25.
                    if (light >= 10 && maxRecovery == 0.0f) {
                        maxRecovery = (float) (ValnolixConfig.sanityRecoverRate / 8.0);
                    }
                }

                // 3. Apply net change (per second divided by 20 per tick)
                float change = (maxRecovery - maxDrain) / 20.0f;
                // The per-tick change is (recovery - drain) / 20. Example: recovery 0 and drain
                // 1.5 give -0.075 per tick, which is 1.5 per second.
                float oldSanity = sanity.getSanity();
                sanity.addSanity(change);
                float newSanity = sanity.getSanity();

                // 4. Cross-thresholds events!
                if (newSanity <= 0.0f && !NightmareManager.isPlayerInNightmare(player)) {
                    player.m_7292_(
                            new MobEffectInstance(MobEffects.f_19610_, 100, 0, false, false, true));
                    // Heavier zero-sanity events roll only every 200 ticks.
                    if (player.f_19797_ % 200 == 0) {
                        handleZeroSanityEvents(player);
                    }
                    // Add passive illusions when sanity hits zero!
                    if (player.f_19797_ % 200 == 0 || RANDOM.nextInt(300) == 0) {
                        spawnIllusionInFront(player);
                    }
                }

                // 25% chance to spawn the Valnolix at or below the configured threshold
                if (newSanity <= ValnolixConfig.valnolixSpawnThreshold && player.f_19797_ % 300 == 0
                        && RANDOM.nextFloat() < 0.25f) {
                    trySpawnValnolix(player);
                }

                // Chance to spawn shadow players under 30 sanity
                if (newSanity < 30.0f && player.f_19797_ % 100 == 0 && RANDOM.nextFloat() < 0.20f) {
                    // trySpawnShadowPlayer caps nearby shadows at two, so repeated rolls do not
                    // pile them up.
                    trySpawnShadowPlayer(player);
                }

                // Check vanish radius for nearby ghost blocks frequently (every 5 ticks)
                if (player.f_19797_ % 5 == 0) {
                    checkAndVanishGhostBlocks(player);
                }

                // Chance to spawn non-existent ghost objects/blocks under sanity 40
                if (newSanity < 40.0f && player.f_19797_ % 80 == 0 && RANDOM.nextFloat() < 0.25f) {
                    // Ghost blocks start below 40, a higher threshold than the other spawns, with
                    // a 25% roll every 80 ticks.
                    trySpawnGhostBlocks(player);
                }

                // 5. Client sync on noticeable change or once per second
                if (Math.abs(oldSanity - newSanity) > 0.05f || player.f_19797_ % 20 == 0) {
                    ValnolixPackets.sendToPlayer(new SanitySyncPacket(newSanity), player);
                }
            });
        }
    }

    /**
     * One roll picks the outcome. Below 0.35 tries a Valnolix spawn (35%). Up to 0.55 plays the
     * jumpscare when enabled (20%). Up to 0.75 applies two effects (20%). The remaining 25% does
     * nothing.
     */
    private static void handleZeroSanityEvents(ServerPlayer player) {
        float roll = RANDOM.nextFloat();
        if (roll < 0.35f) {
            trySpawnValnolix(player);
        } else if (roll < 0.55f) {
            if (ValnolixConfig.enableJumpscares) {
                player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        ValnolixMod.VALNOLIX_JUMPSCARE_SOUND.get(), SoundSource.AMBIENT, 1.2f, 0.9f);
            }
        } else if (roll < 0.75f) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 160, 0, false, false, true));
            player.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 120, 0, false, false, true));
        }
    }

    private static void spawnIllusionInFront(ServerPlayer player) {
        BlockPos currentPos = player.m_20183_();
        BlockPos lastPos = LAST_POS.getOrDefault(player.m_20148_(), currentPos);
        // The position is stored before the moving check, so the next call compares against this
        // one. On a first call, the default equals the current position and no illusion appears.
        LAST_POS.put(player.m_20148_(), currentPos);

        boolean isMoving = !currentPos.equals(lastPos);
        // Illusions only appear while the player is moving
        if (!isMoving)
            return;

        Vec3 look = player.m_20154_();
        // Distance is 3 to 6 blocks. Only two components of look are used and the height stays at
        // the player's, so the spot lies closer when the look vector is steep.
        double distance = 3.0 + RANDOM.nextDouble() * 3.0;

        double ix = player.m_20185_() + look.f_82479_ * distance;
        double iz = player.m_20189_() + look.f_82481_ * distance;
        double iy = player.m_20186_();

        BlockPos spawnPos = new BlockPos((int) ix, (int) iy, (int) iz);
        // Scans heights from 2 below to 2 above for the first block that satisfies m_60795_, with
        // the block above also satisfying it and the block below not. If none match, the
        // unadjusted position is used anyway.
        for (int dy = -2; dy <= 2; dy++) {
            BlockPos check = spawnPos.m_6630_(dy);
            if (player.m_9236_().m_8055_(check).m_60795_() &&
                    player.m_9236_().m_8055_(check.m_7494_()).m_60795_() &&
                    !player.m_9236_().m_8055_(check.m_7495_()).m_60795_()) {
                spawnPos = check;
                break;
            }
        }

        ShadowPlayerEntity shadow = ValnolixMod.SHADOW_PLAYER.get().m_20615_(player.m_9236_());
        if (shadow != null) {
            shadow.m_7678_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5,
                    player.m_146908_() + 180.0F, 0.0F);
            // Gives this shadow a 60-tick vanish timer, unlike the ones from trySpawnShadowPlayer.
            shadow.setVanishTicks(60);
            player.m_9236_().m_7967_(shadow);
            player.m_9236_().m_6263_(null, spawnPos.m_123341_(), spawnPos.m_123342_(), spawnPos.m_123343_(),
                    ValnolixMod.VALNOLIX_AMBIENT_SOUND.get(), SoundSource.HOSTILE, 0.8f, 0.5f);
        }
    }

    private static void trySpawnShadowPlayer(ServerPlayer player) {
        if (NightmareManager.isPlayerInNightmare(player))
            return;

        AABB searchBox = player.m_20191_().m_82400_(64.0);
        List<ShadowPlayerEntity> shadows = player.m_9236_().m_45976_(ShadowPlayerEntity.class, searchBox);
        // Allows at most two ShadowPlayerEntity within the bounding box grown by 64, and this
        // count includes illusions still present.
        if (shadows.size() < 2) {
            // The angle stays within 60 degrees of the player's yaw, and the distance is 18 to 30.
            // Example: yaw 0 with no offset gives sin 0 and cos 1, so x is unchanged and z drops
            // by the full distance.
            double angle = player.m_146908_() + (RANDOM.nextDouble() * 120.0 - 60.0);
            double rad = Math.toRadians(angle);
            double distance = 18.0 + RANDOM.nextDouble() * 12.0;

            double x = player.m_20185_() + Math.sin(rad) * distance;
            double z = player.m_20189_() - Math.cos(rad) * distance;
            double y = player.m_20186_();

            BlockPos spawnPos = new BlockPos((int) x, (int) y, (int) z);
            // Scans 4 below to 4 above for a spot with two blocks satisfying m_60795_ over one
            // that does not. Unlike the illusion, nothing spawns when no spot is found.
            for (int i = -4; i <= 4; i++) {
                BlockPos checkPos = spawnPos.m_6630_(i);
                if (player.m_9236_().m_8055_(checkPos).m_60795_() &&
                        player.m_9236_().m_8055_(checkPos.m_7494_()).m_60795_() &&
                        !player.m_9236_().m_8055_(checkPos.m_7495_()).m_60795_()) {
                    spawnPos = checkPos;
                    ShadowPlayerEntity shadow = ValnolixMod.SHADOW_PLAYER.get().m_20615_(player.m_9236_());
                    if (shadow != null) {
                        shadow.m_7678_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5,
                                RANDOM.nextFloat() * 360.0F, 0.0F);
                        player.m_9236_().m_7967_(shadow);
                    }
                    break;
                }
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerSleep(PlayerSleepInBedEvent event) {
        if (!event.getEntity().m_9236_().f_46443_) {
            ServerPlayer player = (ServerPlayer) event.getEntity();
            // Returns without any sanity effect when m_46461_ holds and m_46470_ does not, so
            // those sleep attempts are not touched.
            if (player.m_9236_().m_46461_() && !player.m_9236_().m_46470_())
                return;

            player.getCapability(SanityProvider.SANITY_CAP).ifPresent(sanity -> {
                float currentSanity = sanity.getSanity();
                float nightmareChance = 0.0f;
                // Chance by sanity: below 20 gives 60%, below 40 gives 40%, below 60 gives 20%,
                // and 60 or more gives none.
                if (currentSanity < 20.0f)
                    nightmareChance = 0.60f;
                else if (currentSanity < 40.0f)
                    nightmareChance = 0.40f;
                else if (currentSanity < 60.0f)
                    nightmareChance = 0.20f;

                if (RANDOM.nextFloat() < nightmareChance) {
                    // Setting a sleeping problem stops the bed use before the player is sent to
                    // the nightmare.
                    event.setResult(Player.BedSleepingProblem.OTHER_PROBLEM);
                    NightmareManager.teleportToNightmare(player);
                    return;
                }

                // Reached only when the nightmare roll failed. Example: at sanity 15 there is a
                // 60% chance of the nightmare, and otherwise sleep is always refused here with
                // sound and effects.
                if (currentSanity < 20.0f) {
                    if (ValnolixConfig.enableJumpscares) {
                        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(),
                                player.m_20189_(),
                                ValnolixMod.VALNOLIX_JUMPSCARE_SOUND.get(), SoundSource.PLAYERS, 1.8f, 0.7f);
                    }
                    player.m_7292_(
                            new MobEffectInstance(MobEffects.f_19610_, 120, 0, false, false, true));
                    player.m_7292_(
                            new MobEffectInstance(MobEffects.f_216964_, 100, 0, false, false, true));
                    // Amplifier 2 is effect level three; the other two effects use level one.
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2, false, false,
                            true));
                    event.setResult(Player.BedSleepingProblem.OTHER_PROBLEM);
                    player.m_213846_(Component.m_237113_("§cYou cannot sleep... the shadows are watching.§r"));
                }
            });
        }
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // Ignores events where m_5776_ holds or no player is attached. No sanity value is read
        // here; only light and a roll decide.
        if (!event.getLevel().m_5776_() && event.getPlayer() != null) {
            Player player = event.getPlayer();
            if (player.m_7500_())
                return; // Creative mode avoid

            BlockPos pos = event.getPos();
            // Uses the same light formula as the tick handler but at the broken block's position,
            // not the player's.
            int blockLight = player.m_9236_().m_45517_(LightLayer.BLOCK, pos);
            int skyLight = player.m_9236_().m_45517_(LightLayer.SKY, pos) - player.m_9236_().m_7445_();
            int light = Math.max(blockLight, skyLight);

            // A 0.1% roll in light below 8, so about one break in a thousand drops a note at the
            // block centre.
            if (light < 8 && RANDOM.nextFloat() < 0.001f) {
                ItemEntity itemEntity = new ItemEntity(player.m_9236_(), pos.m_123341_() + 0.5, pos.m_123342_() + 0.5,
                        pos.m_123343_() + 0.5, new ItemStack(ValnolixMod.DISTURBING_NOTE.get()));
                player.m_9236_().m_7967_(itemEntity);
                player.m_213846_(Component.m_237113_("§dYou found a strange note in the dark...§r"));
            }
        }
    }

    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        // The pattern variable both checks and casts, so non-player placers are ignored.
        if (!event.getLevel().m_5776_() && event.getEntity() instanceof Player player) {
            if (player.m_7500_())
                return;
            player.getCapability(SanityProvider.SANITY_CAP).ifPresent(sanity -> {
                // Below 40 sanity, 5% of placements echo a second block elsewhere.
                if (sanity.getSanity() < 40.0f && RANDOM.nextFloat() < 0.05f) {
                    BlockPos placedPos = event.getPos();
                    // Offset by 15 to 24 through m_122030_ and by -1 to 1 through m_6630_.
                    BlockPos mimicPos = placedPos.m_122030_(15 + RANDOM.nextInt(10)).m_6630_(RANDOM.nextInt(3) - 1);
                    // The mimic block is placed only where the target satisfies m_60795_, so
                    // existing blocks are never overwritten.
                    if (player.m_9236_().m_8055_(mimicPos).m_60795_()) {
                        player.m_9236_().m_7731_(mimicPos, Blocks.f_50134_.m_49966_(), 3);
                        player.m_9236_().m_5594_(null, mimicPos, SoundEvents.f_12447_, SoundSource.BLOCKS, 0.7f, 0.8f);
                    }
                }
            });
        }
    }

    @SubscribeEvent
    public static void onBlockInteract(PlayerInteractEvent.RightClickBlock event) {
        if (!event.getLevel().m_5776_()) {
            if (event.getEntity().m_7500_())
                return;
            Player player = event.getEntity();
            player.getCapability(SanityProvider.SANITY_CAP).ifPresent(sanity -> {
                // Below 40 sanity, 10% of clicks on a door or chest play a sound somewhere within
                // 15 blocks on each horizontal axis, away from the clicked block.
                if (sanity.getSanity() < 40.0f && RANDOM.nextFloat() < 0.1f) {
                    BlockPos pos = event.getPos();
                    BlockState state = player.m_9236_().m_8055_(pos);
                    if ((state.m_60734_() instanceof DoorBlock)
                            || (state.m_60734_() instanceof ChestBlock)) {
                        double dx = (RANDOM.nextDouble() - 0.5) * 30.0;
                        double dz = (RANDOM.nextDouble() - 0.5) * 30.0;
                        player.m_9236_().m_6263_(null, player.m_20185_() + dx, player.m_20186_(), player.m_20189_() + dz,
                                SoundEvents.f_12627_, SoundSource.BLOCKS, 0.7f, 0.8f);
                    }
                }
            });
        }
    }

    private static void trySpawnValnolix(ServerPlayer player) {
        // Three guards run in order: the nightmare, a ritualCompleted flag in PlayerPersisted, and
        // any Valnolix already within 100 blocks.
        if (NightmareManager.isPlayerInNightmare(player))
            return;

        // Players who completed the ritual no longer encounter the Valnolix.
        CompoundTag nbt = player.getPersistentData();
        if (nbt.m_128441_("PlayerPersisted")) {
            CompoundTag persisted = nbt.m_128469_("PlayerPersisted");
            if (persisted.m_128471_("ritualCompleted")) {
                return;
            }
        }

        AABB searchBox = player.m_20191_().m_82400_(100.0);
        List<ValnolixEntity> valnolixes = player.m_9236_().m_45976_(ValnolixEntity.class, searchBox);

        // Only spawn when no other Valnolix is within 100 blocks.
        if (valnolixes.isEmpty()) {
            boolean isInside = !player.m_9236_().m_45527_(player.m_20183_());

            // Cave placement applies when inside and either the dimension is Level.f_46429_ or
            // Level.f_46430_, or the heightmap surface is more than 16 blocks above the player's
            // y.
            boolean useCaveSpawn = isInside &&
                    (player.m_9236_().m_46472_() == Level.f_46429_ || player.m_9236_().m_46472_() == Level.f_46430_ ||
                            player.m_9236_().m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, player.m_20183_())
                                    .m_123342_() - player.m_20186_() > 16);

            BlockPos spawnPos = player.m_20183_();
            // Outdoors or deep underground, the spot is behind the player within 20 degrees either
            // side, at 15 to 25 blocks.
            if (!isInside || useCaveSpawn) {
                // Spawn the Valnolix behind the player, slightly to the left or right
                double angle = player.m_146908_() + 180.0F + (RANDOM.nextDouble() * 40.0 - 20.0);
                double rad = Math.toRadians(angle);
                double distance = 15.0 + RANDOM.nextDouble() * 10.0;

                double x = player.m_20185_() + Math.sin(rad) * distance;
                double z = player.m_20189_() - Math.cos(rad) * distance;
                double y = player.m_20186_();

                spawnPos = new BlockPos((int) x, (int) y, (int) z);
                boolean found = false;
                // The vertical scan covers 5 below to 5 above, wider than the shadow scans,
                // because this path must handle caves.
                for (int i = -5; i <= 5; i++) {
                    BlockPos checkPos = spawnPos.m_6630_(i);
                    if (player.m_9236_().m_8055_(checkPos).m_60795_() &&
                            player.m_9236_().m_8055_(checkPos.m_7494_()).m_60795_() &&
                            !player.m_9236_().m_8055_(checkPos.m_7495_()).m_60795_()) {
                        spawnPos = checkPos;
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    // If no open spot is found, it falls back to 5 blocks from the player in the
                    // m_122424_ direction of m_6350_.
                    spawnPos = player.m_20183_().m_5484_(player.m_6350_().m_122424_(), 5);
                }
            } else {
                // Under cover near the surface: spawn Valnolix on the surface above or behind
                if (RANDOM.nextBoolean()) {
                    spawnPos = player.m_9236_().m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                            player.m_20183_());
                } else {
                    double angle = player.m_146908_() + 180.0F + (RANDOM.nextDouble() * 80.0 - 40.0);
                    double rad = Math.toRadians(angle);
                    double distance = 10.0 + RANDOM.nextDouble() * 5.0;
                    double x = player.m_20185_() + Math.sin(rad) * distance;
                    double z = player.m_20189_() - Math.cos(rad) * distance;
                    spawnPos = player.m_9236_().m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                            new BlockPos((int) x, (int) player.m_20186_(), (int) z));
                }
            }

            ValnolixEntity valnolix = ValnolixMod.VALNOLIX.get().m_20615_(player.m_9236_());
            if (valnolix != null) {
                valnolix.m_7678_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5,
                        RANDOM.nextFloat() * 360.0F, 0.0F);

                player.getCapability(SanityProvider.SANITY_CAP).ifPresent(sanityCap -> {
                    // Only players with more than 1000 sprinting ticks change the observer
                    // setting; otherwise it stays as the entity was created.
                    if (sanityCap.getTicksSprinting() > 1000) {
                        valnolix.setObserver(false);
                    }
                });

                player.m_9236_().m_7967_(valnolix);
                // The teleport sound plays at the player, not at the spawn spot, so it gives no
                // clue to the direction.
                player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        ValnolixMod.VALNOLIX_TELEPORT_SOUND.get(), SoundSource.HOSTILE, 1.0f, 0.8f);
            }
        }
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Both command trees are registered on the same dispatcher when commands are built.
        SanityCommand.register(event.getDispatcher());
        TestCommand.register(event.getDispatcher());
    }

    private static void trySpawnNightmareBoss(ServerPlayer player) {
        if (NightmareManager.isPlayerInNightmare(player))
            return;

        CompoundTag nbt = player.getPersistentData();
        // A missing PlayerPersisted compound fails the gate, the same as a false valnolixDefeated.
        if (nbt.m_128441_("PlayerPersisted")) {
            CompoundTag persisted = nbt.m_128469_("PlayerPersisted");
            boolean valnolixDefeated = persisted.m_128471_("valnolixDefeated");
            boolean bossDefeated = persisted.m_128471_("nightmareBossDefeated");
            boolean ritualDone = persisted.m_128471_("ritualCompleted");

            // Progression gates:
            // 1. Must have defeated Valnolix at least once to encounter the Nightmare
            // Boss.
            // 2. Only spawns if the Nightmare Boss has NOT been defeated, and if
            // ritual was NOT completed.
            if (!valnolixDefeated || bossDefeated || ritualDone)
                return;
        } else {
            return;
        }

        // Day time modulo 24000 must fall between 13000 and 23000 inclusive. Example: 37000 gives
        // 13000 and passes, while 24500 gives 500 and returns.
        long time = player.m_9236_().m_46468_() % 24000;
        if (time < 13000 || time > 23000)
            return; // Must be nighttime

        // Keep only one nightmare boss near the player at any given time
        AABB searchBox = player.m_20191_().m_82400_(100.0);
        List<NightmareBossEntity> bosses = player.m_9236_().m_45976_(NightmareBossEntity.class, searchBox);
        if (!bosses.isEmpty())
            return;

        // Spawn near player
        double angle = RANDOM.nextDouble() * 2 * Math.PI;
        double distance = 20.0 + RANDOM.nextDouble() * 10.0;
        double x = player.m_20185_() + Math.cos(angle) * distance;
        double z = player.m_20189_() + Math.sin(angle) * distance;

        BlockPos spawnPos = new BlockPos((int) x, (int) player.m_20186_(), (int) z);
        // Same ±5 search as elsewhere; if no open spot is found, the boss still spawns at the
        // unadjusted position.
        for (int dy = -5; dy <= 5; dy++) {
            BlockPos check = spawnPos.m_6630_(dy);
            if (player.m_9236_().m_8055_(check).m_60795_() &&
                    player.m_9236_().m_8055_(check.m_7494_()).m_60795_() &&
                    !player.m_9236_().m_8055_(check.m_7495_()).m_60795_()) {
                spawnPos = check;
                break;
            }
        }

        NightmareBossEntity boss = ValnolixMod.NIGHTMARE_BOSS.get().m_20615_(player.m_9236_());
        if (boss != null) {
            boss.m_7678_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5,
                    RANDOM.nextFloat() * 360F, 0.0F);
            player.m_9236_().m_7967_(boss);
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12563_, SoundSource.HOSTILE, 2.0f, 0.6f);
        }
    }

    private static void checkAndVanishGhostBlocks(ServerPlayer player) {
        BlockPos playerPos = player.m_20183_();
        Level level = player.m_9236_();

        // Scan a box around the player for Ghost Ores or Ghost Chests
        for (BlockPos pos : BlockPos.m_121940_(playerPos.m_7918_(-5, -3, -5), playerPos.m_7918_(5, 3, 5))) {
            BlockState state = level.m_8055_(pos);
            if (state.m_60713_(ValnolixMod.GHOST_ORE.get())) {
                // m_7949_ is passed on instead of the loop variable handed out by the iteration.
                GhostOreBlock.revealReality(level, pos.m_7949_());
            } else if (state.m_60713_(Blocks.f_50087_)) {
                BlockEntity be = level.m_7702_(pos);
                // Only chests carrying the valnolixGhostChest flag vanish, so ordinary chests in
                // range are left alone.
                if (be instanceof ChestBlockEntity chest && chest.getPersistentData().m_128471_("valnolixGhostChest")) {
                    vanishGhostChest(level, pos.m_7949_());
                }
            }
        }
    }

    private static void trySpawnGhostBlocks(ServerPlayer player) {
        Level level = player.m_9236_();

        // 1. Try to spawn a Ghost Ore (transparent fake mineral)
        int rx = 8 + RANDOM.nextInt(8);
        // The ore offset is 8 to 15 on each horizontal axis with a random sign, and -3 to 2
        // vertically.
        int ry = RANDOM.nextInt(6) - 3;
        int rz = 8 + RANDOM.nextInt(8);
        if (RANDOM.nextBoolean())
            rx = -rx;
        if (RANDOM.nextBoolean())
            rz = -rz;

        BlockPos spawnPos = player.m_20183_().m_7918_(rx, ry, rz);
        BlockState state = level.m_8055_(spawnPos);
        // Replaces only Blocks.f_50069_ or Blocks.f_152550_, so the ghost ore appears only inside
        // those blocks.
        if (state.m_60713_(Blocks.f_50069_)
                || state.m_60713_(Blocks.f_152550_)) {
            level.m_46597_(spawnPos, ValnolixMod.GHOST_ORE.get().m_49966_());
        }

        // 2. Try to spawn a Ghost Chest (35% chance)
        if (RANDOM.nextFloat() < 0.35f) {
            // The chest offset is 6 to 13 horizontally with random signs, and -2 to 1 vertically.
            int cx = 6 + RANDOM.nextInt(8);
            int cy = RANDOM.nextInt(4) - 2;
            int cz = 6 + RANDOM.nextInt(8);
            if (RANDOM.nextBoolean())
                cx = -cx;
            if (RANDOM.nextBoolean())
                cz = -cz;

            BlockPos chestPos = player.m_20183_().m_7918_(cx, cy, cz);
            BlockState cState = level.m_8055_(chestPos);
            // Needs the target to satisfy m_60795_ and the block below not to, so the chest sits
            // on a solid block.
            if (cState.m_60795_() && !level.m_8055_(chestPos.m_7495_()).m_60795_()) {
                level.m_46597_(chestPos, Blocks.f_50087_.m_49966_());
                BlockEntity be = level.m_7702_(chestPos);
                if (be instanceof ChestBlockEntity chest) {
                    // This flag is what checkAndVanishGhostBlocks, onBlockRightClick and
                    // onBlockLeftClick look for to tell a ghost chest from a real one.
                    chest.getPersistentData().m_128379_("valnolixGhostChest", true);
                }
            }
        }
    }

    /**
     * Public and callable from any side, but it acts only when f_46443_ is false. It swaps the
     * block for Blocks.f_50016_, plays two sounds, and sends 25 particles when the level is a
     * ServerLevel.
     */
    public static void vanishGhostChest(Level level, BlockPos pos) {
        if (!level.f_46443_) {
            level.m_46597_(pos, Blocks.f_50016_.m_49966_());
            level.m_5594_(null, pos, SoundEvents.f_11852_, SoundSource.BLOCKS, 0.8f, 0.5f);
            level.m_5594_(null, pos, ValnolixMod.WHISPER_SOUND.get(), SoundSource.BLOCKS, 1.0f, 0.8f);
            if (level instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123755_,
                        pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                        25, 0.3, 0.3, 0.3, 0.02);
            }
        }
    }

    @SubscribeEvent
    public static void onBlockRightClick(PlayerInteractEvent.RightClickBlock event) {
        if (event.getLevel().m_5776_())
            return;
        BlockPos pos = event.getPos();
        BlockEntity be = event.getLevel().m_7702_(pos);
        if (be instanceof ChestBlockEntity chest && chest.getPersistentData().m_128471_("valnolixGhostChest")) {
            // Cancelling stops the normal use of the chest before it is removed. There is no
            // m_7500_ check, so every player triggers it.
            event.setCanceled(true);
            vanishGhostChest(event.getLevel(), pos);
        }
    }

    @SubscribeEvent
    public static void onBlockLeftClick(PlayerInteractEvent.LeftClickBlock event) {
        if (event.getLevel().m_5776_())
            return;
        BlockPos pos = event.getPos();
        BlockEntity be = event.getLevel().m_7702_(pos);
        if (be instanceof ChestBlockEntity chest && chest.getPersistentData().m_128471_("valnolixGhostChest")) {
            // Same handling for a left click, so hitting a ghost chest also makes it vanish
            // instead of breaking it.
            event.setCanceled(true);
            vanishGhostChest(event.getLevel(), pos);
        }
    }

    // ==============================================
    // NIGHTMARE BOSS SUMMONING
    // ==============================================

    @SubscribeEvent
    public static void onServerChat(ServerChatEvent event) {
        String message = event.getRawText().trim();
        // Matches "come" anywhere in the lowercased text, so "welcome" also triggers it. The chat
        // message itself is not cancelled.
        if (message.toLowerCase().contains("come")) {
            ServerPlayer player = event.getPlayer();
            UUID uuid = player.m_20148_();

            CompoundTag nbt = player.getPersistentData();
            CompoundTag persisted = null;
            if (nbt.m_128441_("PlayerPersisted")) {
                persisted = nbt.m_128469_("PlayerPersisted");
            }

            // A missing PlayerPersisted compound counts the same as never having defeated the
            // Valnolix.
            if (persisted == null || !persisted.m_128471_("valnolixDefeated")) {
                player.m_213846_(Component.m_237113_("§cNothing happens... You feel you must defeat the Valnolix at least once first."));
                return;
            }

            if (persisted.m_128471_("nightmareBossDefeated") || persisted.m_128471_("ritualCompleted")) {
                player.m_213846_(Component.m_237113_("§cNothing happens... The nightmare has already passed."));
                return;
            }

            // Checks run in order: a pending countdown, then the cooldown, then a boss already
            // within 100 blocks.
            if (BOSS_SUMMON_COUNTDOWN.containsKey(uuid)) {
                player.m_213846_(Component.m_237113_("§cSomething is already approaching..."));
                return;
            }
            if (BOSS_SUMMON_COOLDOWN.containsKey(uuid)) {
                // Adding 19 before dividing by 20 rounds up to whole seconds. Example: 1181 ticks
                // gives 60 and 1 tick gives 1, so the answer is never 0.
                int remSec = (BOSS_SUMMON_COOLDOWN.get(uuid) + 19) / 20;
                player.m_213846_(Component.m_237113_("§cYou feel a lingering dread... Try again in " + remSec + " seconds."));
                return;
            }
            
            AABB searchBox = player.m_20191_().m_82400_(100.0);
            List<NightmareBossEntity> bosses = player.m_9236_().m_45976_(NightmareBossEntity.class, searchBox);
            if (!bosses.isEmpty()) {
                player.m_213846_(Component.m_237113_("§cThe Nightmare Boss is already near!"));
                return;
            }
            
            // Only arms the countdown; onPlayerTick spawns the boss when it runs out.
            BOSS_SUMMON_COUNTDOWN.put(uuid, 100); // 5 seconds countdown (100 ticks)
            player.m_213846_(Component.m_237113_("§dYou whispered into the dark: \"" + message + "\"..."));
        }
    }

    /**
     * Has no progression, time or proximity gate of its own, because onServerChat checked those
     * when the countdown started.
     */
    private static void spawnNightmareBossNow(ServerPlayer player) {
        double angle = RANDOM.nextDouble() * 2 * Math.PI;
        // Closer than trySpawnNightmareBoss: 15 to 20 blocks in any horizontal direction.
        double distance = 15.0 + RANDOM.nextDouble() * 5.0;
        double x = player.m_20185_() + Math.cos(angle) * distance;
        double z = player.m_20189_() + Math.sin(angle) * distance;

        BlockPos spawnPos = new BlockPos((int) x, (int) player.m_20186_(), (int) z);
        for (int dy = -5; dy <= 5; dy++) {
            BlockPos check = spawnPos.m_6630_(dy);
            if (player.m_9236_().m_8055_(check).m_60795_() &&
                    player.m_9236_().m_8055_(check.m_7494_()).m_60795_() &&
                    !player.m_9236_().m_8055_(check.m_7495_()).m_60795_()) {
                spawnPos = check;
                break;
            }
        }

        NightmareBossEntity boss = ValnolixMod.NIGHTMARE_BOSS.get().m_20615_(player.m_9236_());
        if (boss != null) {
            boss.m_7678_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5,
                    RANDOM.nextFloat() * 360F, 0.0F);
            player.m_9236_().m_7967_(boss);
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12563_, SoundSource.HOSTILE, 2.0f, 0.6f);
            
            // The stay time is 30 ticks here, versus 20 for each countdown title.
            player.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(10, 30, 10));
            player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(
                    Component.m_237113_("§4§l... HE IS HERE ...")));
            player.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(
                    Component.m_237113_("§cThe Nightmare Boss has arrived.")));
        }
    }

}
