/*
 * Tests the mod's items on a hosted server. Covered are the flashlight's toggling, drain and the
 * light it places and moves with its holder, and the battery's recharge rules. The disturbing
 * note's messages, the dark relic's tooltip and the ghost ore's conversion are also checked. put
 * places a stack in a given slot with a given damage and returns it, and tests read damage, count
 * and active state from that stack after Host.useItem or ticking. light checks for the block a lit
 * flashlight places, and tooltip joins the lines with "|" so a whole tooltip compares as one
 * string.
 */
package com.valnolix;

import static org.junit.jupiter.api.Assertions.*;

import com.valnolix.item.FlashlightItem;
import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.fml.Host;
import org.junit.jupiter.api.Test;

class ItemsTest extends HostTest {
    static final InteractionHand MAIN = InteractionHand.MAIN_HAND, OFF = InteractionHand.OFF_HAND;

    ItemStack put(int slot, Item item, int damage) {
        ItemStack s = new ItemStack(item);
        // Damage is set only when positive, so 0 leaves a new, undamaged stack.
        if (damage > 0) s.m_41721_(damage);
        player.m_150109_().m_6836_(slot, s);
        return s;
    }

    ItemStack flashlight(int damage) {
        // Slot 0 is made the held slot, so main-hand use reaches the flashlight placed there.
        player.m_150109_().f_35977_ = 0;
        return put(0, ValnolixMod.FLASHLIGHT.get(), damage);
    }

    String tooltip(Item item, ItemStack s) {
        List<Component> lines = new ArrayList<>();
        item.m_7373_(s, level, lines, TooltipFlag.f_256752_);
        return String.join("|", lines.stream().map(Component::getString).toList());
    }

    boolean light(BlockPos p) {
        return level.m_8055_(p).m_60713_(Blocks.f_152480_);
    }

    @Test
    void flashlightTogglesLightDrainsAndTooltip() {
        ItemStack f = flashlight(0);
        // The first use turns the flashlight on and places the light at the player's block
        // position.
        Host.useItem(player, MAIN);
        assertTrue(FlashlightItem.isActive(f));
        BlockPos at = player.m_20183_();
        assertTrue(light(at));
        assertTrue(tooltip(f.m_41720_(), f).contains("Status: ON"));
        Host.tick(40);
        // 40 ticks lit cost one point of damage.
        assertEquals(1, f.m_41773_());
        player.m_150109_().f_35977_ = 1; // put away: the light goes, and comes back when held again
        Host.tick(1);
        assertFalse(light(at));
        player.m_150109_().f_35977_ = 0;
        Host.tick(1);
        assertTrue(light(at));
        // Using it again turns it off and removes the light at once. The tooltip then reads OFF,
        // with one damage shown as 99%.
        Host.useItem(player, MAIN);
        assertFalse(FlashlightItem.isActive(f));
        assertFalse(light(at));
        assertEquals("§cStatus: OFF|§7Battery: §e99%|§7Right-click to toggle.", tooltip(f.m_41720_(), f));
        Host.useItem(player, MAIN);
        // The flashlight is turned back on, then taken out of slot 0 before being dropped, so the
        // lit stack is in no inventory, and its light must still go.
        player.m_150109_().m_6836_(0, ItemStack.f_41583_);
        player.m_36176_(f, false); // thrown away lit
        assertFalse(light(at));
        f = flashlight(0);
        // At 299 damage, using it does not turn it on: the player is told the battery is dead, and
        // the tooltip leads with the dead-battery line.
        f.m_41721_(299);
        Host.useItem(player, MAIN);
        assertTrue(told(player, "Flashlight battery is dead!"));
        assertFalse(FlashlightItem.isActive(f));
        assertTrue(tooltip(f.m_41720_(), f).startsWith("§4[DEAD BATTERY]"));
    }

    @Test
    void batteryRechargesFlashlightInInventory() {
        // The flashlight waits in slot 7 with 120 damage while the battery is held in slot 0, so
        // recharging must search the inventory.
        ItemStack f = put(7, ValnolixMod.FLASHLIGHT.get(), 120);
        player.m_150109_().f_35977_ = 0;
        ItemStack b = put(0, ValnolixMod.BATTERY.get(), 0);
        Host.useItem(player, MAIN);
        assertEquals(0, f.m_41773_());
        // One use restores the flashlight to 0 damage and uses up the single battery.
        assertTrue(b.m_41619_());
        assertTrue(told(player, "Flashlight recharged!"));
        b = put(0, ValnolixMod.BATTERY.get(), 0);
        // With every flashlight at 0 damage, a second battery is not consumed, and the player is
        // told none needs recharging.
        Host.useItem(player, MAIN);
        assertEquals(1, b.m_41613_());
        assertTrue(told(player, "No flashlight needing recharge in inventory."));
    }

    @Test
    void disturbingNoteShowsItsMessages() {
        put(0, ValnolixMod.DISTURBING_NOTE.get(), 0);
        player.m_150109_().f_35977_ = 0;
        Set<String> seen = new HashSet<>();
        // Uses the note up to 2000 times, checking only the first message each time, until 8
        // distinct texts are seen. The loop stops at 8, so this shows at least 8 exist, not that
        // there are no more.
        for (int i = 0; i < 2000 && seen.size() < 8; i++) {
            player.messages.clear();
            Host.useItem(player, MAIN);
            String m = player.messages.get(0).getString();
            // Each message must be the formatted "[Note]:" prefix followed by a quoted sentence
            // that starts with a capital letter and ends with a period.
            assertTrue(m.matches("§d\\[Note\\]:§7 \"§c[A-Z][^\"]+\\.§r\"§r"), m);
            seen.add(m);
        }
        assertEquals(8, seen.size());
    }

    @Test
    void darkRelicTooltip() {
        Item relic = ValnolixMod.DARK_RELIC.get();
        assertEquals("§8Extracted from the Dark Mine...§r|§7Place it on the altar together§r|"
                + "§7with Nightmare Essence for the ritual.§r", tooltip(relic, new ItemStack(relic)));
    }

    @Test
    void ghostOreTurnsToStone() {
        BlockPos a = new BlockPos(3, 64, 0), b = new BlockPos(4, 64, 0);
        level.m_46597_(a, ValnolixMod.GHOST_ORE.get().m_49966_());
        level.m_46597_(b, ValnolixMod.GHOST_ORE.get().m_49966_());
        // Attacking the first ore converts it, plays the whisper sound and adds particles. Using
        // the second by hand converts it as well.
        Host.attackBlock(player, a);
        assertTrue(level.m_8055_(a).m_60713_(Blocks.f_50069_));
        assertTrue(level.sounds.contains(ValnolixMod.WHISPER_SOUND.get()));
        assertTrue(level.particles.contains(ParticleTypes.f_123755_));
        Host.useBlock(player, MAIN, b);
        assertTrue(level.m_8055_(b).m_60713_(Blocks.f_50069_));
    }

    @Test
    void flashlightLightFollowsFlickersAndDies() {
        ItemStack f = flashlight(0);
        Host.useItem(player, MAIN);
        BlockPos old = player.m_20183_();
        // After a move, one tick relocates the light: the old position is cleared and the new one
        // is lit.
        player.m_6034_(10.5, 64, 0.5);
        Host.tick(1);
        assertFalse(light(old));
        assertTrue(light(new BlockPos(10, 64, 0)));
        // a block at the player's feet: the light goes above
        level.m_46597_(new BlockPos(20, 64, 0), Blocks.f_50069_.m_49966_());
        player.m_6034_(20.5, 64, 0.5);
        Host.tick(1);
        assertTrue(light(new BlockPos(20, 65, 0)));
        // below 25% it flickers off now and then
        f.m_41721_(240);
        boolean off = false;
        for (int i = 0; i < 2000 && !off; i++) { Host.tick(1); off = !light(new BlockPos(20, 65, 0)); }
        assertTrue(off);
        // at the last point it dies: off, light removed, told
        f.m_41721_(298);
        // From 298, one 40-tick drain step reaches 299, and 41 ticks cover that step. After it the
        // flashlight is off, its light is gone and the player has been told.
        Host.tick(41);
        assertTrue(told(player, "Your flashlight battery has run out!"));
        assertFalse(FlashlightItem.isActive(f));
        assertFalse(light(new BlockPos(20, 65, 0)));
        assertEquals(299, f.m_41773_());
    }

    @Test
    void batteryPicksHandsFirstThenInventoryAndCreativeKeepsIt() {
        player.m_150109_().f_35977_ = 0;
        // Two damaged flashlights are placed, one held in slot 0 and one in slot 5, with two
        // batteries in slot 40, the off-hand slot.
        ItemStack main = put(0, ValnolixMod.FLASHLIGHT.get(), 10);
        ItemStack inv = put(5, ValnolixMod.FLASHLIGHT.get(), 20);
        ItemStack b = new ItemStack(ValnolixMod.BATTERY.get(), 2);
        player.m_150109_().m_6836_(40, b);
        player.m_150110_().f_35937_ = true;
        // In creative, using the battery from the off hand recharges the held flashlight first and
        // leaves the inventory one at 20 damage. Both batteries are kept.
        Host.useItem(player, OFF);
        assertEquals(0, main.m_41773_());
        assertEquals(20, inv.m_41773_());
        assertEquals(2, b.m_41613_());
    }
}
