/*
 * Item with no behavior of its own beyond a fixed three-line tooltip saying where it comes from
 * and how it is used.
 */
package com.valnolix.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * The Dark Relic - placed on the altar together with Nightmare Essence for the ritual.
 */
public class DarkRelicItem extends Item {
    public DarkRelicItem(Properties properties) {
        super(properties);
    }

    /**
     * The custom lines are added before calling super, so they come ahead of any lines the
     * superclass appends; they are the same for every stack and ignore level and flag.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltipComponents, TooltipFlag isAdvanced) {
        tooltipComponents.add(Component.m_237113_("§8Extracted from the Dark Mine...§r"));
        tooltipComponents.add(Component.m_237113_("§7Place it on the altar together§r"));
        tooltipComponents.add(Component.m_237113_("§7with Nightmare Essence for the ritual.§r"));
        super.m_7373_(stack, level, tooltipComponents, isAdvanced);
    }
}
