/*
 * Mod entry point that creates deferred registers for blocks, items, entity types, sound events
 * and creative tabs, declares every entry through them, and then attaches them to the mod event
 * bus in the constructor. Each entry is only a supplier until the matching registry event runs, so
 * RegistryObject.get() can be called only inside later suppliers or event handlers. The
 * constructor also hooks common setup, puts listeners on the game event bus and registers the
 * common config. Two nested subscribers then add entity attributes and the sanity capability on
 * both sides, plus renderers, model layers, HUD overlays and a key mapping on the client only.
 */
package com.valnolix;

import com.valnolix.block.AncientAltarBlock;
import com.valnolix.block.GhostOreBlock;
import com.valnolix.block.HeartOfNightmareBlock;
import com.valnolix.block.ValnolixPortalBlock;
import com.valnolix.client.ChallengeHUDOverlay;
import com.valnolix.client.DistanceTrackerOverlay;
import com.valnolix.client.HorrorOverlay;
import com.valnolix.client.KeyInputHandler;
import com.valnolix.client.SanityHUDOverlay;
import com.valnolix.client.SimonSaysHUDOverlay;
import com.valnolix.client.WorldPurifiedOverlay;
import com.valnolix.client.renderer.ValnolixModel;
import com.valnolix.client.renderer.ValnolixRenderer;
import com.valnolix.client.renderer.NightmareBossRenderer;
import com.valnolix.client.renderer.ShadowPlayerRenderer;
import com.valnolix.dungeon.DungeonBarricadeHandler;
import com.valnolix.entity.ValnolixEntity;
import com.valnolix.entity.NightmareBossEntity;
import com.valnolix.entity.ShadowPlayerEntity;
import com.valnolix.item.BatteryItem;
import com.valnolix.item.CalmingSyrupItem;
import com.valnolix.item.DarkRelicItem;
import com.valnolix.item.DisturbingNoteItem;
import com.valnolix.item.FlashlightItem;
import com.valnolix.network.ValnolixPackets;
import com.valnolix.sanity.ISanity;
import com.mojang.logging.LogUtils;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.slf4j.Logger;

@Mod(ValnolixMod.MODID)
public class ValnolixMod {
    public static final String MODID = "valnolix";
    /**
     * Shared by commonSetup and the client setup handler.
     */
    private static final Logger LOGGER = LogUtils.getLogger();

    // Deferred Registers
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, MODID);
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MODID);
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, MODID);
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, MODID);
    /**
     * Registered on the same mod bus as the other four registers in the constructor.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(Registries.f_279569_, MODID);

    /**
     * The lambda runs only when the block registry is filled, so no block object exists while this
     * class initialises.
     */
    public static final RegistryObject<Block> GHOST_ORE = BLOCKS.register("ghost_ore", 
            () -> new GhostOreBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50069_)));

    public static final RegistryObject<Block> VALNOLIX_PORTAL = BLOCKS.register("valnolix_portal", 
            () -> new ValnolixPortalBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50142_).m_60910_().m_222994_()));

    /**
     * The lambda reads the altar's ACTIVE state property: a state with ACTIVE true yields 10 and
     * one with it false yields 0, so the value follows each state, not the block as a whole.
     */
    public static final RegistryObject<Block> ANCIENT_ALTAR = BLOCKS.register("ancient_altar", 
            () -> new AncientAltarBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50080_)
                    .m_60953_(state -> state.m_61143_(AncientAltarBlock.ACTIVE) ? 10 : 0)));

    /**
     * Unlike the altar, the lambda ignores the state and always returns 12.
     */
    public static final RegistryObject<Block> HEART_OF_NIGHTMARE = BLOCKS.register("heart_of_nightmare", 
            () -> new HeartOfNightmareBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50080_)
                    .m_60913_(2.0f, 6.0f)
                    .m_60953_(state -> 12)));

    public static final RegistryObject<Item> FLASHLIGHT = ITEMS.register("flashlight", 
            () -> new FlashlightItem(new Item.Properties().m_41503_(300)));

    public static final RegistryObject<Item> CALMING_SYRUP = ITEMS.register("calming_syrup", 
            () -> new CalmingSyrupItem(new Item.Properties().m_41487_(16)));

    public static final RegistryObject<Item> NIGHTMARE_ESSENCE = ITEMS.register("nightmare_essence", 
            () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> DISTURBING_NOTE = ITEMS.register("disturbing_note", 
            () -> new DisturbingNoteItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> BATTERY = ITEMS.register("battery", 
            () -> new BatteryItem(new Item.Properties().m_41487_(16)));

    /**
     * GHOST_ORE.get() is safe here because this supplier runs during item registration, which
     * Forge performs after blocks are registered; calling it outside the supplier would fail
     * before then.
     */
    public static final RegistryObject<Item> GHOST_ORE_ITEM = ITEMS.register("ghost_ore", 
            () -> new net.minecraft.world.item.BlockItem(GHOST_ORE.get(), new Item.Properties()));

    public static final RegistryObject<Item> DARK_RELIC = ITEMS.register("dark_relic", 
            () -> new DarkRelicItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> DUNGEON_KEY = ITEMS.register("dungeon_key", 
            () -> new Item(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> NIGHTMARE_CORE = ITEMS.register("nightmare_core", 
            () -> new Item(new Item.Properties().m_41487_(1)));

    /**
     * Each of the three block items passes the block entry from above, so the item and block share
     * a registry name.
     */
    public static final RegistryObject<Item> VALNOLIX_PORTAL_ITEM = ITEMS.register("valnolix_portal", 
            () -> new net.minecraft.world.item.BlockItem(VALNOLIX_PORTAL.get(), new Item.Properties()));

    public static final RegistryObject<Item> ANCIENT_ALTAR_ITEM = ITEMS.register("ancient_altar", 
            () -> new net.minecraft.world.item.BlockItem(ANCIENT_ALTAR.get(), new Item.Properties()));

    public static final RegistryObject<Item> HEART_OF_NIGHTMARE_ITEM = ITEMS.register("heart_of_nightmare", 
            () -> new net.minecraft.world.item.BlockItem(HEART_OF_NIGHTMARE.get(), new Item.Properties()));

    /**
     * The string given to the final builder call matches the registry name; the other entity types
     * follow the same pattern.
     */
    public static final RegistryObject<EntityType<ValnolixEntity>> VALNOLIX = ENTITY_TYPES.register("valnolix",
            () -> EntityType.Builder.m_20704_(ValnolixEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6f, 2.9f)
                    .m_20702_(64)
                    .m_20712_("valnolix"));

    public static final RegistryObject<EntityType<ShadowPlayerEntity>> SHADOW_PLAYER = ENTITY_TYPES.register("shadow_player",
            () -> EntityType.Builder.m_20704_(ShadowPlayerEntity::new, MobCategory.MISC)
                    .m_20699_(0.6f, 1.8f)
                    .m_20702_(64)
                    .m_20712_("shadow_player"));

    /**
     * Differs from the two entity types above by using 128 instead of 64 and by the extra
     * m_20719_() call.
     */
    public static final RegistryObject<EntityType<NightmareBossEntity>> NIGHTMARE_BOSS = ENTITY_TYPES.register("nightmare_boss",
            () -> EntityType.Builder.m_20704_(NightmareBossEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6f, 1.8f)
                    .m_20702_(128)
                    .m_20719_()
                    .m_20712_("nightmare_boss"));

    /**
     * Each sound's ResourceLocation uses the same path as its registry name, so this one becomes
     * valnolix:ambient.heartbeat.
     */
    public static final RegistryObject<SoundEvent> HEARTBEAT_SOUND = SOUND_EVENTS.register("ambient.heartbeat", () -> SoundEvent.m_262824_(new ResourceLocation(MODID, "ambient.heartbeat")));

    public static final RegistryObject<SoundEvent> WHISPER_SOUND = SOUND_EVENTS.register("ambient.whisper", () -> SoundEvent.m_262824_(new ResourceLocation(MODID, "ambient.whisper")));
    public static final RegistryObject<SoundEvent> VALNOLIX_JUMPSCARE_SOUND = SOUND_EVENTS.register("entity.valnolix.jumpscare", () -> SoundEvent.m_262824_(new ResourceLocation(MODID, "entity.valnolix.jumpscare")));
    public static final RegistryObject<SoundEvent> VALNOLIX_TELEPORT_SOUND = SOUND_EVENTS.register("entity.valnolix.teleport", () -> SoundEvent.m_262824_(new ResourceLocation(MODID, "entity.valnolix.teleport")));
    public static final RegistryObject<SoundEvent> VALNOLIX_AMBIENT_SOUND = SOUND_EVENTS.register("entity.valnolix.ambient", () -> SoundEvent.m_262824_(new ResourceLocation(MODID, "entity.valnolix.ambient")));

    /**
     * The tab's label uses the key itemGroup.valnolix_tab, and its icon comes from a supplier
     * reading FLASHLIGHT lazily, so the item is resolved only when the tab asks for it.
     */
    public static final RegistryObject<CreativeModeTab> VALNOLIX_TAB = CREATIVE_MODE_TABS.register("valnolix_tab", () -> CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("itemGroup.valnolix_tab"))
            .m_257737_(() -> FLASHLIGHT.get().m_7968_())
            .m_257501_((parameters, output) -> {
                // Exactly twelve entries are passed to output, in this order; an item registered
                // above but missing here is not added by this tab.
                output.m_246326_(FLASHLIGHT.get());
                output.m_246326_(BATTERY.get());
                output.m_246326_(CALMING_SYRUP.get());
                output.m_246326_(NIGHTMARE_ESSENCE.get());
                output.m_246326_(DISTURBING_NOTE.get());
                output.m_246326_(GHOST_ORE_ITEM.get());
                output.m_246326_(DARK_RELIC.get());
                output.m_246326_(DUNGEON_KEY.get());
                output.m_246326_(NIGHTMARE_CORE.get());
                output.m_246326_(VALNOLIX_PORTAL_ITEM.get());
                output.m_246326_(ANCIENT_ALTAR_ITEM.get());
                output.m_246326_(HEART_OF_NIGHTMARE_ITEM.get());
            })
            .m_257652_());

    /**
     * Runs once, when the mod is constructed.
     */
    public ValnolixMod() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        modEventBus.addListener(this::commonSetup);

        // Each register must be attached to the mod bus here, before registry events fire; a
        // register left unattached leaves its RegistryObjects unresolved and their get() calls
        // fail.
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        ENTITY_TYPES.register(modEventBus);
        SOUND_EVENTS.register(modEventBus);
        CREATIVE_MODE_TABS.register(modEventBus);

        // Uses the game-wide bus, not the mod bus; passing DungeonBarricadeHandler as a class
        // subscribes only its static handlers.
        MinecraftForge.EVENT_BUS.register(this);
        MinecraftForge.EVENT_BUS.register(DungeonBarricadeHandler.class);

        // Registered as COMMON, so the spec loads on both client and server, and
        // ValnolixConfig.onLoad then fills its static fields.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, ValnolixConfig.SPEC);
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        // Setup events can run in parallel with other mods, so packet registration is queued to
        // run on the main thread afterwards.
        event.enqueueWork(ValnolixPackets::register);
        LOGGER.info("Valnolix Mod: Common Setup initialized.");
    }

    /**
     * Has no Dist restriction, so these handlers run on both client and dedicated server.
     */
    @Mod.EventBusSubscriber(modid = ValnolixMod.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class CommonModEvents {
        @SubscribeEvent
        public static void registerAttributes(EntityAttributeCreationEvent event) {
            // Each of the three entity types gets its attribute map built from its own
            // createAttributes(); a new living entity type needs its own entry here.
            event.put(VALNOLIX.get(), ValnolixEntity.createAttributes().m_22265_());
            event.put(SHADOW_PLAYER.get(), ShadowPlayerEntity.createAttributes().m_22265_());
            event.put(NIGHTMARE_BOSS.get(), NightmareBossEntity.createAttributes().m_22265_());
        }

        @SubscribeEvent
        public static void registerCapabilities(RegisterCapabilitiesEvent event) {
            // Registers the ISanity interface as a capability type so it can be attached to and
            // looked up on objects.
            event.register(ISanity.class);
        }
    }

    /**
     * Limited to Dist.CLIENT so that renderer, model, overlay and key classes are never loaded on
     * a dedicated server.
     */
    @Mod.EventBusSubscriber(modid = ValnolixMod.MODID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientModEvents {
        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            LOGGER.info("Valnolix Mod: Client Setup initialized.");
        }

        @SubscribeEvent
        public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
            // Each renderer constructor is passed as a factory, so the renderer is built only when
            // the client sets up entity rendering.
            event.registerEntityRenderer(VALNOLIX.get(), ValnolixRenderer::new);
            event.registerEntityRenderer(SHADOW_PLAYER.get(), ShadowPlayerRenderer::new);
            event.registerEntityRenderer(NIGHTMARE_BOSS.get(), NightmareBossRenderer::new);
        }

        @SubscribeEvent
        public static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
            // Only ValnolixModel's layer is registered; ShadowPlayerRenderer and
            // NightmareBossRenderer add none here.
            event.registerLayerDefinition(ValnolixModel.LAYER_LOCATION, ValnolixModel::createBodyLayer);
        }

        @SubscribeEvent
        public static void registerOverlays(RegisterGuiOverlaysEvent event) {
            // All six overlays are placed above the game's own overlays, each under its own id
            // within this mod's namespace.
            event.registerAboveAll("sanity", SanityHUDOverlay.HUD_SANITY);
            event.registerAboveAll("distance_tracker", DistanceTrackerOverlay.HUD_DISTANCE);
            event.registerAboveAll("horror", HorrorOverlay.OVERLAY);
            event.registerAboveAll("simon_says", SimonSaysHUDOverlay.HUD_SIMONSAYS);
            event.registerAboveAll("collection_challenge", ChallengeHUDOverlay.HUD_CHALLENGE);
            event.registerAboveAll("world_purified", WorldPurifiedOverlay.OVERLAY);
        }

        @SubscribeEvent
        public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
            // Registering the mapping here is what adds RELOAD_KEY to the game's key bindings.
            event.register(KeyInputHandler.RELOAD_KEY);
        }
    }
}
