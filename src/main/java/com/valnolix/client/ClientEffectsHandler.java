package com.valnolix.client;

import com.valnolix.ValnolixConfig;
import com.valnolix.ValnolixMod;
import com.valnolix.client.gui.ValnolixCombatScreen;
import com.mojang.blaze3d.platform.NativeImage;

import java.util.ArrayList;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.CustomizeGuiOverlayEvent;
import net.minecraftforge.client.event.ScreenshotEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side visual and audio sanity effects — only for the local player.
 *
 * Plays heartbeats, whispers and mimic sounds, and drives hallucinations and screen glitches.
 */
@Mod.EventBusSubscriber(modid = "valnolix", value = Dist.CLIENT)
public class ClientEffectsHandler {

    /**
     * Starts at 100, above every effect threshold (60, 40, 30, 25, 20, 15, 10, 0), so nothing
     * fires until the first setClientSanity call.
     */
    private static float clientSanity    = 100f;
    private static int   heartbeatTimer  = 0;
    private static int   hallucinationTimer = 0;
    /**
     * -1 means no hallucination is active. Only one slot is hallucinated at a time, because a new
     * one is rolled only while this is -1.
     */
    private static int   hallucinatedSlot = -1; // Stores which slot is currently hallucinated
    private static ItemStack originalStack = ItemStack.f_41583_; // Stores what we replaced
    /**
     * Compared by reference at the restore step, so this must be the exact instance placed into
     * the slot. It is not reset on restore, but it is only read while hallucinatedSlot is not -1,
     * and it is set in the same block that sets that slot.
     */
    private static ItemStack shownStack = ItemStack.f_41583_; // What the slot shows instead
    private static boolean shaderLoaded  = false;
    private static int   shaderTicks     = 0;
    /**
     * The public timers count down by one per tick here. 0 means the effect is off, and a new one
     * can't start while the timer is above 0.
     */
    public static int   fakeDeathTimer  = 0; // Ticks remaining for fake death screen
    public static int   skyEyeTimer     = 0; // Ticks remaining for full-screen eye
    public static int   zeroSanityFlashTimer = 0; // Full-screen flash at 0 sanity
    private static int   coordDistortionTimer = 0; // F3 shows wrong coords
    // Silhouette fade overlay
    public static int silhouetteTimer    = 0;
    /**
     * Used as the divisor for fade progress in HorrorOverlay, so it must stay above 0 while
     * silhouetteTimer is above 0.
     */
    public static int silhouetteDuration = 50;
    public static int silhouetteVariant  = 0;
    // Chain silhouette: extra silhouettes after the main one
    public static int silhouetteChainRemaining = 0;
    public static int silhouetteChainDelay     = 0;
    // Full-screen jumpscare timer
    public static int jumpscareTimer     = 0;

    /** Vanilla mimic sounds we'll impersonate */
    private static final SoundEvent[] MIMIC_SOUNDS = {
        SoundEvents.f_11837_,
        SoundEvents.f_12598_,
        SoundEvents.f_12627_,
        SoundEvents.f_12626_,
        SoundEvents.f_12442_,
        SoundEvents.f_12019_,
        SoundEvents.f_11689_.m_203334_()
    };

    /** Updates local sanity */
    public static void setClientSanity(float sanity) {
        clientSanity = sanity;
    }

    public static float getClientSanity() {
        return clientSanity;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Filtering to one phase makes every timer below advance once per game tick, not twice.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();

        // Always tick SimonSays timer (even when screen is open)
        SimonSaysHUDOverlay.clientTick();
        ChallengeHUDOverlay.clientTick();

        Player player = mc.f_91074_;
        // Everything after this freezes while paused or with no player. Only the two HUD ticks
        // above keep running.
        if (player == null || mc.m_91104_()) return;

        // Adaptive heartbeat: more frequent at lower sanity
        if (clientSanity < 60f) {
            heartbeatTimer++;
            // At sanity 60 this gives 63 ticks, at 30 it gives 39, and at 0 it gives 15. Below
            // -18.75 the delay is 0 or less, so a heartbeat plays every tick.
            int hbDelay  = (int)(15 + clientSanity * 0.8f); // 15-63 ticks at sanity 60→0
            if (heartbeatTimer >= hbDelay) {
                float hbVol = 0.7f; // Always audible at all sanity levels
                player.m_9236_().m_7785_(player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    ValnolixMod.HEARTBEAT_SOUND.get(), SoundSource.AMBIENT, hbVol, 1.0f, false);
                heartbeatTimer = 0;
            }
        } else {
            // Resetting here makes the first beat after dropping below 60 wait a full delay.
            heartbeatTimer = 0;
        }

        // Whispers — requires enableJumpscares
        if (ValnolixConfig.enableJumpscares
                && clientSanity < 40f && player.m_217043_().m_188503_(500) == 0) {
            player.m_9236_().m_7785_(player.m_20185_(), player.m_20186_(), player.m_20189_(),
                ValnolixMod.WHISPER_SOUND.get(), SoundSource.AMBIENT, 0.8f, 1.0f, false);
        }

        // Extra-loud whisper every ~45 seconds at extreme sanity
        if (ValnolixConfig.enableJumpscares
                && clientSanity < 25f && player.m_217043_().m_188503_(900) == 0) {
            player.m_9236_().m_7785_(player.m_20185_(), player.m_20186_(), player.m_20189_(),
                ValnolixMod.WHISPER_SOUND.get(), SoundSource.AMBIENT, 1.2f, 0.8f, false);
            player.m_213846_(Component.m_237113_("§8[Whisper] " + player.m_7755_().getString() + "...§r"));
        }

        // Vanilla mimic sounds below 40 sanity
        if (clientSanity < 40f) {
            // At sanity 39 this gives 492 ticks, and at 0 it gives 180. It falls to 50 or less
            // only when sanity is -16.25 or lower, which turns mimic sounds off.
            int mimicInterval = (int)(500 - (40f - clientSanity) * 8); // 180-500 ticks
            if (mimicInterval > 50 && player.m_217043_().m_188503_(mimicInterval) == 0) {
                SoundEvent sound = MIMIC_SOUNDS[player.m_217043_().m_188503_(MIMIC_SOUNDS.length)];
                // Play slightly offset from player to simulate ambient noise
                double ox = (player.m_217043_().m_188500_() - 0.5) * 16;
                double oy = (player.m_217043_().m_188500_() - 0.5) * 4;
                double oz = (player.m_217043_().m_188500_() - 0.5) * 16;
                player.m_9236_().m_7785_(
                    player.m_20185_() + ox, player.m_20186_() + oy, player.m_20189_() + oz,
                    sound, SoundSource.AMBIENT, 0.8f, 1.0f, false);
            }
        }

        // --- Item Hallucinations ---
        if (hallucinatedSlot != -1) {
            // Hallucination is active
            hallucinationTimer--;
            // Also ends early once sanity recovers to 30, the same threshold that starts it.
            if (hallucinationTimer <= 0 || clientSanity >= 30) {
                // Restore original item, unless the server has since sent the slot's real contents
                if (player.m_150109_().m_8020_(hallucinatedSlot) == shownStack) player.m_150109_().m_6836_(hallucinatedSlot, originalStack);
                hallucinatedSlot = -1;
                originalStack = ItemStack.f_41583_;
            }
        } else {
            // Check for new hallucination
            if (clientSanity < 30f && player.m_217043_().m_188503_(400) == 0) {
                int slot = player.m_217043_().m_188503_(9); // Check only hotbar for visibility
                ItemStack stack = player.m_150109_().m_8020_(slot);
                if (!stack.m_41619_()) {
                    // The restore writes back this snapshot, taken when the hallucination starts.
                    originalStack = stack.m_41777_();
                    hallucinatedSlot = slot;
                    hallucinationTimer = 160; // 8 seconds/duration

                    ItemStack fakeStack = stack.m_41777_();

                    // Item types are swapped between the two groups and the count is kept. Any
                    // other item keeps its type and shows a different count.
                    if (stack.m_150930_(Items.f_42415_) || stack.m_150930_(Items.f_42417_) || stack.m_150930_(Items.f_42416_)) {
                        fakeStack = new ItemStack(Items.f_42594_, stack.m_41613_());
                    } else if (stack.m_150930_(Items.f_42594_) || stack.m_150930_(Items.f_42329_)) {
                        fakeStack = new ItemStack(Items.f_42415_, stack.m_41613_());
                    } else {
                        // Anything else shows a random stack size
                        fakeStack.m_41764_(player.m_217043_().m_188503_(99) + 1);
                    }

                    player.m_150109_().m_6836_(slot, fakeStack);
                    // Must be the same instance just put into the slot, for the reference check on
                    // restore.
                    shownStack = fakeStack;
                }
            }
        }

        // Screen Shaders / Glitches
        if (shaderLoaded) {
            shaderTicks--;
            // Sanity reaching 15 clears it at once, mirroring the under-15 start condition.
            if (shaderTicks <= 0 || clientSanity >= 15) {
                mc.f_91063_.m_109086_();
                shaderLoaded = false;
            }
        } else {
            // Only appears below 15 sanity
            if (clientSanity < 15f && player.m_217043_().m_188503_(800) == 0) {
                // The shaderLoaded guard keeps at most one effect loaded. It is only cleared
                // through the branch above.
                mc.f_91063_.m_109128_(new ResourceLocation("shaders/post/invert.json"));
                shaderLoaded = true;
                shaderTicks = 140;
            }
        }

        // Fake death screen — requires enableJumpscares
        if (fakeDeathTimer > 0) {
            fakeDeathTimer--;
        } else if (ValnolixConfig.enableJumpscares && clientSanity < 20f && player.m_217043_().m_188503_(5000) == 0) {
            fakeDeathTimer = 140;
            player.m_9236_().m_7785_(player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12322_, SoundSource.PLAYERS, 1.0f, 1.0f, false);
        }

        // Full-screen Sky Eye — requires enableJumpscares
        if (skyEyeTimer > 0) {
            skyEyeTimer--;
        } else if (ValnolixConfig.enableJumpscares && clientSanity < 10f && player.m_217043_().m_188503_(8000) == 0) {
            skyEyeTimer = 100;
            player.m_9236_().m_7785_(player.m_20185_(), player.m_20186_(), player.m_20189_(),
                ValnolixMod.VALNOLIX_JUMPSCARE_SOUND.get(), SoundSource.AMBIENT, 1.2f, 0.7f, false);
        }

        // Full-screen flash at 0 sanity (rare, shocking) — requires enableJumpscares
        if (zeroSanityFlashTimer > 0) {
            zeroSanityFlashTimer--;
        } else if (ValnolixConfig.enableJumpscares && clientSanity <= 0f && player.m_217043_().m_188503_(600) == 0) {
            zeroSanityFlashTimer = 30;
            player.m_9236_().m_7785_(player.m_20185_(), player.m_20186_(), player.m_20189_(),
                ValnolixMod.VALNOLIX_JUMPSCARE_SOUND.get(), SoundSource.AMBIENT, 1.5f, 0.5f, false);
        }

        // Coordinate distortion (messes with F3)
        if (coordDistortionTimer > 0) {
            coordDistortionTimer--;
        } else if (clientSanity < 15f && player.m_217043_().m_188503_(3000) == 0) {
            // Read by onDebugText. While it is above 0, position lines on the debug screen are
            // rewritten.
            coordDistortionTimer = 160;
        }

        // Silhouette chain timer
        if (silhouetteChainDelay > 0) {
            silhouetteChainDelay--;
            // A delay of 0 means no chain is pending. This fires only on the tick the delay
            // reaches 0.
            if (silhouetteChainDelay <= 0 && silhouetteChainRemaining > 0) {
                // Fire next chained silhouette
                silhouetteVariant = player.m_217043_().m_188503_(5);
                // Chained silhouettes last 45 ticks instead of 50. The timer is decremented later
                // in this same tick, so 44 remain after firing.
                silhouetteDuration = 45;
                silhouetteTimer = silhouetteDuration;
                silhouetteChainRemaining--;
                if (silhouetteChainRemaining > 0) {
                    // The next delay is 12 or more ticks, shorter than 45, so each chained
                    // silhouette restarts silhouetteTimer while the previous one is still fading.
                    silhouetteChainDelay = 12 + player.m_217043_().m_188503_(18);
                }
            }
        }

        // Tick silhouette timer
        if (silhouetteTimer > 0) silhouetteTimer--;

        // Tick jumpscare timer
        if (jumpscareTimer > 0) jumpscareTimer--;

        // System / Chat Horror Events
        if (clientSanity < 30f && player.m_217043_().m_188503_(4000) == 0) {
            int type = player.m_217043_().m_188503_(3);
            if (type == 0) {
                player.m_213846_(Component.m_237113_("§eHerobrine joined the game"));
            } else if (type == 1) {
                player.m_213846_(Component.m_237113_("§c[System] Unknown entity detected in your region."));
            } else {
                player.m_213846_(Component.m_237113_("§cConnection lost: Internal Exception: java.io.IOException: An existing connection was forcibly closed by the remote host."));
            }
        }
    }

    @SubscribeEvent
    public static void onDebugText(CustomizeGuiOverlayEvent.DebugText event) {
        if (coordDistortionTimer > 0) {
            // Distort the left side coordinates
            ArrayList<String> left = event.getLeft();
            for (int i = 0; i < left.size(); i++) {
                String line = left.get(i);
                
                // Replace every integer (including negative ones) with 666
                if (line.startsWith("XYZ:") || line.startsWith("Block:") || line.startsWith("Chunk:")) {
                    // Every digit run becomes 666, including each part of a decimal. For example,
                    // "XYZ: 12.5 / -64.0 / 7.25" becomes "XYZ: 666.666 / 666.666 / 666.666".
                    String distorted = line.replaceAll("-?\\d+", "666");
                    left.set(i, distorted);
                }
            }
        }
    }

    /**
     * Draws small pairs of white dots ("eyes") into screenshots taken at low sanity.
     */
    @SubscribeEvent
    public static void onScreenshot(ScreenshotEvent event) {
        // Same under-30 threshold as item hallucinations.
        if (clientSanity >= 30f) return;
        
        NativeImage image = event.getImage();
        if (image == null) return;
        int w = image.m_84982_(), h = image.m_85084_();

        // Spawn 1-3 small eye pairs
        Random rand = new Random();
        int count = 1 + rand.nextInt(3);
        for (int i = 0; i < count; i++) {
            // The 100-pixel margin keeps eyes off the edges. When the width is 200 or less, the
            // max(1, …) makes x exactly 100, and drawEye clips anything past the image.
            int ex = 100 + rand.nextInt(Math.max(1, w - 200));
            int ey = 100 + rand.nextInt(Math.max(1, h - 200));
            drawEye(image, ex, ey);
            // The second eye is 14 pixels right of the first, so a 3-pixel-wide pair spans 17
            // pixels.
            drawEye(image, ex + 14, ey);
        }
    }

    /**
     * Trigger a Valnolix silhouette fade.
     * chainCount: how many silhouettes to show in sequence.
     */
    public static void triggerSilhouette(int variant, int chainCount) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        silhouetteVariant = variant;
        silhouetteDuration = 50;
        silhouetteTimer = silhouetteDuration;
        // A chainCount of 1 or less means no extra silhouettes. 3 means two more follow the first.
        silhouetteChainRemaining = Math.max(0, chainCount - 1);
        // The 15-tick delay is shorter than the 50-tick first silhouette, so the second one
        // replaces it partway through its fade.
        silhouetteChainDelay = silhouetteChainRemaining > 0 ? 15 : 0;

        // Quiet ambient sting — just enough to orient the player
        mc.f_91074_.m_9236_().m_7785_(
            mc.f_91074_.m_20185_(), mc.f_91074_.m_20186_(), mc.f_91074_.m_20189_(),
            ValnolixMod.VALNOLIX_AMBIENT_SOUND.get(), SoundSource.HOSTILE, 0.6f, 0.4f, false);
    }

    /** Full-screen jumpscare with a loud sting */
    public static void triggerJumpscare() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        jumpscareTimer = 18;
        // A pending chain can still start a silhouette later. HorrorOverlay draws the jumpscare in
        // preference while both timers run.
        silhouetteTimer = 0; // don't stack

        mc.f_91074_.m_9236_().m_7785_(
            mc.f_91074_.m_20185_(), mc.f_91074_.m_20186_(), mc.f_91074_.m_20189_(),
            ValnolixMod.VALNOLIX_JUMPSCARE_SOUND.get(), SoundSource.HOSTILE, 2.0f, 0.5f, false);
    }

    /** Draw a filled 3×3 white eye at (x,y) */
    private static void drawEye(NativeImage image, int x, int y) {
        // Only the upper bounds are checked, because the callers always pass x and y of at least
        // 100. 0xFFFFFFFF sets every channel, so the colour is the same whatever the byte order.
        for (int dx = 0; dx < 3; dx++)
            for (int dy = 0; dy < 3; dy++)
                if (x + dx < image.m_84982_() && y + dy < image.m_85084_())
                    image.m_84988_(x + dx, y + dy, 0xFFFFFFFF);
    }

    public static void openCombatScreen(int entityId) {
        Minecraft mc = Minecraft.m_91087_();
        // execute runs the screen change on the client thread, so this may be called from another
        // thread.
        mc.execute(() -> mc.m_91152_(new ValnolixCombatScreen(entityId)));
    }
}
