// Stand-in for EMI's recipe buttons: a button at a place on the recipe screen, for one recipe.
package dev.emi.emi.widget;

import dev.emi.emi.api.recipe.EmiRecipe;

public class RecipeButtonWidget {
    protected final int x, y, u, v;
    protected final EmiRecipe recipe;

    public RecipeButtonWidget(int x, int y, int u, int v, EmiRecipe recipe) {
        this.x = x;
        this.y = y;
        this.u = u;
        this.v = v;
        this.recipe = recipe;
    }
}
