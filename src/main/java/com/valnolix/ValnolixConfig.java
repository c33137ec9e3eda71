/*
 * Defines four common config values (two sanity rates per second, a jumpscare toggle and a sanity
 * threshold for Valnolix spawning) on a Forge config spec. On each config event for this mod,
 * their current values are copied into public static fields so game code can read them directly.
 * Until the first config event arrives, those fields hold Java's defaults (0, 0.0, false), not the
 * defaults declared here.
 */
package com.valnolix;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;

@Mod.EventBusSubscriber(modid = ValnolixMod.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
public class ValnolixConfig {
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    /**
     * Values in the file must lie within 0.0 to 10.0; the declared default of 0.3 is used when the
     * entry is absent.
     */
    private static final ForgeConfigSpec.DoubleValue SANITY_DRAIN_RATE = BUILDER
            .comment("Sanity lost per second in darkness.")
            .defineInRange("sanityDrainRate", 0.3, 0.0, 10.0);

    private static final ForgeConfigSpec.DoubleValue SANITY_RECOVER_RATE = BUILDER
            .comment("Sanity recovered per second in light or while sleeping.")
            .defineInRange("sanityRecoverRate", 0.5, 0.0, 10.0);

    private static final ForgeConfigSpec.BooleanValue ENABLE_JUMPSCARES = BUILDER
            .comment("Should jumpscares (horror effects) trigger when sanity is very low?")
            .define("enableJumpscares", true);

    /**
     * An integer from 0 to 100, default 20.
     */
    private static final ForgeConfigSpec.IntValue VALNOLIX_SPAWN_THRESHOLD = BUILDER
            .comment("Maximum sanity level at which Valnolix can spawn.")
            .defineInRange("valnolixSpawnThreshold", 20, 0, 100);

    /**
     * Built only after all four values are defined on BUILDER; a value defined after this line
     * would not be part of SPEC.
     */
    public static final ForgeConfigSpec SPEC = BUILDER.build();

    public static double sanityDrainRate;
    public static double sanityRecoverRate;
    public static boolean enableJumpscares;
    public static int valnolixSpawnThreshold;

    @SubscribeEvent
    static void onLoad(final ModConfigEvent event) {
        sanityDrainRate = SANITY_DRAIN_RATE.get();
        sanityRecoverRate = SANITY_RECOVER_RATE.get();
        enableJumpscares = ENABLE_JUMPSCARES.get();
        valnolixSpawnThreshold = VALNOLIX_SPAWN_THRESHOLD.get();
    }
}
