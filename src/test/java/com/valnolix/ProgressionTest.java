/*
 * Plays through the mod's progression on a hosted server. Covered are sleep turning into
 * nightmares, their three stages and every way out, and the ritual altar and dark mine placed at
 * first login. Also covered are the mine's sealed rooms and barricades, the ritual defended at the
 * altar, the portal into the realm and the realm's three altars that shield the heart until it is
 * broken. at() reads back positions stored at login from persisted data, and step() teleports and
 * ticks once so position-driven handlers react before each check. The nightmare stages sit near
 * 30000, 31000 and 32000 and the realm near 40000, so those coordinates appear as fixed values.
 */
package com.valnolix;

import static org.junit.jupiter.api.Assertions.*;

import com.valnolix.block.AncientAltarBlock;
import com.valnolix.client.ClientEffectsHandler;
import com.valnolix.entity.ValnolixEntity;
import com.valnolix.sanity.NightmareManager;
import com.valnolix.world.ValnolixRealmManager;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.client.ClientHost;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.Host;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class ProgressionTest extends HostTest {
    /**
     * The refusal that troubled sleep returns, both when the nightmare starts and when sleep is
     * denied.
     */
    private static final Player.BedSleepingProblem OTHER = Player.BedSleepingProblem.OTHER_PROBLEM;

    /**
     * Reads a position stored at first login as three persisted ints named by the key plus X, Y
     * and Z.
     */
    private BlockPos at(String k) { return new BlockPos(persisted(player).m_128451_(k + "X"), persisted(player).m_128451_(k + "Y"), persisted(player).m_128451_(k + "Z")); }
    /**
     * Teleports and then ticks once, so handlers that react to where the player stands run before
     * the next check.
     */
    private void step(double x, double y, double z) { player.m_6034_(x, y, z); Host.tick(1); }
    /**
     * Steps onto the centre of the block's top face.
     */
    private void step(BlockPos p) { step(p.m_123341_() + 0.5, p.m_123342_(), p.m_123343_() + 0.5); }
    /**
     * Positions are compared exactly, since teleports in these tests land on fixed half-block
     * coordinates.
     */
    private void standsAt(double x, double y, double z) { assertArrayEquals(new double[] {x, y, z}, new double[] {player.m_20185_(), player.m_20186_(), player.m_20189_()}); }
    private boolean is(BlockPos p, Block b) { return level.m_8055_(p).m_60713_(b); }
    private InteractionResult use(BlockPos p) { return Host.useBlock(player, InteractionHand.MAIN_HAND, p); }
    private void give(int slot, Supplier<Item> item) { player.m_150109_().m_6836_(slot, new ItemStack(item.get())); }
    /**
     * Deals 1000 damage to every mob within r of c except a Valnolix in observer mode, which the
     * ritual test expects to keep watching.
     */
    private void killAll(BlockPos c, double r) { level.m_45976_(Mob.class, new AABB(c).m_82400_(r)).stream().filter(m -> !(m instanceof ValnolixEntity v && v.isObserver())).forEach(m -> Host.attack(player, m, 1000)); }

    /** Sleeps at night (sanity 50, a 20% chance) until the nightmare takes the player; returns the last answer. */
    private Player.BedSleepingProblem dream() {
        // 14000 is night, when sleep can turn into a nightmare.
        level.dayTime = 14000;
        sanity(player).setSanity(50);
        Player.BedSleepingProblem r = null;
        // Makes up to 2000 attempts. If none enters the nightmare, the last answer is returned
        // anyway, and the caller's later checks fail.
        for (int i = 0; i < 2000 && !NightmareManager.isPlayerInNightmare(player); i++) r = Host.sleep(player);
        return r;
    }

    @Test
    void sleepingMayBringTheNightmareOrNoSleep() {
        level.dayTime = 14000;
        // At sanity 10 every attempt is refused. A nightmare that starts is exited at once, so the
        // loop keeps trying until the "cannot sleep" outcome appears.
        sanity(player).setSanity(10);
        for (int i = 0; i < 2000 && !told(player, "You cannot sleep... the shadows are watching."); i++) {
            assertEquals(OTHER, Host.sleep(player));
            if (NightmareManager.isPlayerInNightmare(player)) NightmareManager.exitNightmare(player, false);
        }
        // The denied sleep also applies three effects.
        assertTrue(player.m_21023_(MobEffects.f_19610_) && player.m_21023_(MobEffects.f_216964_) && player.m_21023_(MobEffects.f_19597_));
        // A later sleep at sanity 50 reaches stage 1 of the nightmare.
        assertEquals(OTHER, dream());
        assertTrue(told(player, "Stage 1: The Swapped Maze"));
    }

    @Test
    void sleepAtDayOrWithSanity60IsUntroubled() {
        sanity(player).setSanity(10);
        // In the default daytime, null means sleep is allowed untroubled even at sanity 10.
        assertNull(Host.sleep(player)); // day
        level.dayTime = 14000;
        sanity(player).setSanity(60);
        // 200 night attempts at 60 are all allowed, with no nightmare and no message.
        for (int i = 0; i < 200; i++) assertNull(Host.sleep(player));
        assertFalse(NightmareManager.isPlayerInNightmare(player));
        assertTrue(player.messages.isEmpty());
    }

    @Test
    void nightmareStagesLeadBackWithSanity() {
        // A distinctive start point, so that the return at the end can be checked against it.
        player.m_6034_(7.5, 64, 3.5);
        dream();
        BlockPos feet = player.m_20183_();
        assertTrue(is(feet.m_7495_(), Blocks.f_50074_));
        // Stage 1 puts the player at y 221 on a floor block in adventure mode, where breaking the
        // floor and placing blocks both fail.
        assertEquals(221, feet.m_123342_());
        assertEquals(GameType.ADVENTURE, player.f_8941_.m_9290_());
        assertFalse(Host.breakBlock(player, feet.m_7495_()));
        assertFalse(Host.placeBlock(player, feet, Blocks.f_50069_.m_49966_()));
        assertTrue(is(feet.m_7495_(), Blocks.f_50074_) && level.m_8055_(feet).m_60795_());
        step(30028.5, 221, 30008.5); // the emerald block
        standsAt(31002.5, 221, 31002.5);
        // Three blocks ahead of the stage 2 arrival point, open at first.
        BlockPos behind = new BlockPos(31005, 221, 31002);
        assertTrue(level.m_8055_(behind).m_60795_());
        step(31010.5, 221, 31002.5);
        // Moving further on closes it behind the player.
        assertTrue(is(behind, Blocks.f_50752_));
        step(31115.5, 222, 31002.5); // the exit block
        standsAt(32001.5, 221, 32001.5);
        assertTrue(told(player, "Stage 3: The Maze of Trials"));
        assertTrue(is(new BlockPos(32020, 222, 32020), Blocks.f_50752_) && level.m_8055_(new BlockPos(32021, 222, 32021)).m_60795_()); // 21x21
        // Sanity just before the shrine, to check that the shrine adds 30 within half a point.
        float s = sanity(player).getSanity();
        step(32019.5, 222, 32019.5); // the redstone shrine
        // The shrine returns the player to where they stood before the dream, in survival and out
        // of the nightmare.
        standsAt(7.5, 64, 3.5);
        assertEquals(GameType.SURVIVAL, player.f_8941_.m_9290_());
        assertFalse(NightmareManager.isPlayerInNightmare(player));
        assertEquals(s + 30, sanity(player).getSanity(), 0.5);
        assertTrue(told(player, "You conquered the nightmare!"));
    }

    @Test
    void aSecondDreamerFindsTheMazeAsTheFirstLeftIt() {
        NightmareManager.teleportToNightmare(player);
        NightmareManager.switchToStage(player, 3);
        // Stage 3's maze covers 21 by 21 cells from this corner at y 221.
        BlockPos m = new BlockPos(32000, 221, 32000);
        // Cell i maps to x offset i / 21 and z offset i % 21, 441 cells in all, each recorded as
        // open or not.
        Supplier<List<Boolean>> maze = () -> java.util.stream.IntStream.range(0, 441).mapToObj(i -> level.m_8055_(m.m_7918_(i / 21, 0, i % 21)).m_60795_()).toList();
        List<Boolean> first = maze.get();
        ServerPlayer second = Host.login("second", 0);
        NightmareManager.teleportToNightmare(second);
        NightmareManager.switchToStage(second, 3);
        // The second dreamer's stage 3 must not rebuild the maze into a different layout.
        assertEquals(first, maze.get());
        Host.logout(second); // both wake up, leaving the nightmare free for the next test
        Host.logout(player);
    }

    @Test
    void nightmareEndsOnFatalHitFallOrLogout() {
        dream();
        // The 100 damage is not applied. Instead the nightmare ends, and the player is back at
        // spawn with 2 health.
        assertFalse(player.m_6469_(player.m_269291_().m_269264_(), 100));
        standsAt(0.5, 64, 0.5);
        assertEquals(2, player.m_21223_());
        assertTrue(told(player, "You woke up from the nightmare"));
        dream();
        // An explosion beside the stage 1 position must leave the floor block under the player
        // intact.
        level.m_254849_(null, 30010, 221, 30010, 3, Level.ExplosionInteraction.BLOCK);
        assertTrue(is(player.m_20183_().m_7495_(), Blocks.f_50074_)); // the zone keeps its blocks
        step(30002.5, 200, 30008.5); // falling in stage 1 leads on to stage 2
        assertTrue(told(player, "Stage 2"));
        // Health is reset to 20 and 40 ticks are waited, so the stage change's cooldown ends
        // before the next fall.
        player.m_21153_(20);
        Host.tick(40); // transition cooldown
        // Dropping below stage 2's floor ends the nightmare: the player is back at spawn in
        // survival, with 6 of the 20 health lost.
        step(31002.5, 209, 31002.5);
        assertFalse(NightmareManager.isPlayerInNightmare(player));
        standsAt(0.5, 64, 0.5);
        assertEquals(14, player.m_21223_());
        assertEquals(GameType.SURVIVAL, player.f_8941_.m_9290_());
        dream();
        // Logging out mid-nightmare also ends it and puts the player back at spawn.
        Host.logout(player);
        assertFalse(NightmareManager.isPlayerInNightmare(player));
        standsAt(0.5, 64, 0.5);
    }

    @Test
    void firstLoginBuildsAltarAndMineOnce() {
        // Positions stored under "ritual" and "dungeon" at this player's first login.
        BlockPos altar = at("ritual"), mine = at("dungeon"), spawn = new BlockPos(0, 64, 0);
        double da = Math.sqrt(altar.m_123331_(spawn)), dm = Math.sqrt(mine.m_123331_(spawn));
        // The distances are squared, as the square roots above show, hence 120 * 120. The altar
        // lies 148 to 301 blocks from spawn, the mine 178 to 301, and they are more than 120
        // apart.
        assertTrue(da > 148 && da < 301 && dm > 178 && dm < 301 && mine.m_123331_(altar) > 120 * 120, da + " " + dm);
        assertTrue(is(altar, Blocks.f_50723_) && is(altar.m_7495_(), Blocks.f_50080_));
        assertTrue(is(mine, Blocks.f_50155_) && is(mine.m_122012_().m_7494_(), Blocks.f_50095_));
        // The first login also hands out the "Ritual Guide" book in slot 0.
        ItemStack book = player.m_150109_().m_8020_(0);
        assertEquals("Ritual Guide", book.m_41783_().m_128461_("title"));
        Host.logout(player);
        // Logging in again under the same name gives no second book and keeps both stored
        // positions.
        player = Host.login("firstLoginBuildsAltarAndMineOnce", 0);
        assertTrue(player.m_150109_().m_8020_(0).m_41619_());
        assertEquals(altar, at("ritual"));
        assertEquals(mine, at("dungeon"));
    }

    @Test
    void darkMineRoomsDoorsBarricadeAndChest() {
        // o is the mine's origin, offset from the stored entry, and room 1 and its door lie along
        // z from it.
        BlockPos o = at("dungeon").m_7918_(-5, -20, 1), door = o.m_7918_(5, 2, 8), room1 = o.m_7918_(5, 2, 4);
        assertEquals(1, java.util.stream.IntStream.range(1, 10) // the warning sign hangs on a wall, not on the way in from the shaft
            .filter(x -> is(o.m_7918_(x, 2, 1), Blocks.f_50158_) && !level.m_8055_(o.m_7918_(x, 2, 0)).m_60795_()).count());
        // Entering room 1 spawns two mobs and keeps its door sealed.
        step(room1);
        assertTrue(told(player, "Monsters are appearing!"));
        assertEquals(2, level.m_45976_(Mob.class, new AABB(room1).m_82400_(8)).size());
        assertEquals(InteractionResult.FAIL, use(door));
        assertTrue(told(player, "This door is sealed."));
        // The player is killed and revived mid-room. Returning to spawn must rebuild the lost
        // dungeon state with the door sealed again.
        player.m_6667_(player.m_269291_().m_269264_());
        player.revive();
        player.messages.clear();
        step(0.5, 64, 0.5); // respawned: the lost instance is rebuilt
        assertEquals(InteractionResult.FAIL, use(door));
        assertTrue(told(player, "This door is sealed."));
        step(room1);
        // Killing room 1's mobs and ticking once reports the room cleared and opens both halves of
        // the door.
        killAll(room1, 8);
        Host.tick(1);
        assertTrue(told(player, "Room 1 cleared!"));
        assertTrue(level.m_8055_(door).m_61143_(DoorBlock.f_52727_) && level.m_8055_(door.m_7494_()).m_61143_(DoorBlock.f_52727_));
        // A barricade is two stacked planks. It holds through 40 hits, and the 41st removes both
        // blocks.
        BlockPos plank = new BlockPos(3, 64, 3);
        level.m_7731_(plank, Blocks.f_50705_.m_49966_(), 3);
        level.m_7731_(plank.m_7494_(), Blocks.f_50705_.m_49966_(), 3);
        for (int i = 0; i < 40; i++) Host.attackBlock(player, plank);
        assertTrue(is(plank, Blocks.f_50705_));
        Host.attackBlock(player, plank);
        assertTrue(level.m_8055_(plank).m_60795_() && level.m_8055_(plank.m_7494_()).m_60795_());
        assertTrue(told(player, "Barricade broken!"));
        // Using the block at the far end summons a Valnolix that is marked in its persisted data
        // as the dungeon's.
        use(o.m_7918_(5, 2, 63));
        assertTrue(told(player, "... VALNOLIX ..."));
        assertTrue(level.m_45976_(ValnolixEntity.class, new AABB(o.m_7918_(5, 2, 59))).get(0).getPersistentData().m_128471_("isDungeonValnolix"));
    }

    @Test
    void dungeonRoomsTriggerInsideAndClearWithoutValnolix() {
        BlockPos o = at("dungeon").m_7918_(-5, -20, 1);
        step(o.m_7918_(5, 2, 10)); // corridor between room 1 and 2
        assertFalse(told(player, "Monsters are appearing!"));
        step(o.m_7918_(5, 2, 18));
        // Room 2 spawns four mobs and seals its door at z 22.
        assertEquals(4, level.m_45976_(Mob.class, new AABB(o.m_7918_(5, 2, 18)).m_82400_(8)).size());
        assertEquals(InteractionResult.FAIL, use(o.m_7918_(5, 2, 22)));
        // A Valnolix is put in room 2 before the mobs are killed. The room must still report
        // cleared after the player moves within it and a tick passes.
        ValnolixEntity v = ValnolixMod.VALNOLIX.get().m_20615_(level);
        v.m_6034_(o.m_123341_() + 4.5, o.m_123342_() + 2, o.m_123343_() + 18.5);
        level.m_7967_(v);
        killAll(o.m_7918_(5, 2, 18), 8);
        player.m_6034_(o.m_123341_() + 6.5, o.m_123342_() + 2, o.m_123343_() + 18.5);
        Host.tick(1);
        assertTrue(told(player, "Room 2 cleared!"));
        assertNotEquals(InteractionResult.FAIL, use(o.m_7918_(5, 2, 22)));
        BlockPos plank = new BlockPos(3, 64, 3);
        level.m_7731_(plank, Blocks.f_50705_.m_49966_(), 3);
        Host.attackBlock(player, plank); // a single plank is no barricade
        assertFalse(told(player, "Breaking the barricade"));
    }

    private void offerAltar(BlockPos altar, String answer) {
        // Clears the messages first, so the check sees only the reply to this single use.
        player.messages.clear();
        use(altar);
        assertTrue(told(player, answer), answer + " " + player.messages);
    }

    @Test
    void ritualNeedsDefeatEssenceRelicAndCoreAndFailsFarAway() {
        BlockPos altar = at("ritual");
        step(altar.m_123341_() + 2.5, altar.m_123342_(), altar.m_123343_() + 0.5);
        give(0, ValnolixMod.NIGHTMARE_ESSENCE);
        give(5, ValnolixMod.DARK_RELIC);
        give(6, ValnolixMod.NIGHTMARE_CORE);
        // With all three items in place, the first refusal is for the missing defeat flag.
        offerAltar(altar, "You must defeat the Valnolix first!");
        persisted(player).m_128379_("valnolixDefeated", true);
        // Holding slot 1 instead of the essence in slot 0 gives the hand refusal. Each later step
        // removes one item to reach the next refusal, following the order in which the altar
        // checks them.
        player.m_150109_().f_35977_ = 1;
        offerAltar(altar, "You must hold Nightmare Essence in your hand");
        player.m_150109_().f_35977_ = 0;
        player.m_150109_().m_6836_(5, ItemStack.f_41583_);
        offerAltar(altar, "You must have a Dark Relic");
        give(5, ValnolixMod.DARK_RELIC);
        player.m_150109_().m_6836_(6, ItemStack.f_41583_);
        offerAltar(altar, "You must have a Nightmare Core");
        give(6, ValnolixMod.NIGHTMARE_CORE);
        offerAltar(altar, "DEFEND THE RITUAL!");
        // A started ritual takes the essence, relic and core from slots 0, 5 and 6.
        assertTrue(player.m_150109_().m_8020_(0).m_41619_() && player.m_150109_().m_8020_(5).m_41619_() && player.m_150109_().m_8020_(6).m_41619_());
        offerAltar(altar, "The ritual is already active!");
        // 76 blocks east of the altar is too far and the ritual fails. Since the items are gone,
        // the next offer asks for essence again.
        step(altar.m_123341_() + 76.5, altar.m_123342_(), altar.m_123343_() + 0.5);
        assertTrue(told(player, "You wandered too far from the altar! The ritual has failed."));
        step(altar.m_123341_() + 2.5, altar.m_123342_(), altar.m_123343_() + 0.5);
        offerAltar(altar, "You must hold Nightmare Essence in your hand");
    }

    @Test
    void ritualDefendedOpensTheRift() {
        BlockPos altar = at("ritual");
        persisted(player).m_128379_("valnolixDefeated", true);
        give(0, ValnolixMod.NIGHTMARE_ESSENCE);
        give(5, ValnolixMod.DARK_RELIC);
        give(6, ValnolixMod.NIGHTMARE_CORE);
        step(altar.m_123341_() + 2.5, altar.m_123342_(), altar.m_123343_() + 0.5);
        offerAltar(altar, "DEFEND THE RITUAL!");
        ValnolixEntity watcher = null;
        double x = 0;
        // Runs up to 2400 ticks until completion, killing every non-observer mob near the altar
        // each tick.
        for (int t = 0, watched = 0; t < 2400 && !told(player, "RITUAL COMPLETE!"); t++) {
            Host.tick(1);
            if (watcher == null) {
                // The first Valnolix within 40 blocks is taken as the watcher. Its x is recorded
                // and sent packets are cleared, so the later check sees only new ones.
                watcher = level.m_45976_(ValnolixEntity.class, new AABB(altar).m_82400_(40)).stream().findFirst().orElse(null);
                x = watcher == null ? 0 : watcher.m_20185_();
                player.f_8906_.sent.clear();
            } else if (++watched == 40) { // the observer at 10 s left still only watches
                // After 40 further ticks it must still be an observer, not removed and at the same
                // x. No title packet may have gone to the player.
                assertTrue(watcher.isObserver() && !watcher.m_213877_() && watcher.m_20185_() == x);
                assertFalse(player.f_8906_.sent.stream().anyMatch(p -> p instanceof ClientboundSetTitleTextPacket));
            }
            killAll(altar, 40); // the player defends the altar
        }
        assertNotNull(watcher);
        assertTrue(told(player, "RITUAL COMPLETE!"), "" + player.messages);
        // Completion places the portal block above the altar and sets "riftOpened".
        assertTrue(is(altar.m_7494_(), ValnolixMod.VALNOLIX_PORTAL.get()));
        assertTrue(persisted(player).m_128471_("riftOpened"));
    }

    @Test
    void portalTakesToTheRealmEvery5Seconds() {
        // A fixed game time, so the portal cooldown counts from a known tick.
        level.gameTime = 1000;
        level.m_7731_(new BlockPos(3, 64, 0), ValnolixMod.VALNOLIX_PORTAL.get().m_49966_(), 3);
        step(3.5, 64, 0.5);
        // The portal moves the player to the realm's arrival point.
        standsAt(40000.5, 201, 40010.5);
        assertTrue(told(player, "You are pulled through the rift"));
        // Back on the portal straight away, the player stays through the cooldown and is pulled
        // again one tick later.
        step(3.5, 64, 0.5);
        Host.tick(99);
        standsAt(3.5, 64, 0.5); // 100 ticks: still cooling down
        Host.tick(1);
        standsAt(40000.5, 201, 40010.5);
    }

    @ParameterizedTest
    @ValueSource(booleans = {false, true})
    void realmAltarsShieldTheHeartUntilPurified(boolean byRift) throws Exception {
        persisted(player).m_128379_("valnolixDefeated", true);
        // Both the portal and the /test3 command must land at the same realm point.
        if (byRift) {
            level.gameTime = 1000;
            level.m_7731_(new BlockPos(3, 64, 0), ValnolixMod.VALNOLIX_PORTAL.get().m_49966_(), 3);
            step(3.5, 64, 0.5);
        } else assertEquals(1, Host.command(player, "/test3"));
        standsAt(40000.5, 201, 40010.5);
        BlockPos c = new BlockPos(40000, 200, 40000), heart = c.m_7494_();
        // The three altar positions around the heart, which sits one block above the realm's
        // centre.
        List<BlockPos> altars = List.of(c.m_7918_(-6, 1, 4), c.m_7918_(6, 1, 4), c.m_7918_(0, 1, -7));
        for (int n = 0; n <= 3; n++) {
            if (n == 2) { // the server restarts: what it kept in memory is gone, the realm's blocks stay
                var realms = ValnolixRealmManager.class.getDeclaredField("REALMS");
                realms.setAccessible(true);
                ((java.util.Map<?, ?>) realms.get(null)).clear();
            }
            if (n < 3) {
                // While fewer than three altars are active, attacking the heart shows the shield
                // with the current count and the break speed event drops to 0. Breaking also
                // fails, and the heart remains.
                Host.attackBlock(player, heart);
                assertTrue(told(player, "protected by a dark shield! (Active Altars: " + n + "/3)"));
                PlayerEvent.BreakSpeed speed = new PlayerEvent.BreakSpeed(player, 1, heart);
                MinecraftForge.EVENT_BUS.post(speed);
                assertEquals(0, speed.getNewSpeed());
                assertFalse(Host.breakBlock(player, heart));
                assertTrue(is(heart, ValnolixMod.HEART_OF_NIGHTMARE.get()));
            }
            // n = 3 offers the last altar a second time, and it must answer that it is already
            // active.
            BlockPos a = altars.get(Math.min(n, 2));
            // Removes existing lightning so the check below sees only a bolt from this activation.
            // A repeated activation must bring none.
            level.entities().stream().filter(e -> e instanceof LightningBolt).forEach(level::removeEntity);
            offerAltar(a, n < 3 ? "Ancient Altar activated! (" + (n + 1) + "/3)" : "This altar is already active.");
            assertTrue(level.m_8055_(a).m_61143_(AncientAltarBlock.ACTIVE));
            // An active altar emits block light 10.
            assertEquals(10, level.m_45517_(LightLayer.BLOCK, a));
            assertEquals(n < 3, level.entities().stream().anyMatch(e -> e instanceof LightningBolt));
        }
        Host.attackBlock(player, heart);
        assertTrue(told(player, "The shield is broken!"));
        // Sanity is set to 30 first, so the check after the break shows the heart restoring 100 on
        // both server and client.
        Host.command(player, "/sanity 30");
        assertEquals(30, ClientEffectsHandler.getClientSanity());
        // With all altars active the heart breaks, which sets "ritualCompleted".
        assertTrue(Host.breakBlock(player, heart));
        assertTrue(persisted(player).m_128471_("ritualCompleted"));
        assertEquals(100, sanity(player).getSanity());
        assertEquals(100, ClientEffectsHandler.getClientSanity());
        Host.tick(600); // standing still where the way back left them
        // The way back ends at x 4.5 after the portal and at 0.5 after the command.
        standsAt(byRift ? 4.5 : 0.5, 64, 0.5);
        boolean drawn = false;
        // Renders up to 100 frames until one shows "WORLD PURIFIED".
        for (int f = 0; f < 100 && !drawn; f++) drawn = ClientHost.renderFrame(320, 240).texts().contains("WORLD PURIFIED");
        assertTrue(drawn);
        // After purification, chatting "come" gets the reply that the nightmare has passed.
        Host.chat(player, "come");
        assertTrue(told(player, "The nightmare has already passed."));
    }
}
