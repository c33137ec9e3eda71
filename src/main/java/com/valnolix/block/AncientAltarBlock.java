/*
 * Implements a one-shot altar block whose boolean ACTIVE state starts false. The first interaction
 * by a player on the server sets it to true and reports the activation to
 * ValnolixRealmManager.activateAltar. It then plays a sound, spawns a lightning bolt above the
 * block and tells the player the returned count out of 3. Later interactions only send an "already
 * active" message, and while active the random display tick emits particles just above the block.
 */
package com.valnolix.block;

import com.valnolix.world.ValnolixRealmManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

public class AncientAltarBlock extends Block {
    /**
     * The same constant is registered in the state builder and given its default in the
     * constructor; both are needed before the state can be read or set.
     */
    public static final BooleanProperty ACTIVE = BooleanProperty.m_61465_("active");

    public AncientAltarBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Altars start inactive, so a freshly placed altar can be activated once.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(ACTIVE, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(ACTIVE);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // This check runs before any server work, so this path reports an altar to the manager at
        // most once until its state is reset.
        if (state.m_61143_(ACTIVE)) {
            if (!level.f_46443_) {
                player.m_213846_(Component.m_237113_("§7This altar is already active."));
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }

        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            ServerLevel serverLevel = (ServerLevel) level;
            
            // Set block to active
            level.m_7731_(pos, state.m_61124_(ACTIVE, true), 3);
            
            // Register with Manager
            int count = ValnolixRealmManager.activateAltar(serverPlayer, pos);
            
            // Visual & Audio Feedback
            level.m_5594_(null, pos, SoundEvents.f_11860_, SoundSource.BLOCKS, 1.0F, 0.8F);
            
            // Strike Lightning
            LightningBolt bolt = EntityType.f_20465_.m_20615_(serverLevel);
            // The bolt is only positioned and added when the entity factory actually returned one.
            if (bolt != null) {
                // Centres the bolt horizontally on the altar, three blocks above its base.
                bolt.m_6027_(pos.m_123341_() + 0.5, pos.m_123342_() + 3, pos.m_123343_() + 0.5);
                serverLevel.m_7967_(bolt);
            }

            serverPlayer.m_213846_(Component.m_237113_("§d[Realm] Ancient Altar activated! (" + count + "/3)"));
        }

        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        if (state.m_61143_(ACTIVE)) {
            // The random value is shifted by 0.5 and halved, so a value of 0.9 gives an offset of
            // +0.2 and x = pos.x + 0.7.
            double x = pos.m_123341_() + 0.5 + (random.m_188500_() - 0.5) * 0.5;
            double y = pos.m_123342_() + 1.0;
            double z = pos.m_123343_() + 0.5 + (random.m_188500_() - 0.5) * 0.5;
            // Zero horizontal speed and 0.05 vertical speed make the particle drift straight up.
            level.m_7106_(ParticleTypes.f_123745_, x, y, z, 0, 0.05, 0);
        }
    }
}
