// Stand-in for JEI: a kind of ingredient, named by its class.
package mezz.jei.api.ingredients;

public interface IIngredientType<T> {
    Class<? extends T> getIngredientClass();
}
