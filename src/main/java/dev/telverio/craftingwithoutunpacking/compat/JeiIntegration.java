/*
 * JEI plugin that wraps JEI's basic crafting transfer handler. For every request the native
 * handler first runs as a dry run; if it could fill the grid, or the recipe is not eligible, the
 * native handler does the real work. Otherwise the storage path takes over: an unready preview
 * yields an error tooltip, and a real transfer is started through ClientTransfer. Both overloads
 * of transferRecipe follow the same order, and only the context one reports the later outcome back
 * to JEI.
 */
package dev.telverio.craftingwithoutunpacking.compat;

import dev.telverio.craftingwithoutunpacking.CraftingWithoutUnpacking;
import dev.telverio.craftingwithoutunpacking.client.ClientTransfer;

import java.util.Optional;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.transfer.IRecipeTransferContext;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandlerHelper;
import mezz.jei.api.recipe.transfer.RecipeTransferResult;
import mezz.jei.api.registration.IRecipeTransferRegistration;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;

@JeiPlugin
public final class JeiIntegration implements IModPlugin {
    @Override
    public ResourceLocation getPluginUid() {
        return ResourceLocation.fromNamespaceAndPath(CraftingWithoutUnpacking.ID, "jei");
    }

    @Override
    public void registerRecipeTransferHandlers(IRecipeTransferRegistration registration) {
        var helper = registration.getTransferHelper();
        // The grid is 9 slots starting at slot 1, and the player inventory is 36 slots starting at
        // slot 10. The native handler stays unregistered so the wrapper is the one handler for
        // crafting recipes.
        var nativeHandler = helper.createUnregisteredRecipeTransferHandler(helper.createBasicRecipeTransferInfo(
                CraftingMenu.class, MenuType.CRAFTING, RecipeTypes.CRAFTING, 1, 9, 10, 36));
        registration.addRecipeTransferHandler(new Handler(helper, nativeHandler), RecipeTypes.CRAFTING);
    }

    private record Handler(
            IRecipeTransferHandlerHelper helper,
            IRecipeTransferHandler<CraftingMenu, RecipeHolder<CraftingRecipe>> nativeHandler
    ) implements IRecipeTransferHandler<CraftingMenu, RecipeHolder<CraftingRecipe>> {

        @Override
        public Class<CraftingMenu> getContainerClass() {
            return CraftingMenu.class;
        }

        @Override
        public Optional<MenuType<CraftingMenu>> getMenuType() {
            return Optional.of(MenuType.CRAFTING);
        }

        @Override
        public RecipeType<RecipeHolder<CraftingRecipe>> getRecipeType() {
            return RecipeTypes.CRAFTING;
        }

        @Override
        public IRecipeTransferError transferRecipe(CraftingMenu menu, RecipeHolder<CraftingRecipe> recipe,
                                                   IRecipeSlotsView slots, Player player,
                                                   boolean max, boolean transfer) {
            // transfer=false asks only whether the items on hand are enough, without moving
            // anything.
            var error = nativeHandler.transferRecipe(menu, recipe, slots, player, max, false);
            // A null error means the native handler can fill the grid, so it runs again with the
            // caller's own transfer flag.
            if (error == null || !ClientTransfer.eligible(recipe.id())) {
                return nativeHandler.transferRecipe(menu, recipe, slots, player, max, transfer);
            }
            // A missing or negative preview becomes a user error with the unavailable tooltip.
            if (!ClientTransfer.ready(recipe.id())) return helper.createUserErrorWithTooltip(ClientTransfer.status());
            // With transfer false this is a check only, and null reports the storage transfer as
            // possible.
            if (transfer && !ClientTransfer.transfer(recipe.id(), ignored -> {})) {
                return helper.createUserErrorWithTooltip(ClientTransfer.status());
            }
            // Null here means the transfer request was sent, not that it succeeded.
            return null;
        }

        @Override
        public IRecipeTransferError transferRecipe(IRecipeTransferContext<RecipeHolder<CraftingRecipe>, CraftingMenu> context,
                                                   boolean transfer) {
            var error = nativeHandler.transferRecipe(context, false);
            var id = context.getRecipe().id();
            // Same order as the other overload: dry run, then native handling when the items on
            // hand suffice or the recipe is not eligible.
            if (error == null || !ClientTransfer.eligible(id)) return nativeHandler.transferRecipe(context, transfer);
            if (!ClientTransfer.ready(id)) return helper.createUserErrorWithTooltip(ClientTransfer.status());
            // The server's answer arrives later; true maps to SUCCESS and false, including expiry
            // or a menu change, to REJECTED.
            if (transfer && !ClientTransfer.transfer(id, accepted -> context.completeRecipeTransfer(accepted
                    ? RecipeTransferResult.SUCCESS : RecipeTransferResult.REJECTED))) {
                return helper.createUserErrorWithTooltip(ClientTransfer.status());
            }
            return null;
        }
    }
}
