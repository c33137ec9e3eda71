/*
 * Sends a server player who touches this walk-through block to
 * ValnolixRealmManager.teleportToNearestRealm. A per-player cooldown is stored in the player's
 * persistent NBT under "lastPortalTeleport". This stops a player who stays inside the block from
 * being teleported again on every contact.
 */
package com.valnolix.block;

import com.valnolix.world.ValnolixRealmManager;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ValnolixPortalBlock extends Block {

    public ValnolixPortalBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83040_(); // No collision, so entities can walk into it
    }

    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        if (!level.f_46443_ && entity instanceof ServerPlayer player) {
            CompoundTag tag = player.getPersistentData();
            long lastTeleport = tag.m_128454_("lastPortalTeleport");
            long time = level.m_46467_();

            // Cooldown of 5 seconds (100 ticks) to prevent rapid repeat teleports
            if (time - lastTeleport > 100L) {
                // The timestamp is written before the teleport call, so the cooldown is already in
                // place wherever the player lands.
                tag.m_128356_("lastPortalTeleport", time);
                ValnolixRealmManager.teleportToNearestRealm(player);
            }
        }
    }
}
