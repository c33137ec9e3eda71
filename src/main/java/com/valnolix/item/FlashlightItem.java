/*
 * Keeps an on/off flag and the position of one placed light block in each flashlight stack's tag,
 * and uses damage as the battery. Right-click flips the "Active" flag and calls updateLightBlock.
 * That method removes the block at the stored LightX/LightY/LightZ and, when the flashlight is
 * active, places a new one near the player and stores where it went. A per-player tick handler
 * drains active stacks in either hand, switches dead ones off, makes low ones flicker and moves
 * the light after the player, then clears the light of flashlights elsewhere in the inventory.
 * Tossing a flashlight also clears its light. World changes happen only when f_46443_ is false.
 */
package com.valnolix.item;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

public class FlashlightItem extends Item {
    private static final int BATTERY_DRAIN_INTERVAL = 40; // Ticks between battery loss
    
    public FlashlightItem(Properties properties) {
        super(properties);
    }

    /**
     * The flag counts only while m_41773_ stays below m_41776_, so a stack whose damage has
     * reached its maximum reads as off even if "Active" is still set.
     */
    public static boolean isActive(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag != null && tag.m_128471_("Active")) {
            return stack.m_41773_() < stack.m_41776_();
        }
        return false;
    }

    /**
     * Refuses to toggle once damage is within one of the maximum, for example 199 of 200, which is
     * the same dead-battery threshold the tick handler and tooltip use.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!level.f_46443_) {
            if (stack.m_41773_() >= stack.m_41776_() - 1) {
                player.m_213846_(Component.m_237113_("§cFlashlight battery is dead!"));
                return InteractionResultHolder.m_19100_(stack);
            }
            CompoundTag tag = stack.m_41784_();
            // A missing tag or key reads as false, so the first use switches the flashlight on.
            boolean active = !tag.m_128471_("Active");
            tag.m_128379_("Active", active);
            // The pitch is higher when switching on and lower when switching off.
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12088_, SoundSource.PLAYERS, 0.8f, active ? 1.2f : 0.8f);
            updateLightBlock(level, player, stack, active);
        }
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }

    /**
     * Keeps at most one light per stack, because the stored position is cleared before a new one
     * may be placed; calling with active false only removes the light.
     */
    public static void updateLightBlock(Level level, Player player, ItemStack stack, boolean active) {
        if (level.f_46443_) return;
        BlockPos pos = player.m_20183_();
        CompoundTag tag = stack.m_41784_();
        if (tag.m_128441_("LightX")) {
            BlockPos oldPos = new BlockPos(tag.m_128451_("LightX"), tag.m_128451_("LightY"), tag.m_128451_("LightZ"));
            // The block is set back only if the light block is still there, so anything built in
            // its place is left alone; the stored coordinates are dropped either way.
            if (level.m_8055_(oldPos).m_60713_(Blocks.f_152480_)) level.m_46597_(oldPos, Blocks.f_50016_.m_49966_());
            tag.m_128473_("LightX"); tag.m_128473_("LightY"); tag.m_128473_("LightZ");
        }
        if (active) {
            // Tries the player's own position first and then one above, and the first that passes
            // m_60795_ gets a LightBlock at level 15. If neither passes, nothing is placed or
            // stored, so a later tick tries again.
            for (int dy = 0; dy <= 1; dy++) {
                BlockPos lightPos = pos.m_6630_(dy);
                if (level.m_8055_(lightPos).m_60795_()) {
                    level.m_46597_(lightPos, Blocks.f_152480_.m_49966_().m_61124_(LightBlock.f_153657_, 15));
                    tag.m_128405_("LightX", lightPos.m_123341_()); tag.m_128405_("LightY", lightPos.m_123342_()); tag.m_128405_("LightZ", lightPos.m_123343_());
                    break;
                }
            }
        }
    }
    /**
     * Follows isActive, so a dead stack returns false even with the flag set.
     */
    @Override
    public boolean m_5812_(ItemStack stack) { 
        return isActive(stack); 
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, java.util.List<Component> tooltip, TooltipFlag flag) {
        boolean active = stack.m_41783_() != null && stack.m_41783_().m_128471_("Active");
        int maxDmg = stack.m_41776_();
        int curDmg = stack.m_41773_();
        // Remaining charge as a truncated percentage: a maximum of 200 and damage of 50 give 150 /
        // 200 * 100 = 75. A maximum of zero gives 0 and avoids dividing by zero.
        int batteryPct = maxDmg > 0 ? (int)((float)(maxDmg - curDmg) / maxDmg * 100) : 0;
        
        if (maxDmg > 0 && curDmg >= maxDmg - 1) {
            tooltip.add(Component.m_237113_("§4[DEAD BATTERY]"));
        } else {
            tooltip.add(Component.m_237113_(active ? "§aStatus: ON (Protects Sanity)" : "§cStatus: OFF"));
            tooltip.add(Component.m_237113_("§7Battery: §e" + batteryPct + "%"));
        }
        tooltip.add(Component.m_237113_("§7Right-click to toggle."));
        super.m_7373_(stack, level, tooltip, flag);
    }

    @Mod.EventBusSubscriber(modid = "valnolix")
    public static class FlashlightTickHandler {
        @SubscribeEvent
        public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
            // Runs once per tick in the end phase, and only where f_46443_ is false.
            if (event.phase != TickEvent.Phase.END) return;
            Player player = event.player;
            if (player.m_9236_().f_46443_) return;
            
            for (InteractionHand hand : InteractionHand.values()) {
                ItemStack stack = player.m_21120_(hand);
                if (stack.m_41720_() instanceof FlashlightItem) {
                    CompoundTag tag = stack.m_41784_();
                    boolean active = tag.m_128471_("Active");
                    if (active) {
                        // A dead active flashlight is switched off, its light is removed and the
                        // player is told; continue skips draining and moving the light for that
                        // hand.
                        if (stack.m_41773_() >= stack.m_41776_() - 1) {
                            tag.m_128379_("Active", false);
                            updateLightBlock(player.m_9236_(), player, stack, false);
                            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12088_, SoundSource.PLAYERS, 0.5f, 0.5f);
                            player.m_213846_(Component.m_237113_("§cYour flashlight battery has run out!"));
                            continue;
                        }
                        // Drain battery slowly
                        if (player.f_19797_ % BATTERY_DRAIN_INTERVAL == 0) {
                            stack.m_41721_(stack.m_41773_() + 1);
                        }
                        
                        int maxDmg = stack.m_41776_();
                        int curDmg = stack.m_41773_();
                        // With a maximum of 200, flickering starts at damage 150 (50 / 200 =
                        // 0.25). A flicker only removes the light, and the next tick without a
                        // flicker finds no stored position and places it again.
                        boolean flickerOff = false;
                        
                        // Flicker when low on battery (Below 25%)
                        if (maxDmg > 0 && (float)(maxDmg - curDmg) / maxDmg <= 0.25f) {
                             // 15% chance of flickering off each tick
                             if (player.m_217043_().m_188501_() < 0.15f) flickerOff = true;
                        }
                        
                        if (flickerOff) {
                             updateLightBlock(player.m_9236_(), player, stack, false);
                        } else {
                            BlockPos currentPos = player.m_20183_();
                            // The light moves only when m_123331_ between the stored and current
                            // positions exceeds 4.0, so it is not replaced on every small step;
                            // with no stored position, a light is placed at once.
                            if (tag.m_128441_("LightX")) {
                                 BlockPos lightPos = new BlockPos(tag.m_128451_("LightX"), tag.m_128451_("LightY"), tag.m_128451_("LightZ"));
                                 if (lightPos.m_123331_(currentPos) > 4.0D) updateLightBlock(player.m_9236_(), player, stack, true);
                            } else {
                                 updateLightBlock(player.m_9236_(), player, stack, true);
                            }
                        }
                    }
                }
            }
            // A lit flashlight put away leaves no light behind; held again, it lights up again
            for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
                ItemStack stack = player.m_150109_().m_8020_(slot);
                // Held stacks are excluded by identity against m_21205_ and m_21206_, so only
                // flashlights in neither hand lose their light; stacks with no tag have nothing
                // stored and are skipped.
                if (stack.m_41720_() instanceof FlashlightItem && stack.m_41783_() != null && stack != player.m_21205_() && stack != player.m_21206_()) {
                    updateLightBlock(player.m_9236_(), player, stack, false);
                }
            }
        }

        /**
         * A tossed stack is no longer in the inventory sweep, so its light would stay; the light
         * is removed here through the thrower's level.
         */
        @SubscribeEvent
        public static void onToss(ItemTossEvent event) {
            ItemStack stack = event.getEntity().m_32055_();
            if (stack.m_41720_() instanceof FlashlightItem) {
                updateLightBlock(event.getPlayer().m_9236_(), event.getPlayer(), stack, false);
            }
        }
    }
}
