// Stand-in for EMI's recipes.
package dev.emi.emi.api.recipe;

import net.minecraft.resources.ResourceLocation;

public interface EmiRecipe {
    EmiRecipeCategory getCategory();

    ResourceLocation getId();
}
