/*
 * Handles dungeon interactions through the Forge event bus. Left clicks on a two-high stack of
 * f_50705_ are cancelled and counted per player in breakProgress, and after enough repeated clicks
 * on the same block both halves turn to air. Right clicks on a door in the player's own dungeon
 * are refused while that door's room is uncleared. Opening the final chest calls
 * DungeonManager.awakenValnolix while valnolixAwakened is false. Death and logout drop the
 * player's progress entry, and deaths are also passed to DungeonManager.
 */
package com.valnolix.dungeon;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "valnolix")
public class DungeonBarricadeHandler {

    // Прогресс ломания: игрок → {BlockPos, ticks}
    private static final Map<UUID, BarricadeBreak> breakProgress = new HashMap<>();

    private static class BarricadeBreak {
        final BlockPos pos;
        /**
         * Counts left-click events on pos, not game ticks.
         */
        int ticksHeld;
        BarricadeBreak(BlockPos pos) { this.pos = pos; this.ticksHeld = 0; }
    }

    // ── Ломание баррикад вручную ───────────────────────────────────

    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        if (event.getLevel().f_46443_) return;
        Player player = event.getEntity();
        BlockPos pos    = event.getPos();
        BlockState state  = event.getLevel().m_8055_(pos);

        // Проверить: это блок баррикады?
        if (!state.m_60713_(Blocks.f_50705_)) return;

        // Проверяем, что над или под ним такой же блок — значит это баррикада
        if (!isBarricadeBlock(event.getLevel(), pos)) return;

        // Отменяем нормальное ломание
        event.setCanceled(true);

        UUID uid = player.m_20148_();
        var bb = breakProgress.get(uid);

        // A count continues only while the stored position equals this one; a first click, or a
        // click on another block, starts a new entry at 0. Example: 41 left-click events on one
        // block produce counts 0 through 40, and the 41st breaks it.
        if (bb != null && bb.pos.equals(pos)) {
            bb.ticksHeld++;
            if (bb.ticksHeld >= 40) {
                // Сломать баррикаду (2 блока высоты)
                event.getLevel().m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                // The partner half is the block above if it is f_50705_, otherwise the block
                // below; isBarricadeBlock already required one of them to match.
                BlockPos other = event.getLevel().m_8055_(pos.m_7494_()).m_60713_(Blocks.f_50705_) ? pos.m_7494_() : pos.m_7495_();
                event.getLevel().m_7731_(other, Blocks.f_50016_.m_49966_(), 3);
                // Removing the entry lets a later click start a new count from zero.
                breakProgress.remove(uid);
                player.m_213846_(Component.m_237113_("§aBarricade broken!"));
            }
        } else {
            breakProgress.put(uid, new BarricadeBreak(pos));
            player.m_213846_(Component.m_237113_("§7Breaking the barricade..."));
        }
    }

    // ── Открытие дверей (проверка активной комнаты) ────────────────

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (event.getLevel().f_46443_) return;
        Player player = event.getEntity();
        BlockPos pos    = event.getPos();
        BlockState state  = event.getLevel().m_8055_(pos);

        // Подземелье игрока
        DungeonManager.DungeonInstance inst = DungeonManager.getDungeon(player.m_20148_());
        // Only the clicking player's own dungeon is checked; without one, the click goes through
        // unchanged.
        if (inst != null) {
            // Проверить, не дверь ли это и не закрыта ли она
            if (state.m_60713_(Blocks.f_50166_)) {
                // Найти, к какой комнате относится дверь
                int zOffset = pos.m_123343_() - inst.origin.m_123343_() - 8;
                if (pos.m_123341_() == inst.origin.m_123341_() + 5
                        && zOffset >= 0 && zOffset % 14 == 0) {
                    int roomIndex = zOffset / 14;
                    // Only rooms 0..3 have a south door; a refusal cancels the event and tells the
                    // player why.
                    if (roomIndex >= 0 && roomIndex < 4 && !inst.roomCleared[roomIndex]) {
                        player.m_213846_(Component.m_237113_(
                                "§cThis door is sealed. Clear the room's monsters to open it."));
                        event.setCanceled(true);
                        return;
                    }
                }
            }

            // Открытие финального сундука
            if (state.m_60713_(Blocks.f_50087_)) {
                // Проверить, финальный ли сундук
                var finalChestPos = inst.origin.m_7918_(5, 2, 63);
                // (5, 2, 63) is the exit room's chest: room 4 at z offset 56 plus RD − 2 = 7.
                if (pos.m_123341_() == finalChestPos.m_123341_()
                        && pos.m_123342_() == finalChestPos.m_123342_()
                        && pos.m_123343_() == finalChestPos.m_123343_()) {
                    // The event is left uncancelled here, so the click carries on after the
                    // awakening is triggered.
                    if (player instanceof ServerPlayer serverPlayer && !inst.valnolixAwakened) {
                        DungeonManager.awakenValnolix(serverPlayer, inst);
                    }
                }
            }
        }
    }

    /**
     * Because && binds tighter than ||, the result is true when the block above is f_50705_, or
     * when the block below is f_50705_ and the state above passes m_60795_.
     */
    private static boolean isBarricadeBlock(Level level, BlockPos pos) {
        // Баррикада — блок, у которого сверху такой же блок, или снизу такой же, а сверху воздух
        BlockState above = level.m_8055_(pos.m_7494_());
        BlockState below = level.m_8055_(pos.m_7495_());
        return above.m_60713_(Blocks.f_50705_) || below.m_60713_(Blocks.f_50705_)
                && level.m_8055_(pos.m_7494_()).m_60795_();
    }

    // ── Смерть игрока в подземелье ─────────────────────────────────

    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        // Only ServerPlayer deaths are handled; the progress entry is dropped before
        // DungeonManager processes the death.
        if (event.getEntity() instanceof ServerPlayer player) {
            breakProgress.remove(player.m_20148_());
            DungeonManager.onPlayerDeath(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Logging out discards any half-finished count, so the map keeps no entry for players who
        // have left.
        breakProgress.remove(event.getEntity().m_20148_());
    }
}
