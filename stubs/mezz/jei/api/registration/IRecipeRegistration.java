// Stand-in for JEI: what a plugin registers (information pages here).
package mezz.jei.api.registration;

import mezz.jei.api.ingredients.IIngredientType;
import net.minecraft.network.chat.Component;

public interface IRecipeRegistration {
    <T> void addIngredientInfo(T ingredient, IIngredientType<T> type, Component... descriptions);
}
