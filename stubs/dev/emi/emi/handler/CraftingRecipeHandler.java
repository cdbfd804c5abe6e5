// Stand-in for EMI's own crafting table handler: fills the grid from the grid and inventory slots only.
package dev.emi.emi.handler;

import dev.emi.emi.api.recipe.EmiPlayerInventory;
import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.VanillaEmiRecipeCategories;
import dev.emi.emi.api.recipe.handler.EmiCraftContext;
import dev.emi.emi.api.recipe.handler.EmiRecipeHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.recipebook.ServerPlaceRecipe;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.crafting.CraftingRecipe;

public final class CraftingRecipeHandler implements EmiRecipeHandler<CraftingMenu> {
    @Override
    public EmiPlayerInventory getInventory(AbstractContainerScreen<CraftingMenu> screen) {
        return EmiPlayerInventory.of(Minecraft.getInstance().player);
    }

    @Override
    public boolean supportsRecipe(EmiRecipe recipe) {
        return recipe.getCategory() == VanillaEmiRecipeCategories.CRAFTING;
    }

    private static CraftingRecipe recipe(EmiRecipe recipe) {
        var holder = Minecraft.getInstance().level.getRecipeManager().byKey(recipe.getId()).orElse(null);
        return holder != null && holder.value() instanceof CraftingRecipe crafting ? crafting : null;
    }

    @Override
    public boolean canCraft(EmiRecipe recipe, EmiCraftContext<CraftingMenu> context) {
        CraftingRecipe crafting = recipe(recipe);
        return crafting != null && ServerPlaceRecipe.canPlace(context.getScreen().getMenu(), 1, 10, 36, crafting);
    }

    @Override
    public boolean craft(EmiRecipe recipe, EmiCraftContext<CraftingMenu> context) {
        if (!canCraft(recipe, context)) return false;
        CraftingRecipe crafting = recipe(recipe);
        int id = context.getScreen().getMenu().containerId;
        Minecraft.getInstance().getConnection().sendGamePacket(player -> {
            if (player.containerMenu.containerId == id) ServerPlaceRecipe.place(player.containerMenu, 1, 10, 36, crafting);
        });
        return true;
    }
}
