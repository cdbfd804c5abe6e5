// Stand-in for JEI's description of a menu's recipe and inventory slots.
package mezz.jei.api.recipe.transfer;

import mezz.jei.api.recipe.RecipeType;

import net.minecraft.world.inventory.AbstractContainerMenu;

public record IRecipeTransferInfo<C extends AbstractContainerMenu, R>(Class<? extends C> containerClass, RecipeType<R> recipeType,
        int recipeSlotStart, int recipeSlotCount, int inventorySlotStart, int inventorySlotCount) {
}
