/*
 * Turns this block into plain stone as soon as a player hits or interacts with it. Both paths call
 * revealReality, which on the server replaces the block, plays two sounds (one of them the mod's
 * whisper sound) and bursts particles at the block's centre. Once replaced, later touches reach
 * the stone rather than this block.
 */
package com.valnolix.block;

import com.valnolix.ValnolixMod;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class GhostOreBlock extends Block {
    public GhostOreBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public void m_6256_(BlockState state, Level level, BlockPos pos, Player player) {
        // The parent handling runs first, and only then is the block swapped out.
        super.m_6256_(state, level, pos, player);
        revealReality(level, pos);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // There is no hand or item check, so any interaction reveals the block.
        revealReality(level, pos);
        return InteractionResult.m_19078_(level.m_5776_());
    }

    /**
     * Public and static so other code can trigger a reveal; it never checks what block sits at
     * pos, so whatever is there becomes stone.
     */
    public static void revealReality(Level level, BlockPos pos) {
        if (!level.f_46443_) {
            // Flip to Stone
            level.m_46597_(pos, Blocks.f_50069_.m_49966_());
            
            // Ghostly sound + Whisper
            level.m_5594_(null, pos, SoundEvents.f_11852_, SoundSource.BLOCKS, 0.8F, 0.5F);
            level.m_5594_(null, pos, ValnolixMod.WHISPER_SOUND.get(), SoundSource.BLOCKS, 1.0F, 0.8F);
            
            // Particle effect
            if (level instanceof ServerLevel serverLevel) {
                // Spawns 15 particles spread 0.3 on each axis around the block centre, with speed
                // 0.02.
                serverLevel.m_8767_(ParticleTypes.f_123755_, 
                    pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 
                    15, 0.3, 0.3, 0.3, 0.02);
            }
        }
    }
}
