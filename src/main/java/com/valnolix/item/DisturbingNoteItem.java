/*
 * Reusable note item that, on use, picks one of eight fixed messages at random using the level's
 * random source, shows it to the player behind a [Note] prefix and plays a sound at their
 * position. The stack is never consumed.
 */
package com.valnolix.item;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class DisturbingNoteItem extends Item {
    /**
     * Entries can be added or removed freely: the index is drawn with MESSAGES.length as its
     * bound, so it always stays in range.
     */
    private static final String[] MESSAGES = {
        "§cDon't look behind you.§r",
        "§cIt knows you're here.§r",
        "§cThe light is lying to you.§r",
        "§cYou are not alone.§r",
        "§cStop running. It only makes him faster.§r",
        "§cThere is no escape.§r",
        "§cHe is watching from the shadows.§r",
        "§cYour sanity is fading.§r"
    };

    public DisturbingNoteItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Message and sound happen only when f_46443_ is false; in every case the same stack is
        // returned through m_19092_.
        if (!level.f_46443_) {
            // Show a random disturbing message to the player
            int idx = level.f_46441_.m_188503_(MESSAGES.length);
            player.m_213846_(Component.m_237113_("§d[Note]:§7 \"" + MESSAGES[idx] + "\"§r"));
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), 
                    SoundEvents.f_11713_, SoundSource.PLAYERS, 0.8f, 0.8f);
        }
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }
}
