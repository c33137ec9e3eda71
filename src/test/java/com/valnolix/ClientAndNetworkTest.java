/*
 * JUnit tests that drive the client and network behaviour through Host and ClientHost. They
 * advance server ticks, send packets either way, press keys and click screens, then inspect the
 * recorded draws, texts, chat messages and item stacks. The helpers spawn a Valnolix with its
 * behaviour already set, place items in inventory slots, render a 427 by 240 frame and read which
 * Simon Says command the HUD shows. Each test keeps its own order of steps: it changes state
 * first, ticks so the handlers run, then renders or asserts.
 */
package com.valnolix;

import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.glfw.GLFW.*;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;
import com.valnolix.client.*;
import com.valnolix.client.gui.ValnolixCombatScreen;
import com.valnolix.client.renderer.*;
import com.valnolix.entity.*;
import com.valnolix.horror.*;
import com.valnolix.network.*;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraftforge.client.ClientHost;
import net.minecraftforge.fml.Host;
import org.junit.jupiter.api.Test;

class ClientAndNetworkTest extends HostTest {
    /**
     * Index order is the command type the Simon Says tests use: 0 stand still, 1 look down, 2 stop
     * running, 3 jump, 4 crouch.
     */
    static final List<String> SIMON = List.of("DON'T MOVE!", "LOOK DOWN!", "STOP RUNNING!", "JUMP!", "CROUCH!");

    static Minecraft mc() { return Minecraft.m_91087_(); }

    /**
     * The 240 height is the bound the combat test checks the FIGHT button against.
     */
    static GuiGraphics frame() { return ClientHost.renderFrame(427, 240); }

    /**
     * Matches both draw kind and exact ARGB colour, so a colour with a different alpha does not
     * count.
     */
    static boolean drawn(GuiGraphics g, String kind, int color) {
        return g.draws.stream().anyMatch(d -> d.kind().equals(kind) && d.color() == color);
    }

    /**
     * Round-trips a fresh entity through NBT to set InitializedBehavior before it is added, then
     * places it dx blocks along x from the player at y 64.
     */
    ValnolixEntity valnolix(double dx) {
        ValnolixEntity v = ValnolixMod.VALNOLIX.get().m_20615_(level);
        CompoundTag t = v.m_20240_(new CompoundTag());
        t.m_128379_("InitializedBehavior", true); // behaviour already chosen: not an observer, "DIE" mode
        v.m_20258_(t);
        v.m_6034_(player.m_20185_() + dx, 64, player.m_20189_());
        level.m_7967_(v);
        return v;
    }

    /**
     * Slot 40 is the offhand and 0 the first hotbar slot; the returned stack is what the tests
     * check for damage and count afterwards.
     */
    ItemStack give(int slot, Item item, int count) {
        ItemStack s = new ItemStack(item, count);
        player.m_150109_().m_6836_(slot, s);
        return s;
    }

    /**
     * Yields the SIMON index of the command drawn this frame, or -1 when none is drawn, since the
     * empty fallback is not in the list.
     */
    int simonCommand() { return SIMON.indexOf(frame().texts().stream().filter(SIMON::contains).findFirst().orElse("")); }

    @Test
    void clientSetupRegistersRenderersOverlaysAndReloadKey() {
        assertEquals(3, ClientHost.renderers().size());
        var r = (LivingEntityRenderer<?, ?>) ClientHost.renderer(ValnolixMod.VALNOLIX.get());
        assertInstanceOf(ValnolixRenderer.class, r);
        assertInstanceOf(ValnolixModel.class, r.m_7200_());
        assertInstanceOf(ShadowPlayerRenderer.class, ClientHost.renderer(ValnolixMod.SHADOW_PLAYER.get()));
        assertInstanceOf(NightmareBossRenderer.class, ClientHost.renderer(ValnolixMod.NIGHTMARE_BOSS.get()));
        assertEquals(List.of("sanity", "distance_tracker", "horror", "simon_says", "collection_challenge", "world_purified"),
                List.copyOf(ClientHost.overlays().keySet()));
        assertEquals(List.of(KeyInputHandler.RELOAD_KEY), ClientHost.keyMappings());
        assertEquals(GLFW_KEY_R, KeyInputHandler.RELOAD_KEY.getKey().m_84873_());
    }

    @Test
    void jeiInfoEntriesReadTheLangFile() {
        List<String> info = Host.jeiInfo.stream().map(Component::getString).toList();
        assertEquals(4, info.size());
        assertTrue(info.get(0).startsWith("Right-click to switch it on or off."));
        assertEquals("Drink it to restore 30 sanity. Found in chests of abandoned places.", info.get(1));
        assertTrue(info.get(2).startsWith("Dropped by the Valnolix"));
        assertTrue(info.get(3).startsWith("Sometimes found in the dark."));
    }

    @Test
    void reloadKeyRechargesHeldFlashlightFromBattery() {
        ItemStack light = give(0, ValnolixMod.FLASHLIGHT.get(), 1);
        light.m_41721_(200);
        ItemStack battery = give(7, ValnolixMod.BATTERY.get(), 2);
        InputConstants.setKeyDown(GLFW_KEY_R, true);
        InputConstants.setKeyDown(GLFW_KEY_R, false);
        Host.tick(1);
        assertEquals(0, light.m_41773_());
        assertEquals(1, battery.m_41613_());
        assertTrue(told(player, "Flashlight reloaded!"));
    }

    @Test
    void flashlightReloadRefusals() {
        // Walks through each refusal in turn: empty hand, a packet sent without the key, a full
        // flashlight held in the offhand, then no battery; damage stays 50 until a battery is
        // present.
        KeyInputHandler.RELOAD_KEY.click(); // nothing in hand: the client sends nothing
        Host.tick(1);
        assertTrue(player.messages.isEmpty());
        ValnolixPackets.sendToServer(new FlashlightReloadPacket()); // a server asked anyway refuses
        assertTrue(told(player, "You must hold the flashlight to reload it."));
        ItemStack light = give(40, ValnolixMod.FLASHLIGHT.get(), 1); // offhand
        KeyInputHandler.RELOAD_KEY.click();
        Host.tick(1);
        assertTrue(told(player, "already fully charged"));
        light.m_41721_(50);
        KeyInputHandler.RELOAD_KEY.click();
        Host.tick(1);
        assertTrue(told(player, "You don't have any batteries"));
        assertEquals(50, light.m_41773_());
        // In creative the reload still charges (50 to 0) while the single battery stays at count
        // 1.
        player.m_143403_(GameType.CREATIVE);
        ItemStack battery = give(20, ValnolixMod.BATTERY.get(), 1);
        KeyInputHandler.RELOAD_KEY.click();
        Host.tick(1);
        assertEquals(0, light.m_41773_());
        assertEquals(1, battery.m_41613_());
    }

    @Test
    void calmingSyrupRestoresSanityOnServerAndClient() {
        Host.command(player, "/sanity 20");
        ItemStack syrup = give(0, ValnolixMod.CALMING_SYRUP.get(), 2);
        Host.useItem(player, InteractionHand.MAIN_HAND);
        assertEquals(50f, sanity(player).getSanity());
        assertEquals(50f, ClientEffectsHandler.getClientSanity());
        assertEquals(1, syrup.m_41613_());
        player.m_143403_(GameType.CREATIVE);
        Host.useItem(player, InteractionHand.MAIN_HAND);
        assertEquals(80f, sanity(player).getSanity());
        assertEquals(1, syrup.m_41613_());
    }

    @Test
    void touchingValnolixOpensCombatScreenAndWinningEndsIt() {
        ValnolixEntity v = valnolix(2.6);
        for (int attempt = 0; attempt < 12 && !v.m_213877_(); attempt++) {
            v.m_6034_(player.m_20185_() + 2.6, 64, player.m_20189_());
            player.m_21153_(20);
            player.f_19797_ = 4; // the touch check runs every 5 ticks
            Host.tick(1);
            assertInstanceOf(ValnolixCombatScreen.class, mc().f_91080_);
            assertTrue(player.m_21023_(MobEffects.f_19609_));
            assertFalse(player.m_6469_(player.m_269291_().m_269425_(), 5f)); // attacks cancelled meanwhile
            // dodge by sweeping the heart left and right, and press FIGHT whenever it is offered
            for (int i = 0; i < 3000 && mc().f_91080_ != null; i++) {
                // Switches direction every 68 ticks: ticks 0 to 67 hold D, 68 to 135 hold A, and
                // so on.
                boolean right = i / 68 % 2 == 0;
                InputConstants.setKeyDown(GLFW_KEY_D, right);
                InputConstants.setKeyDown(GLFW_KEY_A, !right);
                Host.tick(1);
                GuiGraphics g = frame();
                List<String> texts = g.texts();
                // Clicks 2 pixels inside the drawn button, so the click goes to the position
                // actually rendered.
                g.draws.stream().filter(d -> "FIGHT".equals(d.text())).forEach(d -> { // press where it is drawn, on screen
                    assertTrue(d.y2() <= 240);
                    ClientHost.click(d.x() + 2, d.y() + 2);
                });
                // Clicking after COMBAT FAILED starts another try within the same round.
                if (texts.contains("COMBAT FAILED")) ClientHost.click(0, 0); // lost: try again
            }
            InputConstants.setKeyDown(GLFW_KEY_D, false);
            InputConstants.setKeyDown(GLFW_KEY_A, false);
        }
        // Winning must remove the Valnolix, close the screen, end combat, set valnolixDefeated,
        // and drop Nightmare Essence within 2 blocks of the player's box.
        assertTrue(v.m_213877_());
        assertNull(mc().f_91080_);
        assertFalse(ValnolixCombatManager.isInCombat(player));
        assertTrue(persisted(player).m_128471_("valnolixDefeated"));
        assertTrue(told(player, "You defeated the Valnolix!"));
        assertTrue(level.m_45976_(ItemEntity.class, player.m_20191_().m_82400_(2)).stream()
                .anyMatch(e -> e.m_32055_().m_41720_() == ValnolixMod.NIGHTMARE_ESSENCE.get()));
    }

    @Test
    void combatScreenKeepsTheFightThroughAResize() {
        ValnolixCombatManager.startCombat(player, valnolix(2));
        Host.tick(210); // the first wave is over: FIGHT is offered, or the fight is lost
        List<String> before = frame().texts();
        mc().f_91080_.m_6574_(mc(), 427, 240);
        assertEquals(before, frame().texts());
    }

    @Test
    void combatLossAndItsGuards() {
        ValnolixEntity v = valnolix(2);
        ValnolixCombatManager.startCombat(player, v);
        assertTrue(v.m_21525_());
        SimonSaysManager.triggerEvent(player); // no Simon Says during combat
        assertEquals(-1, simonCommand());
        ValnolixPackets.sendToServer(new CombatResultPacket(v.m_19879_(), false));
        assertEquals(8f, player.m_21223_());
        assertEquals(12, v.m_20270_(player), 0.01);
        assertFalse(v.m_21525_());
        assertFalse(v.m_213877_());
        assertFalse(player.m_21023_(MobEffects.f_19609_));
        assertTrue(told(player, "overwhelmed"));
        // With combat already over, a winning result is ignored: nothing is removed and nothing is
        // recorded.
        ValnolixPackets.sendToServer(new CombatResultPacket(v.m_19879_(), true)); // no combat: ignored
        assertFalse(v.m_213877_());
        assertFalse(persisted(player).m_128471_("valnolixDefeated"));
        v.setObserver(true);
        v.m_21557_(true);
        v.m_6034_(player.m_20185_() + 1, 64, player.m_20189_());
        // Five ticks reach the touch check, yet an observer next to the player must not start
        // combat.
        Host.tick(5); // an observer starts no combat
        assertFalse(ValnolixCombatManager.isInCombat(player));
    }

    @Test
    void simonSaysCommandOnHudAndObeyingRewards() {
        Host.command(player, "/sanity 50");
        SimonSaysManager.triggerEvent(player);
        int type = simonCommand();
        assertTrue(type >= 0);
        if (type == 1) player.m_146926_(60);
        if (type == 4) player.m_20260_(true);
        Host.tick(31);
        // The jump comes after 31 ticks, past the window in which the disobey test shows a jump
        // being ignored.
        if (type == 3) Host.jump(player);
        Host.tick(49);
        assertTrue(told(player, "SUCCESS! You obeyed the command."));
        assertEquals(55.5f, sanity(player).getSanity(), 0.6f);
        assertEquals(-1, simonCommand());
    }

    @Test
    void simonSaysDisobeyingEachCommandIsPunished() {
        for (int type = 0; type < 5; type++) {
            Host.command(player, "/sanity 50");
            player.m_21195_(MobEffects.f_19610_);
            for (int i = 0; i < 500 && simonCommand() != type; i++) SimonSaysManager.triggerEvent(player);
            Host.tick(5);
            // Type 3 fails because this jump at tick 5 falls within the grace period and no later
            // jump follows.
            if (type == 3) Host.jump(player); // a jump within the grace period does not count
            Host.tick(26);
            if (type == 0) player.m_6034_(player.m_20185_() + 1, 64, player.m_20189_());
            player.m_6858_(type == 2);
            Host.tick(49);
            player.m_6858_(false);
            assertTrue(told(player, "FAILED! You disobeyed: " + SIMON.get(type).replace("!", "")), SIMON.get(type));
            // Failing takes sanity from 50 to about 25.5 and applies the effect removed at the
            // start of the loop.
            assertEquals(25.5f, sanity(player).getSanity(), 0.6f, SIMON.get(type));
            assertTrue(player.m_21023_(MobEffects.f_19610_));
            player.messages.clear();
        }
    }

    @Test
    void horrorEffectsReachTheClientOverlay() {
        Host.command(player, "/test1");
        assertEquals(50, ClientEffectsHandler.silhouetteTimer);
        assertTrue(frame().draws.stream().anyMatch(d -> "valnolix:textures/entity/valnolix.png".equals(d.text())));
        Host.command(player, "/test2");
        assertEquals(18, ClientEffectsHandler.jumpscareTimer);
        assertEquals(0, ClientEffectsHandler.silhouetteTimer);
        assertTrue(drawn(frame(), "fill", 200 << 24 | 0x550000));
        Host.tick(18);
        assertFalse(drawn(frame(), "fill", 200 << 24 | 0x550000));
    }

    @Test
    void silhouetteChainsFollowTheFirst() {
        // Retriggers up to 500 times until a chain is rolled, then expects 1 to 3 more
        // silhouettes.
        for (int i = 0; i < 500 && ClientEffectsHandler.silhouetteChainRemaining == 0; i++) HorrorEffectHandler.triggerSilhouette(player);
        int chain = ClientEffectsHandler.silhouetteChainRemaining;
        assertTrue(chain >= 1 && chain <= 3);
        // After 15 ticks a chained silhouette of 45 ticks is running with one tick spent, and one
        // fewer remains in the chain.
        Host.tick(15);
        assertEquals(45, ClientEffectsHandler.silhouetteDuration);
        assertEquals(44, ClientEffectsHandler.silhouetteTimer);
        assertEquals(chain - 1, ClientEffectsHandler.silhouetteChainRemaining);
    }

    @Test
    void hudOverlaysDraw() {
        Host.command(player, "/sanity 40");
        assertEquals(40f, ClientEffectsHandler.getClientSanity());
        valnolix(30);
        ValnolixPackets.sendToPlayer(new ChallengeSyncPacket("Diamond", 3, 2400), player);
        List<String> texts = frame().texts();
        assertTrue(texts.containsAll(List.of("Sanity: 40%", "??? 30m ???", "COLLECTION", "3x Diamond", "02:00")), texts::toString);
    }

    @Test
    void overlayBranches() {
        // Bar width is sanity times 80 over 100: 60 gives 48 pixels in cyan and 40 gives 32 pixels
        // in amber.
        int[][] cases = {{60, 0xFF00E5FF}, {40, 0xFFFFAB00}};
        for (int[] c : cases) {
            Host.command(player, "/sanity " + c[0]);
            assertTrue(frame().draws.stream().anyMatch(d -> d.color() == c[1] && d.x2() - d.x() == c[0] * 80 / 100));
        }
        Host.command(player, "/sanity 10");
        GuiGraphics g = frame();
        // At 10 sanity either of the two red fills is accepted.
        assertTrue(drawn(g, "fill", 0xFFFF1744) || drawn(g, "fill", 0xFFB71C1C));
        assertTrue(drawn(g, "textShadow", 0xFFFF1744));
        Host.command(player, "/sanity 60");
        valnolix(30);
        assertFalse(frame().texts().contains("??? 30m ???")); // tracker only at sanity 50 or less
        // 600 ticks is 30 seconds, under a minute, so the timer is drawn red; after those 600
        // ticks the challenge panel is gone.
        ValnolixPackets.sendToPlayer(new ChallengeSyncPacket("Diamond", 3, 600), player);
        assertTrue(drawn(frame(), "textShadow", 0xFFFF1111)); // under a minute: red timer
        Host.tick(600);
        assertFalse(frame().texts().contains("COLLECTION"));
        WorldPurifiedOverlay.trigger();
        // The purified overlay counts rendered frames, not ticks; 241 frames end it.
        for (int i = 0; i < 241; i++) frame();
        assertFalse(WorldPurifiedOverlay.isActive());
    }

    @Test
    void renderersGiveTexturesScalesAndNameTags() {
        ValnolixEntity v = ValnolixMod.VALNOLIX.get().m_20615_(level);
        PoseStack pose = new PoseStack();
        assertEquals("valnolix:textures/entity/valnolix.png", ClientHost.renderer(ValnolixMod.VALNOLIX.get()).render(v, pose, rt -> null, 0).toString());
        assertEquals(1f, pose.scale()[0]);
        assertFalse(ClientHost.renderer(ValnolixMod.VALNOLIX.get()).showsName(v));
        var shadows = ClientHost.renderer(ValnolixMod.SHADOW_PLAYER.get());
        for (String name : new String[] {"Null", "Entity303", "Steve"}) {
            ShadowPlayerEntity s = ValnolixMod.SHADOW_PLAYER.get().m_20615_(level);
            s.m_6593_(Component.m_237113_(name));
            pose = new PoseStack();
            assertEquals("valnolix:textures/entity/shadow.png", shadows.render(s, pose, rt -> null, 0).toString());
            assertEquals(name.equals("Steve") ? 1f : 8f, pose.scale()[0], name);
            assertTrue(shadows.showsName(s));
        }
        var bossRenderer = (LivingEntityRenderer<NightmareBossEntity, ?>) ClientHost.renderer(ValnolixMod.NIGHTMARE_BOSS.get());
        EntityModel<?> model = bossRenderer.m_7200_();
        // Expected glow colour per boss phase; phase 3 only pins the red channel.
        float[][] glow = {{0.5f, 0f, 0.8f}, {0.9f, 0.1f, 0.1f}, {1f}};
        for (int phase = 1; phase <= 3; phase++) {
            NightmareBossEntity boss = ValnolixMod.NIGHTMARE_BOSS.get().m_20615_(level);
            CompoundTag t = boss.m_20240_(new CompoundTag());
            t.m_128405_("BossPhase", phase);
            boss.m_20258_(t);
            model.renders.clear();
            pose = new PoseStack();
            assertEquals("valnolix:textures/entity/shadow.png", bossRenderer.render(boss, pose, rt -> null, 0).toString());
            assertEquals(1.8f, pose.scale()[0], 1e-6);
            assertFalse(bossRenderer.showsName(boss));
            // The second recorded model render is the glow layer: colour, alpha 0.4, then the 1.8
            // body scale enlarged by 1.03.
            float[] layer = model.renders.get(1);
            for (int i = 0; i < glow[phase - 1].length; i++) assertEquals(glow[phase - 1][i], layer[i], 1e-6);
            assertEquals(0.4f, layer[3], 1e-6);
            assertEquals(1.8f * 1.03f, layer[4], 1e-5);
        }
    }
}
