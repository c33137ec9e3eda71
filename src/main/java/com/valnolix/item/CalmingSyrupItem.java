/*
 * Consumable item that raises the user's sanity by a fixed amount on the server, then pushes the
 * new value to that player's client. It also plays a sound, sends a chat line and takes one item
 * from the stack unless the player's ability flag f_35937_ is set. The client side changes nothing
 * and only returns a result.
 */
package com.valnolix.item;

import com.valnolix.network.SanitySyncPacket;
import com.valnolix.network.ValnolixPackets;
import com.valnolix.sanity.SanityProvider;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class CalmingSyrupItem extends Item {
    /**
     * Amount added per use; the chat message hard-codes the same 30, so the two must change
     * together.
     */
    private static final float SANITY_RESTORED = 30.0f;

    public CalmingSyrupItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Only the server-side ServerPlayer changes state; the client gets the new value only
        // through the sync packet.
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            // A player without the sanity capability gets nothing added or sent, but the sound,
            // message and item use still happen.
            serverPlayer.getCapability(SanityProvider.SANITY_CAP).ifPresent(sanity -> {
                sanity.addSanity(SANITY_RESTORED);
                // Sends getSanity() read after addSanity, so the client receives the stored result
                // rather than the raw +30.
                ValnolixPackets.sendToPlayer(new SanitySyncPacket(sanity.getSanity()), serverPlayer);
            });
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12275_, SoundSource.PLAYERS, 0.6f, 1.4f);
            player.m_213846_(Component.m_237113_("§bThe syrup calms your mind. (+30 sanity)"));
            // With the flag set the stack stays as it was; otherwise it shrinks by one, e.g. 3
            // syrups become 2.
            if (!player.m_150110_().f_35937_) {
                stack.m_41774_(1);
            }
            return InteractionResultHolder.m_19096_(stack);
        }
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }
}
