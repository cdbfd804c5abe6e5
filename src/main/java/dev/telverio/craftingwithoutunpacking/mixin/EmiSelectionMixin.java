/*
 * Overrides EMI's handler choice on the plain crafting table. After getFirstValidHandler returns,
 * recipes that ClientTransfer marks eligible and not ordinary get the first EmiIntegration.Handler
 * from getAllHandlers that supports them.
 */
package dev.telverio.craftingwithoutunpacking.mixin;

import dev.telverio.craftingwithoutunpacking.client.ClientTransfer;
import dev.telverio.craftingwithoutunpacking.compat.EmiIntegration;
import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.handler.EmiRecipeHandler;
import dev.emi.emi.registry.EmiRecipeFiller;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = EmiRecipeFiller.class, remap = false)
public abstract class EmiSelectionMixin {
    @Inject(method = "getFirstValidHandler", at = @At("RETURN"), cancellable = true, remap = false)
    private static <T extends AbstractContainerMenu> void cwu$stored(EmiRecipe recipe, AbstractContainerScreen<T> screen,
                                                                      CallbackInfoReturnable<EmiRecipeHandler<T>> ci) {
        // The exact class comparison excludes CraftingMenu subclasses, and a null screen also
        // keeps EMI's answer.
        if (screen == null || screen.getMenu().getClass() != CraftingMenu.class
                || !ClientTransfer.eligible(recipe.getId()) || ClientTransfer.ordinary(recipe.getId())) {
            return;
        }
        // If no such handler supports the recipe, EMI's original return value is kept.
        for (var handler : EmiRecipeFiller.getAllHandlers(screen)) {
            if (handler instanceof EmiIntegration.Handler && handler.supportsRecipe(recipe)) {
                ci.setReturnValue(handler);
                return;
            }
        }
    }
}
