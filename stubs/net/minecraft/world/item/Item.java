// Stand-in for Minecraft 1.20.1: an item kind with stack size and durability.
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public class Item implements ItemLike {
    final int maxStackSize, maxDamage;
    String name = "item";

    public Item(Properties properties) { maxStackSize = properties.stack; maxDamage = properties.durability; }
    Item(String name) { this(new Properties()); this.name = name; }

    @Override public Item m_5456_() { return this; }
    public ItemStack m_7968_() { return new ItemStack(this); }
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) { return InteractionResultHolder.m_19098_(player.m_21120_(hand)); }
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {}
    public boolean m_5812_(ItemStack stack) { return false; }
    @Override public String toString() { return name; }

    public static class Properties {
        int stack = 64, durability;
        /**
         * No check against durability here; the game's stacksTo throws when durability is already
         * set.
         */
        public Properties m_41487_(int size) { stack = size; return this; }
        public Properties m_41503_(int damage) { durability = damage; stack = 1; return this; }
    }
}
