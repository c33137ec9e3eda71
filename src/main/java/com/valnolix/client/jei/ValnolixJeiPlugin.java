package com.valnolix.client.jei;

import com.valnolix.ValnolixMod;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * JEI plugin for Valnolix.
 *
 * Registers information entries for the mod's items.
 *
 * The lang file should include these descriptions:
 *   "jei.valnolix.flashlight.desc"
 *   "jei.valnolix.calming_syrup.desc"
 *   "jei.valnolix.nightmare_essence.desc"
 *   "jei.valnolix.disturbing_note.desc"
 */
@JeiPlugin
public class ValnolixJeiPlugin implements IModPlugin {

    private static final ResourceLocation PLUGIN_UID =
            new ResourceLocation("valnolix", "jei_plugin");

    @Override
    public ResourceLocation getPluginUid() {
        return PLUGIN_UID;
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // Info description for the flashlight
        registration.addIngredientInfo(
                new ItemStack(ValnolixMod.FLASHLIGHT.get()),
                VanillaTypes.ITEM_STACK,
                Component.m_237115_("jei.valnolix.flashlight.desc")
        );

        // Info description for calming syrup
        registration.addIngredientInfo(
                new ItemStack(ValnolixMod.CALMING_SYRUP.get()),
                VanillaTypes.ITEM_STACK,
                Component.m_237115_("jei.valnolix.calming_syrup.desc")
        );

        // Info description for nightmare essence
        registration.addIngredientInfo(
                new ItemStack(ValnolixMod.NIGHTMARE_ESSENCE.get()),
                VanillaTypes.ITEM_STACK,
                Component.m_237115_("jei.valnolix.nightmare_essence.desc")
        );

        // Info description for disturbing note
        registration.addIngredientInfo(
                new ItemStack(ValnolixMod.DISTURBING_NOTE.get()),
                VanillaTypes.ITEM_STACK,
                Component.m_237115_("jei.valnolix.disturbing_note.desc")
        );
    }
}
