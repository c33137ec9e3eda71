/*
 * Battery item that, when used, finds the first FlashlightItem with an m_41773_ value above zero,
 * resets that value to zero, plays two sounds and tells the player it was recharged. The search
 * checks the main hand, then the off hand, then inventory slots in index order. One battery is
 * used per recharge unless the player's f_35937_ ability flag is set.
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

public class BatteryItem extends Item {
    public BatteryItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack batteryStack = player.m_21120_(hand);

        // All work happens only when f_46443_ is false; otherwise control falls to the final
        // return with the stack untouched.
        if (!level.f_46443_) {
            ItemStack flashlight = findDamagedFlashlight(player);
            
            if (!flashlight.m_41619_()) {
                // Only the first match is recharged, even if several flashlights need it.
                flashlight.m_41721_(0);
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), 
                        SoundEvents.f_12088_, SoundSource.PLAYERS, 1.0f, 1.5f);
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), 
                        SoundEvents.f_12374_, SoundSource.PLAYERS, 0.5f, 1.2f);
                player.m_213846_(Component.m_237113_("§aFlashlight recharged!"));
                
                if (!player.m_150110_().f_35937_) {
                    batteryStack.m_41774_(1);
                }
                return InteractionResultHolder.m_19096_(batteryStack);
            } else {
                player.m_213846_(Component.m_237113_("§cNo flashlight needing recharge in inventory."));
                // No battery is used when nothing needs recharging; the player gets a message and
                // a different result holder.
                return InteractionResultHolder.m_19100_(batteryStack);
            }
        }

        return InteractionResultHolder.m_19092_(batteryStack, level.m_5776_());
    }

    /**
     * Returns ItemStack.f_41583_ when no stack matches; hands are checked first, so a held
     * flashlight wins over one in the inventory.
     */
    private ItemStack findDamagedFlashlight(Player player) {
        ItemStack mainHand = player.m_21205_();
        if (mainHand.m_41720_() instanceof FlashlightItem && mainHand.m_41773_() > 0) return mainHand;
        
        ItemStack offHand = player.m_21206_();
        if (offHand.m_41720_() instanceof FlashlightItem && offHand.m_41773_() > 0) return offHand;
        
        for (int i = 0; i < player.m_150109_().m_6643_(); ++i) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_41720_() instanceof FlashlightItem && stack.m_41773_() > 0) return stack;
        }
        return ItemStack.f_41583_;
    }
}
