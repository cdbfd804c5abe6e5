// Stand-in for EMI's vanilla categories: only crafting.
package dev.emi.emi.api.recipe;

import net.minecraft.resources.ResourceLocation;

public final class VanillaEmiRecipeCategories {
    public static final EmiRecipeCategory CRAFTING = new EmiRecipeCategory(ResourceLocation.parse("minecraft:crafting"));

    private VanillaEmiRecipeCategories() {}
}
