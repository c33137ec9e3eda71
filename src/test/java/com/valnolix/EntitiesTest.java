/*
 * JUnit tests for the server-side entities: the Valnolix stalker and observer modes, the shadow
 * player, and the Nightmare Boss phases. Entities are spawned on the x axis at y 64 near the
 * player, the server is ticked, and health, sanity, effects, titles, drops, boss bar state and
 * persisted flags are checked. Titles come from the packets the player was sent, and the boss bar
 * is read by reflection. Boss tests reset sanity before every tick, so the boss fights alone.
 */
package com.valnolix;

import static org.junit.jupiter.api.Assertions.*;

import com.valnolix.entity.*;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.world.BossEvent.BossBarColor;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.fml.Host;
import org.junit.jupiter.api.Test;

class EntitiesTest extends HostTest {
    <T extends Entity> T spawn(EntityType<T> type, double x) {
        T e = type.m_20615_(level);
        e.m_7678_(x, 64, 0.5, 0, 0);
        level.m_7967_(e);
        return e;
    }

    /** A Valnolix 30 blocks away, re-rolled until it takes the wanted mode (5 ticks a try keeps player ticks aligned). */
    ValnolixEntity valnolix(boolean observer, String title) {
        // Clearing sent packets first means title() sees only this spawn's title; a rejected
        // entity is removed before the next try, and after 2000 tries the test fails.
        for (int i = 0; i < 2000; i++) {
            player.f_8906_.sent.clear();
            ValnolixEntity v = spawn(ValnolixMod.VALNOLIX.get(), 30.5);
            Host.tick(5);
            if (v.isObserver() == observer && (title == null || title.equals(title()))) return v;
            v.m_146870_();
        }
        throw new AssertionError("mode never rolled");
    }

    /**
     * The last title packet sent, or null when there was none.
     */
    String title() {
        return player.f_8906_.sent.stream().filter(p -> p instanceof ClientboundSetTitleTextPacket)
                .map(p -> ((ClientboundSetTitleTextPacket) p).text().getString()).reduce((a, b) -> b).orElse(null);
    }

    /**
     * Sums stack sizes over all matching item entities, so two drops of one and one count as two.
     */
    int items(Item item) {
        return level.entities().stream().filter(e -> e instanceof ItemEntity i && i.m_32055_().m_41720_() == item)
                .mapToInt(e -> ((ItemEntity) e).m_32055_().m_41613_()).sum();
    }

    /**
     * The field is private, so it is read by reflection.
     */
    ServerBossEvent bar(NightmareBossEntity b) throws Exception {
        var f = NightmareBossEntity.class.getDeclaredField("bossEvent");
        f.setAccessible(true);
        return (ServerBossEvent) f.get(b);
    }

    /** A sturdy player for the boss, kept sane so no Valnolix (and its combat) joins in. */
    NightmareBossEntity boss(double x) {
        // 10000 health absorbs the boss's 12-point hits across long tick runs.
        player.m_21051_(Attributes.f_22276_).m_22100_(10000);
        player.m_21153_(10000);
        return spawn(ValnolixMod.NIGHTMARE_BOSS.get(), x);
    }

    /**
     * Setting sanity to 100 before each tick keeps the sanity-driven Valnolix spawns from joining
     * in.
     */
    void tick(int n) {
        for (int i = 0; i < n; i++) { sanity(player).setSanity(100); Host.tick(1); }
    }

    @Test
    void valnolixStalksAttacksAndDiesToAPlayer() {
        ValnolixEntity v = valnolix(false, null);
        assertTrue(title().equals("§c§lSURVIVE") || title().equals("§c§lDIE"), title());
        sanity(player).setSanity(100);
        v.m_6034_(6.5, 64, 0.5); // with player ticks aligned, its attack lands before the 5-tick combat check
        for (int i = 0; i < 40 && player.m_21223_() == 20; i++) Host.tick(1);
        assertEquals(12, player.m_21223_());
        assertEquals(70, sanity(player).getSanity(), 1);
        assertTrue(player.m_21023_(MobEffects.f_19610_) && player.m_21023_(MobEffects.f_19604_));
        assertTrue(Host.attack(player, v, 1000));
        assertTrue(v.m_213877_());
        assertTrue(items(ValnolixMod.NIGHTMARE_ESSENCE.get()) >= 1);
        assertTrue(persisted(player).m_128471_("valnolixDefeated"));
        assertTrue(told(player, "He is gone... for now."));
    }

    @Test
    void shadowPlayerTakesANameAndVanishesWhenApproached() {
        ShadowPlayerEntity s = null;
        for (int i = 0; i < 2000 && (s == null || !s.m_7770_().getString().equals(player.m_7755_().getString())); i++) {
            if (s != null) s.m_146870_();
            s = spawn(ValnolixMod.SHADOW_PLAYER.get(), 20.5);
            Host.tick(1);
            assertTrue(s.m_20151_() && !s.m_7770_().getString().isEmpty());
        }
        assertEquals(player.m_7755_().getString(), s.m_7770_().getString());
        Host.tick(40);
        assertFalse(s.m_213877_());
        player.m_6034_(13, 64, 0.5);
        Host.tick(1);
        assertTrue(s.m_213877_());
    }

    @Test
    void nightmareBossEntrancePhasesEnrageAndVictory() throws Exception {
        NightmareBossEntity b = boss(5.5);
        ServerBossEvent bar = bar(b);
        assertTrue(bar.players.contains(player));
        tick(1);
        assertEquals("§5§lTHE NIGHTMARE", title());
        assertFalse(Host.attack(player, b, 50));
        tick(20);
        assertTrue(Host.attack(player, b, 150));
        tick(2);
        assertEquals(2, b.getPhase());
        assertEquals("§4§lPHASE II", title());
        assertEquals(170, b.m_21223_());
        assertEquals(BossBarColor.RED, bar.color);
        assertEquals(170 / 300f, bar.progress, 1e-4);
        Host.attack(player, b, 110);
        tick(1);
        assertEquals(3, b.getPhase());
        assertEquals("§5§l⚠ PHASE III ⚠", title());
        assertEquals(BossBarColor.PINK, bar.color);
        tick(200);
        assertTrue(told(player, "THE NIGHTMARE HAS ENRAGED!"));
        assertTrue(bar.name.getString().contains("[ENRAGED]"));
        assertEquals(18, b.m_21051_(Attributes.f_22281_).m_22135_());
        assertTrue(Host.attack(player, b, 1000));
        // The killing blow shows the victory title, drops one core and 3 to 5 essences, and
        // empties the bar's players.
        assertEquals("§a§lVICTORY", title());
        assertTrue(persisted(player).m_128471_("nightmareBossDefeated"));
        assertEquals(1, items(ValnolixMod.NIGHTMARE_CORE.get()));
        int essences = items(ValnolixMod.NIGHTMARE_ESSENCE.get());
        assertTrue(essences >= 3 && essences <= 5, "" + essences);
        assertTrue(bar.players.isEmpty());
    }

    @Test
    void bossHealsOnceWhenItsHealthCrossesAPhaseLine() {
        NightmareBossEntity b = boss(5.5);
        tick(21);
        Host.attack(player, b, 121); // 179 of 300, just under 60%: the heal lifts it back over
        tick(20);
        assertEquals(2, b.getPhase());
        assertEquals(199, b.m_21223_());
    }

    @Test
    void valnolixModesAndVanishing() {
        // an observer stands still (after its first tick) and keeps its mode through save and load, without a new title
        ValnolixEntity o = valnolix(true, null);
        assertNull(title());
        double x = o.m_20185_();
        Host.tick(20);
        assertEquals(x, o.m_20185_());
        ValnolixEntity copy = ValnolixMod.VALNOLIX.get().m_20615_(level);
        copy.m_20258_(o.m_20240_(new CompoundTag()));
        o.m_146870_();
        copy.m_7678_(30.5, 64, 0.5, 0, 0);
        level.m_7967_(copy);
        Host.tick(20);
        assertTrue(copy.isObserver() && !copy.m_213877_());
        assertNull(title());
        // ...and vanishes when the player comes within 12 blocks
        player.m_6034_(19, 64, 0.5);
        Host.tick(1);
        assertTrue(copy.m_213877_());
        // an observer that is hit vanishes, leaving nothing and recording nothing
        player.m_6034_(0.5, 64, 0.5);
        o = valnolix(true, null);
        // An attack on an observer is refused yet removes it, with no drop and no defeat flag.
        assertFalse(Host.attack(player, o, 1000));
        assertTrue(o.m_213877_());
        assertEquals(0, items(ValnolixMod.NIGHTMARE_ESSENCE.get()));
        assertFalse(persisted(player).m_128471_("valnolixDefeated"));
        // a survive-mode stalker leaves after 2 minutes (a creative player is not hunted)
        ValnolixEntity s = valnolix(false, "§c§lSURVIVE");
        player.m_143403_(GameType.CREATIVE);
        // valnolix() already ran 5 ticks, so after 2394 more the stalker has lived 2399 ticks, and
        // the next tick, the 2400th, is when it leaves.
        Host.tick(2400 - 6);
        assertFalse(s.m_213877_());
        Host.tick(1);
        assertTrue(s.m_213877_());
        // a stalker vanishes when a player near it dies; killed by no player it drops nothing
        player.m_143403_(GameType.SURVIVAL);
        s = valnolix(false, null);
        // This second Valnolix killed by generic damage, not by a player, drops no essence.
        ValnolixEntity other = spawn(ValnolixMod.VALNOLIX.get(), -40.5);
        Host.tick(1);
        other.m_6469_(other.m_269291_().m_269425_(), 1000);
        assertTrue(other.m_213877_());
        assertEquals(0, items(ValnolixMod.NIGHTMARE_ESSENCE.get()));
        // 100 damage kills the player, and the nearby stalker then vanishes.
        player.m_6469_(player.m_269291_().m_269425_(), 100);
        Host.tick(1);
        assertTrue(s.m_213877_());
    }

    @Test
    void valnolixBreaksOnlyUnprotectedBlocksUnlessDungeon() {
        ValnolixEntity v = valnolix(false, null);
        int x = (int) Math.floor(v.m_20185_()) - 3;
        level.m_46597_(new BlockPos(x, 65, 0), Blocks.f_50069_.m_49966_());
        level.m_46597_(new BlockPos(x, 66, 0), Blocks.f_50080_.m_49966_());
        level.m_46597_(new BlockPos(x, 64, 0), Blocks.f_50087_.m_49966_());
        level.m_46597_(new BlockPos(x, 67, 0), Blocks.f_50752_.m_49966_());
        Host.tick(10);
        assertTrue(level.m_8055_(new BlockPos(x, 65, 0)).m_60795_());
        assertTrue(level.m_8055_(new BlockPos(x, 66, 0)).m_60713_(Blocks.f_50080_));
        assertTrue(level.m_8055_(new BlockPos(x, 64, 0)).m_60713_(Blocks.f_50087_));
        assertTrue(level.m_8055_(new BlockPos(x, 67, 0)).m_60713_(Blocks.f_50752_));
        assertTrue(level.m_8055_(new BlockPos(x, 63, 0)).m_60713_(Blocks.f_50069_));
        v.m_146870_();
        v = valnolix(false, null);
        v.getPersistentData().m_128379_("isDungeonValnolix", true);
        level.m_46597_(new BlockPos(x, 65, 0), Blocks.f_50069_.m_49966_());
        Host.tick(10);
        assertTrue(level.m_8055_(new BlockPos(x, 65, 0)).m_60713_(Blocks.f_50069_));
    }

    @Test
    void shadowPlayerVanishesWhenLookedAtOrWhenItsTimerEnds() {
        level.m_46597_(new BlockPos(10, 65, 0), Blocks.f_50069_.m_49966_());
        player.m_146922_(-90); // facing +x, the wall in between
        ShadowPlayerEntity s = spawn(ValnolixMod.SHADOW_PLAYER.get(), 20.5);
        Host.tick(60);
        assertFalse(s.m_213877_());
        level.m_46597_(new BlockPos(10, 65, 0), Blocks.f_50016_.m_49966_());
        Host.tick(40);
        assertFalse(s.m_213877_());
        Host.tick(1);
        assertTrue(s.m_213877_());
        player.m_146922_(0);
        s = spawn(ValnolixMod.SHADOW_PLAYER.get(), 20.5);
        // Facing away, only the timer applies: with 10 vanish ticks it is still there after 9 and
        // gone after 10.
        s.setVanishTicks(10);
        Host.tick(9);
        assertFalse(s.m_213877_());
        Host.tick(1);
        assertTrue(s.m_213877_());
    }

    @Test
    void bossPhaseThresholdsAndAttackCooldowns() {
        NightmareBossEntity b = boss(1.5);
        // Four calls must leave only three shadow clones within 20 blocks.
        for (int i = 0; i < 4; i++) b.spawnShadowClone(level);
        assertEquals(3, level.m_45976_(ShadowPlayerEntity.class, b.m_20191_().m_82400_(20)).size());
        // Hits land at ticks 1, 51 and 81: 12 damage each, the first cooldown frozen through the
        // 20-tick entrance plus 30, the next 30.
        tick(1); // melee at once, its cooldown frozen during the entrance
        assertEquals(10000 - 12, player.m_21223_());
        tick(49);
        assertEquals(10000 - 12, player.m_21223_());
        tick(1);
        assertEquals(10000 - 24, player.m_21223_());
        tick(29);
        assertEquals(10000 - 24, player.m_21223_());
        tick(1);
        assertEquals(10000 - 36, player.m_21223_());
        // 119 damage leaves 181, just over 60% of 300, so the boss stays in phase I; 31 more (150)
        // starts phase II.
        Host.attack(player, b, 119);
        tick(1);
        assertEquals(1, b.getPhase());
        assertEquals(181, b.m_21223_());
        Host.attack(player, b, 31);
        tick(2); // phase II, then its darkness wave
        assertEquals(2, b.getPhase());
        assertTrue(player.m_21023_(MobEffects.f_19597_));
        player.m_21195_(MobEffects.f_19597_);
        // The darkness wave recurs every 160 ticks: absent through 159 ticks, back on the 160th.
        tick(159);
        assertFalse(player.m_21023_(MobEffects.f_19597_));
        tick(1);
        assertTrue(player.m_21023_(MobEffects.f_19597_));
    }

    @Test
    void bossTeleportStrikeDespawnAndDeathWithoutAPlayer() throws Exception {
        NightmareBossEntity b = boss(5.5);
        player.m_6034_(200.5, 64, 0.5);
        tick(20);
        assertFalse(b.m_213877_()); // not during its entrance
        tick(20);
        assertTrue(b.m_213877_());
        assertTrue(bar(b).players.isEmpty());
        player.m_6034_(0.5, 64, 0.5);
        b = boss(5.5);
        tick(21);
        // At 30.5 the teleport strike brings the boss close and applies the effect; at -40.5 it
        // does not follow, and a generic kill drops neither core nor essence.
        player.m_6034_(30.5, 64, 0.5);
        tick(1);
        assertTrue(b.m_20280_(player) < 9);
        assertTrue(player.m_21023_(MobEffects.f_19610_));
        player.m_6034_(-40.5, 64, 0.5);
        tick(1);
        assertTrue(b.m_20280_(player) > 900);
        b.m_6469_(b.m_269291_().m_269425_(), 1000);
        assertTrue(b.m_213877_());
        assertEquals(0, items(ValnolixMod.NIGHTMARE_CORE.get()) + items(ValnolixMod.NIGHTMARE_ESSENCE.get()));
    }
}
