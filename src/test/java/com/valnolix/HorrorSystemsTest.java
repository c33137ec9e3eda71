/*
 * Exercises the collection challenge, horror structure generation and the client's low-sanity
 * effects against a hosted server and client. Challenge tests start a challenge and read its goal
 * and timer off a rendered HUD frame. They then stock the challenge's chest or leave it empty, and
 * tick until that chest disappears, which marks the verdict. Structure tests read the centres kept
 * under "HorrorStructures" in the player's persisted data and search fixed chest offsets for the
 * Lost Log that names the dungeon entry. Client tests fill the hotbar with fixed stacks, set
 * client sanity directly and watch swapped slots, heartbeat sounds, debug text, screenshot pixels
 * and the post shader.
 */
package com.valnolix;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.platform.NativeImage;
import com.valnolix.client.ClientEffectsHandler;
import com.valnolix.dungeon.DungeonManager;
import com.valnolix.horror.CollectionChallengeManager;
import com.valnolix.world.HorrorStructureGenerator;
import java.util.*;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.client.ClientHost;
import net.minecraftforge.client.event.*;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.Host;
import org.junit.jupiter.api.Test;

/**
 * Each test inherits a freshly loaded host, a fresh player and the seeded random sources from
 * HostTest, so challenge timing and sanity values repeat from run to run.
 */
class HorrorSystemsTest extends HostTest {
    static final BlockPos CHEST = new BlockPos(0, 64, 2); // 2 ahead of a player facing south at the origin
    /**
     * Candidate goal items. The stocked-chest tests put 64 of each here, so any drawn goal up to
     * 64 is met. The counting test finds the drawn goal among them by comparing each item's
     * toString with the goal name, lowercased and with spaces turned to underscores.
     */
    static final Item[] TARGETS = {Items.f_42583_, Items.f_42500_, Items.f_42594_, Items.f_42584_, Items.f_42417_, Items.f_42415_};

    /** Starts a challenge; returns its goal as the HUD panel shows it ("16x Rotten Flesh"). */
    String start() {
        CollectionChallengeManager.startChallenge(player);
        // The panel lists "COLLECTION", then the goal line, then an mm:ss timer, and a fresh
        // challenge must show 03:00 or 05:00.
        List<String> hud = ClientHost.renderFrame(320, 240).texts();
        int i = hud.indexOf("COLLECTION");
        // If "COLLECTION" is absent, i is -1 and get(1) reads some other line, so this pattern
        // check fails and prints the whole HUD.
        assertTrue(hud.get(i + 2).matches("0[35]:00"), hud.toString());
        return hud.get(i + 1);
    }

    /**
     * Ticks until the challenge removes its chest or 6001 ticks pass. A 05:00 timer at 20 ticks a
     * second is 6000 ticks, so the limit is one tick beyond the longer timer.
     */
    void runOut() {
        for (int t = 0; t < 6001 && level.m_7702_(CHEST) != null; t++) {
            // Sanity is pinned at 50 every tick so the verdict's effect is measured from a known
            // base: success must leave 80, failure 0.
            sanity(player).setSanity(50);
            Host.tick(1);
        }
    }

    @Test
    void challengeRewardsFilledChestAndFailsEmptyOne() {
        String goal = start();
        // The sign stands on the neighbouring position. Its text must carry the "Bring me:" header
        // and the goal's item name, which is everything after the first space of the HUD goal
        // line.
        String sign = level.m_7702_(CHEST.m_122024_()).m_187482_().toString();
        assertTrue(sign.contains("Bring me:") && sign.contains(goal.substring(goal.indexOf(' ') + 1)), sign);
        ChestBlockEntity chest = (ChestBlockEntity) level.m_7702_(CHEST);
        // Slots 0 to 5 get a full stack of every candidate, so the goal is met whichever item and
        // count up to 64 were drawn.
        for (int i = 0; i < 6; i++) chest.m_6836_(i, new ItemStack(TARGETS[i], 64));
        runOut();
        assertTrue(told(player, "CHALLENGE COMPLETED!"));
        assertEquals(80, sanity(player).getSanity(), 0.5);
        // The reward is looked for as a dropped item entity within one block of the player's box:
        // a single stack of three Calming Syrup.
        assertTrue(level.m_45976_(ItemEntity.class, player.m_20191_().m_82400_(1)).stream()
            .anyMatch(e -> e.m_32055_().m_150930_(ValnolixMod.CALMING_SYRUP.get()) && e.m_32055_().m_41613_() == 3));
        // Completion also hides the HUD panel and removes the sign along with the chest.
        assertFalse(ClientHost.renderFrame(320, 240).texts().contains("COLLECTION"));
        assertNull(level.m_7702_(CHEST.m_122024_()));

        // The second challenge runs on the same player with its new chest left empty, so the timer
        // expires unmet.
        start();
        runOut();
        assertTrue(told(player, "CHALLENGE FAILED!"));
        assertEquals(0, sanity(player).getSanity());
        assertTrue(player.m_21023_(MobEffects.f_19610_) && player.m_21023_(MobEffects.f_19612_));
        // Failure spawns exactly three husks, counted within four blocks of the chest position.
        assertEquals(3, level.m_45976_(Husk.class, new AABB(CHEST).m_82400_(4)).size());
    }

    @Test
    void challengeCountsOnlyTheTargetItemAcrossStacks() {
        String goal = start();
        // n is one short of the goal. For a goal of 16, n is 15, split below into stacks of 7 and
        // 8 in slots 3 and 20.
        int n = Integer.parseInt(goal.substring(0, goal.indexOf('x'))) - 1;
        String name = goal.substring(goal.indexOf(' ') + 1).toLowerCase().replace(' ', '_');
        // get() throws if the goal names an item outside TARGETS, which fails the test.
        Item item = Arrays.stream(TARGETS).filter(i -> i.toString().equals(name)).findFirst().get();
        ChestBlockEntity chest = (ChestBlockEntity) level.m_7702_(CHEST);
        chest.m_6836_(3, new ItemStack(item, n / 2));
        chest.m_6836_(20, new ItemStack(item, n - n / 2));
        // A full stack of a different candidate. The second option is taken when the target is the
        // first one, so this stack never matches the goal and must not count toward it.
        chest.m_6836_(5, new ItemStack(item == Items.f_42415_ ? Items.f_42500_ : Items.f_42415_, 64));
        runOut();
        // For example, 15 of a 16 goal plus 64 of another item must not complete. The goal is
        // printed if it does.
        assertFalse(told(player, "COMPLETED"), goal);
    }

    @Test
    void challengeChestWithinReachJudgedWhereItStandsAndSparingOtherBlocks() {
        // The block six above CHEST covers the chest, and the sign position is already filled, so
        // the challenge has to run with the chest covered and its sign spot blocked.
        level.m_46597_(new BlockPos(0, 70, 2), Blocks.f_50069_.m_49966_()); // underground: rock overhead
        level.m_46597_(CHEST.m_122024_(), Blocks.f_50069_.m_49966_()); // a wall where the sign would stand
        ServerLevel nether = player.f_8924_.m_129880_(Level.f_46429_);
        // A block at the same coordinates in the Nether must survive, showing that the verdict
        // acts only on the overworld chest.
        nether.m_46597_(CHEST, Blocks.f_50134_.m_49966_());
        start();
        ChestBlockEntity chest = (ChestBlockEntity) level.m_7702_(CHEST);
        for (int i = 0; i < 6; i++) chest.m_6836_(i, new ItemStack(TARGETS[i], 64));
        player.m_8999_(nether, 0.5, 64, 0.5, 0, 0); // off to the Nether while the timer runs
        // runOut still watches the overworld chest, so the loop ends when the challenge judges the
        // chest where it stands, not near the player.
        runOut();
        assertTrue(told(player, "CHALLENGE COMPLETED!"));
        // Only the chest's own block is cleared. The wall put where the sign would go is left as
        // it was.
        assertTrue(level.m_8055_(CHEST).m_60795_());
        assertTrue(level.m_8055_(CHEST.m_122024_()).m_60713_(Blocks.f_50069_));
        assertTrue(nether.m_8055_(CHEST).m_60713_(Blocks.f_50134_));
    }

    @Test
    void towerLadderLeadsUpThroughTheFloor() {
        BlockPos c = new BlockPos(20, 64, 20);
        // generateTower must return true. Its ladder column is then checked at z offset -1 from
        // the centre.
        assertTrue(HorrorStructureGenerator.generateTower(level, c, new BlockPos(0, 44, 0)));
        assertTrue(level.m_8055_(c.m_7918_(0, 9, -1)).m_60713_(Blocks.f_50155_)); // the top rung
        assertTrue(level.m_8055_(c.m_7918_(0, 10, -1)).m_60795_()); // the way through the platform above it
    }

    /** The last structure's centre, and the Lost Log in its chest (camp or tower). */
    BlockPos last() {
        // Tag type 8 is the NBT string type. Each entry is an "x,y,z" string, and the newest
        // structure is the last entry.
        var list = persisted(player).m_128437_("HorrorStructures", 8);
        String[] c = list.m_128778_(list.size() - 1).split(",");
        return new BlockPos(Integer.parseInt(c[0]), Integer.parseInt(c[1]), Integer.parseInt(c[2]));
    }

    String lostLog(BlockPos s) {
        // The two offsets from the centre are the chest positions of the two structure kinds, and
        // whichever holds a chest is scanned.
        for (BlockPos p : new BlockPos[]{s.m_7918_(-2, 0, -1), s.m_7918_(1, 11, 1)})
            if (level.m_7702_(p) instanceof ChestBlockEntity ch)
                for (int i = 0; i < 27; i++)
                    if (ch.m_8020_(i).m_150930_(Items.f_42615_) && ch.m_8020_(i).m_41783_().m_128461_("title").equals("Lost Log"))
                        return ch.m_8020_(i).m_41783_().toString();
        // Returns null when neither chest holds a "Lost Log". Callers call contains on the result,
        // so a missing log fails with an exception.
        return null;
    }

    @Test
    void structureWithLostLogAndDungeon() {
        // The player starts at the origin, so the structure's horizontal distance from it must
        // fall between 58.5 and 90 blocks.
        assertTrue(HorrorStructureGenerator.tryGenerateStructure(level, player));
        BlockPos s = last();
        double d = Math.sqrt(s.m_123341_() * s.m_123341_() + s.m_123343_() * s.m_123343_());
        assertTrue(d > 58.5 && d < 90, s.toString());
        BlockPos entry = DungeonManager.getDungeon(player.m_20148_()).surfaceEntry;
        // The log is read from the tag's string form, where line breaks appear as a backslash
        // followed by n, hence the escaped "\\n" between the coordinates.
        assertTrue(lostLog(s).contains("X: " + entry.m_123341_() + "\\nY: " + entry.m_123342_() + "\\nZ: " + entry.m_123343_()));
        // The dungeon's x is also kept in persisted data under "dungeonX", matching the entry that
        // the log names.
        assertEquals(entry.m_123341_(), persisted(player).m_128451_("dungeonX"));
        // A second attempt from the same spot is refused and adds nothing to the list.
        assertFalse(HorrorStructureGenerator.tryGenerateStructure(level, player));
        assertEquals(1, persisted(player).m_128437_("HorrorStructures", 8).size());
    }

    @Test
    void structuresFarApartAndANewDungeonWhenNoneIsKnown() {
        HorrorStructureGenerator.tryGenerateStructure(level, player);
        // Removing the stored x and signalling a death leaves no known dungeon, so the next
        // structure must create a new one.
        persisted(player).m_128473_("dungeonX");
        DungeonManager.onPlayerDeath(player);
        // This spot is 400 blocks east of the first structure, far enough for a second one to be
        // allowed.
        player.m_6034_(400.5, 64, 0.5);
        assertTrue(HorrorStructureGenerator.tryGenerateStructure(level, player));
        BlockPos s = last(), entry = DungeonManager.getDungeon(player.m_20148_()).surfaceEntry;
        assertEquals(2, persisted(player).m_128437_("HorrorStructures", 8).size());
        int dx = Math.abs(entry.m_123341_() - s.m_123341_()), dz = Math.abs(entry.m_123343_() - s.m_123343_());
        // The new dungeon entry lies 30 to 49 blocks from the structure along each horizontal
        // axis.
        assertTrue(dx >= 30 && dx < 50 && dz >= 30 && dz < 50, s + " " + entry);
        assertEquals(entry.m_123343_(), persisted(player).m_128451_("dungeonZ"));
        assertTrue(lostLog(s).contains("X: " + entry.m_123341_()));
        // A sign reading "Abandoned Mine" stands at an offset from the new entry.
        assertTrue(level.m_7702_(entry.m_122012_().m_7494_()).m_187482_().toString().contains("Abandoned Mine"));
    }

    /** Slots of the client's hotbar not showing the 5 diamonds put there. */
    long swapped() {
        // Reads the client player's inventory, where hallucinations appear, rather than the server
        // player's.
        return swapped(Minecraft.m_91087_().f_91074_.m_150109_());
    }

    long swapped(Inventory inventory) {
        // Any hotbar slot 0 to 8 whose stack is not exactly five of the item lowSanityClient put
        // there counts as swapped.
        return java.util.stream.IntStream.range(0, 9).mapToObj(inventory::m_8020_)
            .filter(st -> !st.m_150930_(Items.f_42415_) || st.m_41613_() != 5).count();
    }

    int eyePixels() {
        // A blank 300x260 image goes through the screenshot event, and pixels equal to -1
        // afterwards are counted as drawn eyes, so 0 means none were added.
        NativeImage img = new NativeImage(300, 260, false);
        MinecraftForge.EVENT_BUS.post(new ScreenshotEvent(img));
        int n = 0;
        for (int x = 0; x < 300; x++) for (int y = 0; y < 260; y++) if (img.m_84985_(x, y) == -1) n++;
        return n;
    }

    void lowSanityClient(float s) {
        // Fills the hotbar so any client-side swap shows up as a slot that differs from these
        // stacks.
        for (int i = 0; i < 9; i++) player.m_150109_().m_6836_(i, new ItemStack(Items.f_42415_, 5));
        player.m_150110_().f_35937_ = true; // creative: the server stops syncing, the client keeps what it was told
        Host.command(player, "/sanity " + s);
        assertEquals(s, ClientEffectsHandler.getClientSanity());
        // Clears the recorded sounds so later heartbeat checks see only sounds from the ticks that
        // follow.
        level.sounds.clear();
    }

    @Test
    void lowSanityClientEffects() {
        lowSanityClient(10);
        // from is the first tick on which one slot looks swapped, and to is the first later tick
        // with none swapped. debug keeps the first debug text that the handler changed.
        int from = -1, to = -1;
        ArrayList<String> debug = null;
        for (int t = 0; t < 40000 && (to < 0 || debug == null); t++) {
            Host.tick(1);
            if (from < 0 && swapped() == 1) from = t;
            // On every tick the server inventory must still hold all nine original stacks, because
            // the swap happens only on the client.
            assertEquals(0, swapped(player.m_150109_())); // the server keeps the real stacks
            if (from >= 0 && to < 0 && swapped() == 0) to = t;
            // A fresh left-hand debug list is posted every tick. A rewrite by the handler is
            // detected when the position line no longer ends in the original -2.
            ArrayList<String> left = new ArrayList<>(List.of("XYZ: 1 64 -2", "Facing: north"));
            MinecraftForge.EVENT_BUS.post(new CustomizeGuiOverlayEvent.DebugText(left));
            if (debug == null && !left.get(0).endsWith("-2")) debug = left;
        }
        assertTrue(level.sounds.contains(ValnolixMod.HEARTBEAT_SOUND.get()));
        // The hallucination lasts exactly 160 ticks, eight seconds.
        assertEquals(160, to - from);
        // Only the position line is replaced; the facing line is left as it was.
        assertEquals(List.of("XYZ: 666 666 666", "Facing: north"), debug);
        // At sanity 10 a screenshot must contain at least 18 eye pixels.
        assertTrue(eyePixels() >= 18);
    }

    @Test
    void clientEffectsFollowSanityThresholds() {
        lowSanityClient(60);
        // At 60, no heartbeat plays within 100 ticks.
        Host.tick(100);
        assertFalse(level.sounds.contains(ValnolixMod.HEARTBEAT_SOUND.get()));
        ClientEffectsHandler.setClientSanity(59.9f);
        // Just below 60, a heartbeat must play within 63 ticks.
        Host.tick(63);
        assertTrue(level.sounds.contains(ValnolixMod.HEARTBEAT_SOUND.get()));
        // a hallucinated item comes back as soon as sanity reaches 30; no eyes in screenshots from 30 up
        ClientEffectsHandler.setClientSanity(29.9f);
        // Waits up to 5000 ticks at 29.9 for the first swapped slot.
        for (int t = 0; t < 5000 && swapped() == 0; t++) Host.tick(1);
        assertEquals(1, swapped());
        ClientEffectsHandler.setClientSanity(30);
        // One tick at exactly 30 restores the slot, and screenshots then get no eye pixels.
        Host.tick(1);
        assertEquals(0, swapped());
        assertEquals(0, eyePixels());
        // the invert shader only below 15, dropped at 15
        var renderer = Minecraft.m_91087_().f_91063_;
        ClientEffectsHandler.setClientSanity(15);
        // 2000 ticks at exactly 15 never set a post effect, so the invert shader appears only
        // strictly below 15.
        Host.tick(2000);
        assertNull(renderer.effect);
        ClientEffectsHandler.setClientSanity(14.9f);
        // Just below 15, the wait for the shader runs up to 20000 ticks.
        for (int t = 0; t < 20000 && renderer.effect == null; t++) Host.tick(1);
        assertEquals("minecraft:shaders/post/invert.json", String.valueOf(renderer.effect));
        ClientEffectsHandler.setClientSanity(15);
        // A single tick back at 15 removes the effect.
        Host.tick(1);
        assertNull(renderer.effect);
    }
}
