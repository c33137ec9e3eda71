/*
 * Runs a per-player "Simon says" challenge: a player tick handler occasionally starts an event
 * with a random command, sends it to the client through SimonSaysSyncPacket, and counts it down
 * every tick. The first 30 ticks are a grace period, after which the player's position and
 * rotation are snapshotted and the command is checked each tick, with jumps reported separately by
 * onLivingJump. An event ends early on a breach or when its timer runs out, calling applyPenalty
 * or applySuccess, then its map entry is removed and a packet with command -1 and timer 0 is sent.
 * All shared state lives in the static activeEvents map keyed by player UUID.
 */
package com.valnolix.horror;

import com.valnolix.network.ValnolixPackets;
import com.valnolix.network.SimonSaysSyncPacket;
import com.valnolix.sanity.ISanity;
import com.valnolix.sanity.SanityProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "valnolix")
public class SimonSaysManager {
    private static final Random RANDOM = new Random();
    /**
     * Holds at most one event per player UUID; an entry exists from triggerEvent until the event
     * ends, and its presence is what stops onPlayerTick from rolling for another.
     */
    private static final Map<UUID, ActiveEvent> activeEvents = new HashMap<>();

    public static void triggerEvent(ServerPlayer player) {
        // Players in combat get no event; the method returns before anything is stored or sent.
        if (ValnolixCombatManager.isInCombat(player)) return;

        ActiveEvent event = new ActiveEvent();
        // Command type is 0 to 4, matching the switch in onPlayerTick and getCommandName.
        event.commandType = (byte) RANDOM.nextInt(5);
        event.timer = 80; // ~4 seconds
        event.graceTimer = 30; // 1.5 seconds grace period
        
        // put replaces any event already running for this player, since this public method does
        // not check the map itself.
        activeEvents.put(player.m_20148_(), event);
        
        ValnolixPackets.sendToPlayer(new SimonSaysSyncPacket(event.commandType, event.timer), player);
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11852_, SoundSource.AMBIENT, 1.0f, 0.5f);
    }

    private static void applyPenalty(ServerPlayer player, String commandName) {
        player.m_213846_(Component.m_237113_("§c§lFAILED! You disobeyed: " + commandName + "§r"));
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12557_, SoundSource.PLAYERS, 1.0f, 0.7f);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 120, 0));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 120, 1));
        // Sanity drops by 25 but never below zero, e.g. 20 becomes 0; nothing changes if the
        // player lacks the capability.
        player.getCapability(SanityProvider.SANITY_CAP).ifPresent((ISanity s) -> s.setSanity(Math.max(0.0f, s.getSanity() - 25.0f)));
        
        HorrorEffectHandler.triggerSilhouette(player);
    }

    private static void applySuccess(ServerPlayer player) {
        player.m_213846_(Component.m_237113_("§a§lSUCCESS! You obeyed the command.§r"));
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11871_, SoundSource.PLAYERS, 0.8f, 1.2f);
        // Sanity rises by 5, capped at 100, e.g. 98 becomes 100.
        player.getCapability(SanityProvider.SANITY_CAP).ifPresent((ISanity s) -> s.setSanity(Math.min(100.0f, s.getSanity() + 5.0f)));
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Work is done once per tick in the END phase, only when f_46443_ is false and the player
        // is a ServerPlayer; players for whom m_7500_ or m_5833_ is true are skipped, so their
        // events neither start nor advance.
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().f_46443_) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        if (player.m_7500_() || player.m_5833_()) return;

        UUID uuid = player.m_20148_();
        if (!activeEvents.containsKey(uuid)) {
            // The roll happens only every 20 ticks and succeeds 1 time in 350, so on average one
            // event starts per 7000 ticks.
            if (player.f_19797_ % 20 == 0 && RANDOM.nextInt(350) == 0) {
                triggerEvent(player);
            }
        } else {
            ActiveEvent ev = activeEvents.get(uuid);
            // The main timer also runs during grace, so with 80 and 30 the command is checked for
            // the remaining 50 ticks, and the timeout check below cannot fire during grace.
            ev.timer--;

            // Grace period logic
            if (ev.graceTimer > 0) {
                ev.graceTimer--;
                if (ev.graceTimer == 0) {
                    // Snapshot player state after grace period
                    ev.savedX = player.m_20185_();
                    ev.savedY = player.m_20186_();
                    ev.savedZ = player.m_20189_();
                    ev.savedYRot = player.m_146908_();
                    ev.savedXRot = player.m_146909_();
                    // The snapshot is taken on the tick grace reaches zero, so Freeze is first
                    // compared against it on the next tick.
                    ev.savedState = true;
                }
            } else {
                boolean failed = false;
                switch (ev.commandType) {
                    case 0: // Freeze (don't move at all)
                        if (ev.savedState) {
                            double distSq = player.m_20275_(ev.savedX, ev.savedY, ev.savedZ);
                            // Freeze fails if the squared distance exceeds 0.05 (about 0.22
                            // blocks) or the summed yaw and pitch change exceeds 2.
                            float rotDiff = Math.abs(player.m_146908_() - ev.savedYRot) + Math.abs(player.m_146909_() - ev.savedXRot);
                            // No movement, no pitching or yawing
                            if (distSq > 0.05 || rotDiff > 2.0f) failed = true;
                        }
                        break;
                    case 1: // Look Down (pitch above 50 is looking well below the horizon)
                        // Success flags are sticky: once set, looking back up or standing again
                        // does not clear them.
                        if (player.m_146909_() > 50.0f) ev.triggeredSuccess = true;
                        break;
                    case 2: // Don't Sprint
                        if (player.m_20142_()) failed = true;
                        break;
                    case 3: // Jump (only counted after the grace period)
                        // Logic handled by onLivingJump
                        break;
                    case 4: // Crouch
                        if (player.m_6047_()) ev.triggeredSuccess = true;
                        break;
                }

                // Only Freeze and Don't Sprint can fail early; returning here skips the timeout
                // branch so the event is not resolved twice.
                if (failed) {
                    applyPenalty(player, getCommandName(ev.commandType));
                    activeEvents.remove(uuid);
                    ValnolixPackets.sendToPlayer(new SimonSaysSyncPacket((byte) -1, 0), player);
                    return;
                }
            }

            if (ev.timer <= 0) {
                // Freeze and Don't Sprint pass at timeout just by not having failed; Look Down,
                // Jump and Crouch fail unless triggeredSuccess was set after grace.
                boolean failedAtEnd = false;
                // Commands that REQUIRE an action to prevent failure
                if (ev.commandType == 1 || ev.commandType == 3 || ev.commandType == 4) {
                    if (!ev.triggeredSuccess) failedAtEnd = true;
                }

                if (failedAtEnd) {
                    applyPenalty(player, getCommandName(ev.commandType));
                } else {
                    applySuccess(player);
                }
                activeEvents.remove(uuid);
                ValnolixPackets.sendToPlayer(new SimonSaysSyncPacket((byte) -1, 0), player);
            }
        }
    }

    @SubscribeEvent
    public static void onLivingJump(LivingEvent.LivingJumpEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            UUID uuid = player.m_20148_();
            if (activeEvents.containsKey(uuid)) {
                ActiveEvent ev = activeEvents.get(uuid);
                // Jumps during the grace period are ignored, so the player must jump again once it
                // ends.
                if (ev.commandType == 3 && ev.graceTimer <= 0) {
                    ev.triggeredSuccess = true;
                }
            }
        }
    }

    private static String getCommandName(byte type) {
        return switch (type) {
            case 0 -> "DON'T MOVE";
            case 1 -> "LOOK DOWN";
            case 2 -> "STOP RUNNING";
            case 3 -> "JUMP";
            case 4 -> "CROUCH";
            // Not reached for commands from triggerEvent, which only picks 0 to 4.
            default -> "UNKNOWN";
        };
    }

    /**
     * Mutable per-player state: the command, two countdowns, the sticky success flag and the
     * post-grace snapshot that savedState marks as valid.
     */
    private static class ActiveEvent {
        byte commandType;
        int timer;
        int graceTimer;
        boolean triggeredSuccess = false;
        double savedX, savedY, savedZ;
        float savedYRot, savedXRot;
        boolean savedState = false;
    }
}
