// Stand-in for Forge 47: FML's loading (find and construct the mod, fire registration, config and setup) and the host loop (server, players, ticks, input) used by the start and the tests.
package net.minecraftforge.fml;

import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.client.ClientHost;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

public final class Host {
    public static String modId;
    public static Object mod;
    public static Path configDir = Path.of("config");
    public static List<Component> jeiInfo = new ArrayList<>();
    public static MinecraftServer server;
    public static ServerPlayer player;

    private Host() {}

    /** Loads the mod once per JVM, as FML does at game start, then starts a fresh server. */
    public static synchronized void load() throws Exception {
        if (mod == null) {
            URL toml = Host.class.getClassLoader().getResource("META-INF/mods.toml");
            Matcher m = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(new String(toml.openStream().readAllBytes()));
            if (!m.find()) throw new IllegalStateException("mods.toml names no modId");
            modId = m.group(1);
            List<Class<?>> classes = modClasses(Path.of(toml.toURI()).getParent().getParent());
            IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
            for (Class<?> c : classes) {
                Mod a = c.getAnnotation(Mod.class);
                if (a != null && a.value().equals(modId)) mod = c.getDeclaredConstructor().newInstance();
            }
            if (mod == null) throw new IllegalStateException("No @Mod class for " + modId);
            for (Class<?> c : classes) {
                Mod.EventBusSubscriber s = c.getAnnotation(Mod.EventBusSubscriber.class);
                if (s != null && (s.modid().isEmpty() || s.modid().equals(modId))) (s.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
            }
            for (IForgeRegistry<?> r : RegisterEvent.all()) modBus.post(new RegisterEvent(r));
            modBus.post(new EntityAttributeCreationEvent(LivingEntity.DEFAULT_ATTRIBUTES));
            modBus.post(new RegisterCapabilitiesEvent());
            loadConfigs();
            modBus.post(new FMLCommonSetupEvent());
            modBus.post(new FMLClientSetupEvent());
            ClientHost.setup(modBus);
            for (Class<?> c : classes) if (c.isAnnotationPresent(JeiPlugin.class)) jeiInfo = ClientHost.runJei((IModPlugin) c.getDeclaredConstructor().newInstance());
        }
        server = new MinecraftServer();
        player = null;
        Minecraft.m_91087_().f_91074_ = null;
        Minecraft.m_91087_().m_91152_(null);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.dispatcher));
    }

    private static List<Class<?>> modClasses(Path root) throws IOException, ClassNotFoundException {
        List<Class<?>> out = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path f : files.filter(p -> p.toString().endsWith(".class")).toList()) {
                String name = root.relativize(f).toString().replace(java.io.File.separatorChar, '.').replaceAll("\\.class$", "");
                if (!name.matches("(net\\.minecraft|com\\.mojang|mezz)\\..*|ValnolixExample.*")) out.add(Class.forName(name, false, Host.class.getClassLoader()));
            }
        }
        return out;
    }

    /** Reads config/<modid>-<type>.toml (defaults when absent) and tells the mod. */
    public static void loadConfigs() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        for (ModConfig c : ModLoadingContext.get().configs) {
            c.getSpec().load(configDir.resolve(modId + "-" + c.getType().name().toLowerCase() + ".toml"));
            modBus.post(new ModConfigEvent.Loading(c));
        }
    }

    public static ServerPlayer login(String name, int permissionLevel) {
        ServerLevel level = server.m_129783_();
        ServerPlayer p = new ServerPlayer(server, level, name);
        if (server.playerData.containsKey(name)) p.m_20258_(server.playerData.get(name));
        p.permissionLevel = permissionLevel;
        // Moving to (0.5, ground, 0.5) after loading saved data puts the player there on every
        // login, where the game keeps the saved position.
        p.m_7678_(0.5, Level.GROUND, 0.5, 0, 0);
        level.m_7967_(p);
        player = p;
        Minecraft.m_91087_().f_91074_ = new LocalPlayer(p);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
        return p;
    }

    public static void logout(ServerPlayer p) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(p));
        server.playerData.put(p.m_7755_().getString(), p.m_20240_(new net.minecraft.nbt.CompoundTag()));
        p.m_9236_().removeEntity(p);
        if (p == player) { player = null; Minecraft.m_91087_().f_91074_ = null; }
    }

    public static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            for (ServerLevel level : server.m_129785_()) level.tick();
            for (ServerLevel level : server.m_129785_()) for (ServerPlayer p : level.m_6907_()) {
                MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, p));
                p.f_19797_++;
                p.m_8119_();
                MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p));
            }
            if (Minecraft.m_91087_().f_91074_ != null) Minecraft.m_91087_().f_91074_.sync();
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            Minecraft.m_91087_().tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        }
    }

    public static int command(ServerPlayer p, String line) {
        try {
            return server.dispatcher.execute(line.startsWith("/") ? line.substring(1) : line, new CommandSourceStack(p, p.permissionLevel));
        } catch (CommandSyntaxException e) {
            p.m_213846_(Component.m_237113_("§c" + e.getMessage()));
            return 0;
        }
    }

    public static void chat(ServerPlayer p, String text) {
        if (!MinecraftForge.EVENT_BUS.post(new ServerChatEvent(p, text)))
            p.m_284548_().m_6907_().forEach(other -> other.m_213846_(Component.m_237113_("<" + p.m_7755_().getString() + "> " + text)));
    }

    public static InteractionResultHolder<ItemStack> useItem(Player p, InteractionHand hand) {
        // No RightClickItem event is posted first, unlike the game, where cancelling that event
        // stops the use.
        return p.m_21120_(hand).m_41720_().m_7203_(p.m_9236_(), p, hand);
    }

    public static InteractionResult useBlock(Player p, InteractionHand hand, BlockPos pos) {
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(p, hand, pos))) return InteractionResult.FAIL;
        BlockState state = p.m_9236_().m_8055_(pos);
        // The block's own result is returned as is; the game tries the held item's use on the
        // block when the block passes.
        return state.m_60734_().m_6227_(state, p.m_9236_(), pos, p, hand, new BlockHitResult(false, pos));
    }

    public static void attackBlock(Player p, BlockPos pos) {
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(p, pos))) return;
        BlockState state = p.m_9236_().m_8055_(pos);
        state.m_60734_().m_6256_(state, p.m_9236_(), pos, p);
    }

    /** A player mines a block: refused when the break speed is cancelled or 0, or the break event is cancelled. */
    public static boolean breakBlock(Player p, BlockPos pos) {
        Level level = p.m_9236_();
        BlockState state = level.m_8055_(pos);
        if (!p.m_7500_()) {
            // The speed event starts at 1.0 instead of the player's real dig speed from tool and
            // effects.
            PlayerEvent.BreakSpeed speed = new PlayerEvent.BreakSpeed(p, 1.0F, pos);
            if (MinecraftForge.EVENT_BUS.post(speed) || speed.getNewSpeed() <= 0 || state.m_60800_(level, pos) < 0) return false;
        }
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, p))) return false;
        state.m_60734_().m_5707_(level, pos, state, p);
        // The block turns to air with no drops, where the game drops items from a survival break.
        return level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    public static boolean placeBlock(Player p, BlockPos pos, BlockState state) {
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(p.m_9236_(), pos, p))) return false;
        return p.m_9236_().m_7731_(pos, state, 3);
    }

    /** Returns why the player could not sleep, or null when they sleep. */
    public static Player.BedSleepingProblem sleep(Player p) {
        PlayerSleepInBedEvent e = new PlayerSleepInBedEvent(p);
        MinecraftForge.EVENT_BUS.post(e);
        // Only the event's answer counts here; the game, when the event sets none, also checks
        // time of day, distance and nearby monsters.
        return e.getResultStatus();
    }

    /**
     * Only posts the event; no motion is applied, unlike the game's jump.
     */
    public static void jump(Player p) { MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(p)); }

    /**
     * Calls hurt directly, with no AttackEntityEvent, attack cooldown scaling or enchantment bonus
     * as in the game's attack.
     */
    public static boolean attack(Player p, Entity target, float damage) { return target.m_6469_(p.m_269291_().m_269075_(p), damage); }
}
