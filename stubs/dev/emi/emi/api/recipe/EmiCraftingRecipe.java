// Stand-in for EMI's view of a crafting table recipe.
package dev.emi.emi.api.recipe;

import net.minecraft.resources.ResourceLocation;

public record EmiCraftingRecipe(ResourceLocation getId) implements EmiRecipe {
    @Override
    public EmiRecipeCategory getCategory() {
        return VanillaEmiRecipeCategories.CRAFTING;
    }
}
