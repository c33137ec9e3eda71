/*
 * Drives a server through the Host harness to check the sanity mechanic end to end: drain and
 * recovery under light, weather, health, monsters, sprinting and pets; NBT persistence and config
 * loading; the hallucinations and block events at low sanity; and the spawnboss command and the
 * chat summon with its gates and countdown. Helpers build a cave around the player, measure one
 * second of change, and search nearby blocks, entities and sent title packets. Sanity moves every
 * tick, so the threshold loops reset it before each tick to keep it pinned at the value under
 * test.
 */
package com.valnolix;

import static org.junit.jupiter.api.Assertions.*;

import com.valnolix.client.ClientEffectsHandler;
import com.valnolix.entity.NightmareBossEntity;
import com.valnolix.entity.ShadowPlayerEntity;
import com.valnolix.entity.ValnolixEntity;
import com.valnolix.sanity.ISanity;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraftforge.fml.Host;
import org.junit.jupiter.api.Test;

class SanityTest extends HostTest {
    /** Puts the player in an air pocket at y=30 inside stone, with a light block of the given level above its head (0 = none). */
    private void cave(int light) {
        level.m_46597_(new BlockPos(0, 30, 0), Blocks.f_50016_.m_49966_());
        level.m_46597_(new BlockPos(0, 31, 0), light == 0 ? Blocks.f_50016_.m_49966_() : Blocks.f_152480_.m_49966_().m_61124_(LightBlock.f_153657_, light));
        player.m_6034_(0.5, 30, 0.5);
    }

    /** Sanity change over one second from 50. */
    private float perSecond() {
        // Starting every measurement at 50 leaves room for both gains and losses, so each call
        // reflects only the current conditions and not the previous call's result.
        sanity(player).setSanity(50);
        Host.tick(20);
        return sanity(player).getSanity() - 50;
    }

    /**
     * Scans a box that reaches r blocks out horizontally and 4 blocks up and down around the
     * player and returns the first match, or null. A chest counts only when its persistent data
     * carries the valnolixGhostChest flag, so ordinary chests are skipped.
     */
    private BlockPos find(Block block, int r) {
        for (BlockPos p : BlockPos.m_121940_(player.m_20183_().m_7918_(-r, -4, -r), player.m_20183_().m_7918_(r, 4, r)))
            if (level.m_8055_(p).m_60713_(block) && !(level.m_7702_(p) instanceof ChestBlockEntity c && !c.getPersistentData().m_128471_("valnolixGhostChest"))) return p.m_7949_();
        return null;
    }

    private <T extends net.minecraft.world.entity.Entity> List<T> near(Class<T> type) {
        return level.m_45976_(type, player.m_20191_().m_82400_(100));
    }

    private List<String> titles(ServerPlayer p) {
        // Keeps title and subtitle texts in the order they were sent. Every other packet maps to
        // an empty string and is filtered out, so an empty title would be dropped too.
        return p.f_8906_.sent.stream().map((Packet<?> k) -> k instanceof ClientboundSetTitleTextPacket t ? t.text().getString()
                : k instanceof ClientboundSetSubtitleTextPacket s ? s.text().getString() : "").filter(s -> !s.isEmpty()).toList();
    }

    @Test
    void configSetsDrainRate(@org.junit.jupiter.api.io.TempDir Path dir) throws Exception {
        // The old directory is restored and the configs reloaded in finally, so later tests run
        // with the defaults; the last assertion checks that the default drain of 0.3 is back.
        Path old = Host.configDir;
        Files.writeString(dir.resolve("valnolix-common.toml"), "sanityDrainRate = 2.0\n");
        try {
            Host.configDir = dir;
            Host.loadConfigs();
            assertEquals(2.0, ValnolixConfig.sanityDrainRate);
            // The file sets only sanityDrainRate, so the other keys must keep their defaults of
            // 0.5, true and 20.
            assertEquals(0.5, ValnolixConfig.sanityRecoverRate);
            assertTrue(ValnolixConfig.enableJumpscares);
            assertEquals(20, ValnolixConfig.valnolixSpawnThreshold);
            cave(0);
            // In total darkness the change per second equals the drain rate, so 2.0 gives -2 over
            // 20 ticks.
            assertEquals(-2f, perSecond(), 0.01f);
        } finally {
            Host.configDir = old;
            Host.loadConfigs();
        }
        assertEquals(0.3, ValnolixConfig.sanityDrainRate);
    }

    @Test
    void sanitySavedAndLoadedThroughNbt() {
        ISanity s = sanity(player);
        s.setSanity(37);
        s.setTicksSprinting(1234);
        CompoundTag tag = player.m_20240_(new CompoundTag());
        // The values are changed after saving, so the asserts prove that loading overwrote them.
        s.setSanity(100);
        s.setTicksSprinting(0);
        player.m_20258_(tag);
        assertEquals(37f, s.getSanity());
        assertEquals(1234, s.getTicksSprinting());
        // a tag without values loads the defaults
        ServerPlayer other = Host.login("other", 0);
        sanity(other).setSanity(10);
        // An empty compound under valnolix:sanity has no values, so loading it turns the other
        // player's 10 back into the default 100.
        tag.m_128469_("ForgeCaps").m_128365_("valnolix:sanity", new CompoundTag());
        other.m_20258_(tag);
        assertEquals(100f, sanity(other).getSanity());
    }

    @Test
    void sanityFallsInDarkRisesInLightReachesClient() {
        cave(0);
        sanity(player).setSanity(80);
        Host.tick(40);
        float dark = sanity(player).getSanity();
        // Two seconds at the default dark drain of 0.3 per second: 80 - 0.6 = 79.4. The
        // client-side value must already be equal.
        assertEquals(79.4f, dark, 0.01f);
        assertEquals(dark, ClientEffectsHandler.getClientSanity());
        ItemStack light = new ItemStack(ValnolixMod.FLASHLIGHT.get());
        player.m_150109_().m_6836_(player.m_150109_().f_35977_, light);
        Host.useItem(player, InteractionHand.MAIN_HAND);
        Host.tick(40);
        // With the flashlight in the selected slot and used, the next two seconds must gain
        // exactly 0.5 instead of draining.
        assertEquals(dark + 0.5f, sanity(player).getSanity(), 0.01f);
        assertEquals(sanity(player).getSanity(), ClientEffectsHandler.getClientSanity());
    }

    @Test
    void drainAndRecoveryChoices() {
        // Each call restarts at 50, but health, rain, time of day and position carry over, so
        // order matters: health is back to 20 before rain is tested, and the cave is entered only
        // after daytime is restored.
        assertEquals(0.125f, perSecond(), 0.005f); // daylight, full health
        player.m_21153_(15);
        assertEquals(0.0625f, perSecond(), 0.005f); // daylight, hurt
        player.m_21153_(5);
        // Low health adds 0.15 of drain to the hurt daylight gain: 0.0625 - 0.15 = -0.0875.
        assertEquals(0.0625f - 0.15f, perSecond(), 0.005f); // low health
        player.m_21153_(20);
        level.raining = true;
        assertEquals(0.025f, perSecond(), 0.005f); // rain
        level.raining = false;
        var zombie = EntityType.f_20501_.m_20615_(level);
        zombie.m_6034_(5, 64, 0);
        level.m_7967_(zombie);
        assertEquals(-0.125f, perSecond(), 0.005f); // monster near
        zombie.m_146870_();
        level.dayTime = 15000;
        assertEquals(-0.3f, perSecond(), 0.005f); // night: sky light minus darkening
        level.dayTime = 1000;
        cave(7); // block light 6: neither dark nor bright
        assertEquals(0f, perSecond(), 0.001f);
        player.m_6858_(true);
        assertEquals(-0.15f, perSecond(), 0.005f); // sprinting in dim light
        player.m_6858_(false);
        cave(0);
        // A minimal tamable type built with the id wolf. In the unlit cave an unowned one leaves
        // the full drain of 0.3, while making the player its owner halves it to 0.15.
        EntityType<TamableAnimal> wolf = EntityType.Builder.<TamableAnimal>m_20704_((t, l) -> new TamableAnimal(t, l) {}, MobCategory.CREATURE).m_20712_("wolf");
        TamableAnimal pet = wolf.m_20615_(level);
        pet.m_6034_(2.5, 30, 0.5);
        level.m_7967_(pet);
        assertEquals(-0.3f, perSecond(), 0.005f); // a pet nobody owns
        pet.m_21816_(player.m_20148_());
        assertEquals(-0.15f, perSecond(), 0.005f); // own pet
    }

    @Test
    void blindedAtZeroSanity() {
        cave(0);
        sanity(player).setSanity(0);
        Host.tick(1);
        assertTrue(player.m_21023_(MobEffects.f_19610_));
    }

    @Test
    void lowSanityThresholds() {
        cave(7);
        // 3000 ticks pinned at 21 must spawn no Valnolix, yet up to 12000 ticks at 20 must spawn
        // one, so the threshold of 20 is inclusive.
        for (int i = 0; i < 3000; i++) { sanity(player).setSanity(21); Host.tick(1); }
        assertTrue(near(ValnolixEntity.class).isEmpty());
        for (int i = 0; i < 12000 && near(ValnolixEntity.class).isEmpty(); i++) { sanity(player).setSanity(20); Host.tick(1); }
        assertFalse(near(ValnolixEntity.class).isEmpty(), "Valnolix at the threshold");
        near(ValnolixEntity.class).forEach(e -> e.m_146870_());
        // While pinned at zero the player steps between z 0.5, 1.5 and 2.5 (i % 3); an illusion
        // must then appear within 8 blocks.
        for (int i = 0; i < 1000 && near(ShadowPlayerEntity.class).isEmpty(); i++) { sanity(player).setSanity(0); player.m_6034_(0.5, 30, 0.5 + i % 3); Host.tick(1); }
        assertTrue(near(ShadowPlayerEntity.class).stream().anyMatch(e -> e.m_20270_(player) < 8), "illusion at 0");
        near(ShadowPlayerEntity.class).forEach(e -> e.m_146870_());
        player.m_6034_(0.5, 64, 0.5);
        for (int i = 0; i < 5000 && near(ShadowPlayerEntity.class).isEmpty(); i++) { sanity(player).setSanity(29); Host.tick(1); }
        assertFalse(near(ShadowPlayerEntity.class).isEmpty(), "shadow player below 30");
        BlockPos ore = null, chest = null;
        // Pinned at 35, in steps of 80 ticks and for at most 600 steps, until both a ghost ore and
        // a flagged chest are found within 16 blocks.
        for (int i = 0; i < 600 && (ore == null || chest == null); i++) {
            sanity(player).setSanity(35);
            Host.tick(80);
            if (ore == null) ore = find(ValnolixMod.GHOST_ORE.get(), 16);
            if (chest == null) chest = find(Blocks.f_50087_, 16);
        }
        assertNotNull(ore);
        assertNotNull(chest);
        assertTrue(((ChestBlockEntity) level.m_7702_(chest)).getPersistentData().m_128471_("valnolixGhostChest"));
        // Using the ghost chest must fail, and the chest must be gone afterwards.
        assertEquals(InteractionResult.FAIL, Host.useBlock(player, InteractionHand.MAIN_HAND, chest));
        assertTrue(level.m_8055_(chest).m_60795_());
        // The player stands one block above the ore and two blocks off along z; five ticks later
        // the ore must have become f_50069_.
        player.m_6034_(ore.m_123341_() + 0.5, ore.m_123342_() + 1, ore.m_123343_() + 2.5);
        Host.tick(5);
        assertTrue(level.m_8055_(ore).m_60713_(Blocks.f_50069_));
    }

    @Test
    void testCommandsReachClientAndSpawnbossNeedsOp() {
        // Without an operator level the command returns 0 and spawns nothing; a login at level 2
        // gets 1, exactly one boss at x 0.5, z 5.5, and a reply.
        assertEquals(0, Host.command(player, "/spawnboss"));
        assertTrue(near(NightmareBossEntity.class).isEmpty());
        ServerPlayer op = Host.login("op", 2);
        assertEquals(1, Host.command(op, "/spawnboss"));
        List<NightmareBossEntity> bosses = near(NightmareBossEntity.class);
        assertEquals(1, bosses.size());
        assertEquals(5.5, bosses.get(0).m_20189_(), 1e-6);
        assertEquals(0.5, bosses.get(0).m_20185_(), 1e-6);
        assertTrue(told(op, "Nightmare Boss spawned!"));
    }

    @Test
    void blockEventsAtLowSanity() {
        cave(0);
        BlockPos stone = new BlockPos(1, 30, 0);
        // Each pass restores the block and breaks it again, up to 20000 times, until a break
        // leaves an item entity, which must be the disturbing note.
        for (int i = 0; i < 20000 && level.entities().stream().noneMatch(e -> e instanceof ItemEntity); i++) {
            level.m_46597_(stone, Blocks.f_50069_.m_49966_());
            Host.breakBlock(player, stone);
        }
        assertTrue(told(player, "strange note"));
        ItemEntity note = (ItemEntity) level.entities().stream().filter(e -> e instanceof ItemEntity).findFirst().get();
        assertTrue(note.m_32055_().m_150930_(ValnolixMod.DISTURBING_NOTE.get()));
        player.m_6034_(0.5, 64, 0.5);
        sanity(player).setSanity(30);
        BlockPos placed = new BlockPos(2, 64, 0);
        // At sanity 30 the block is placed again and again until sound f_12447_ plays; a f_50134_
        // block must then stand 17 to 26 blocks along x on z 0.
        for (int i = 0; i < 2000 && !level.sounds.contains(SoundEvents.f_12447_); i++) Host.placeBlock(player, placed, Blocks.f_50069_.m_49966_());
        BlockPos mimic = find(Blocks.f_50134_, 26);
        assertTrue(mimic.m_123341_() >= 17 && mimic.m_123341_() <= 26 && mimic.m_123343_() == 0);
        level.m_46597_(placed, Blocks.f_50166_.m_49966_());
        for (int i = 0; i < 500 && !level.sounds.contains(SoundEvents.f_12627_); i++) Host.useBlock(player, InteractionHand.MAIN_HAND, placed);
        assertTrue(level.sounds.contains(SoundEvents.f_12627_));
    }

    @Test
    void chatComeSummonsBossAfterCountdown() {
        Host.chat(player, "come");
        // Without the valnolixDefeated flag the chat gets only a refusal; with it set, "come to
        // me" starts the summon.
        assertTrue(told(player, "defeat the Valnolix at least once first"));
        persisted(player).m_128379_("valnolixDefeated", true);
        Host.chat(player, "come to me");
        assertTrue(told(player, "You whispered into the dark"));
        // The boss arrives after exactly 100 ticks, none at 99 and one at 100, while the titles
        // count down from 4 to 1 and then announce the arrival.
        Host.tick(99);
        assertTrue(near(NightmareBossEntity.class).isEmpty());
        Host.tick(1);
        assertEquals(1, near(NightmareBossEntity.class).size());
        assertEquals(List.of("§4§lTHE NIGHTMARE", "§cis coming in 4...", "§4§lTHE NIGHTMARE", "§cis coming in 3...",
                "§4§lTHE NIGHTMARE", "§cis coming in 2...", "§4§lTHE NIGHTMARE", "§cis coming in 1...",
                "§4§l... HE IS HERE ...", "§cThe Nightmare Boss has arrived."), titles(player));
        Host.tick(20);
        // One second after the arrival the reply asks to wait 59 more seconds.
        Host.chat(player, "come");
        assertTrue(told(player, "Try again in 59 seconds."));
    }

    @Test
    void chatSummonGates() {
        persisted(player).m_128379_("valnolixDefeated", true);
        // Upper-case COME starts a summon as well, so the next "come" is refused as already
        // approaching; ritualCompleted then refuses with its own message.
        Host.chat(player, "COME");
        Host.chat(player, "come");
        assertTrue(told(player, "Something is already approaching"));
        persisted(player).m_128379_("ritualCompleted", true);
        Host.chat(player, "come");
        assertTrue(told(player, "The nightmare has already passed."));
        ServerPlayer other = Host.login("gatesOther", 0);
        persisted(other).m_128379_("valnolixDefeated", true);
        // A boss placed at x 60 makes the second player's summon refused as already near.
        NightmareBossEntity boss = ValnolixMod.NIGHTMARE_BOSS.get().m_20615_(level);
        boss.m_6034_(60, 64, 0);
        level.m_7967_(boss);
        Host.chat(other, "come");
        assertTrue(told(other, "The Nightmare Boss is already near!"));
    }
}
