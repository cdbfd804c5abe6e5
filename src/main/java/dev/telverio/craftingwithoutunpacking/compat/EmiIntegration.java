/*
 * EMI plugin that sends EMI's fill requests for vanilla crafting recipes in a crafting table to
 * ClientTransfer. supportsRecipe limits the handler to eligible recipes, canCraft reflects the
 * cached storage preview, craft starts a transfer, and the tooltip shows the unavailable status
 * whenever canCraft is false.
 */
package dev.telverio.craftingwithoutunpacking.compat;

import dev.telverio.craftingwithoutunpacking.client.ClientTransfer;
import dev.emi.emi.api.EmiEntrypoint;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.recipe.EmiPlayerInventory;
import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.VanillaEmiRecipeCategories;
import dev.emi.emi.api.recipe.handler.EmiCraftContext;
import dev.emi.emi.api.recipe.handler.EmiRecipeHandler;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.MenuType;

@EmiEntrypoint
public final class EmiIntegration implements EmiPlugin {
    @Override
    public void register(EmiRegistry registry) {
        registry.addRecipeHandler(MenuType.CRAFTING, new Handler());
    }

    public static final class Handler implements EmiRecipeHandler<CraftingMenu> {
        @Override
        public EmiPlayerInventory getInventory(AbstractContainerScreen<CraftingMenu> screen) {
            // Only the player's own inventory is reported to EMI.
            return EmiPlayerInventory.of(Minecraft.getInstance().player);
        }

        @Override
        public boolean supportsRecipe(EmiRecipe recipe) {
            // The category check keeps non-crafting recipes out before the eligibility lookup
            // runs.
            return recipe.getCategory() == VanillaEmiRecipeCategories.CRAFTING && ClientTransfer.eligible(recipe.getId());
        }

        @Override
        public boolean canCraft(EmiRecipe recipe, EmiCraftContext<CraftingMenu> context) {
            return ClientTransfer.ready(recipe.getId());
        }

        @Override
        public boolean craft(EmiRecipe recipe, EmiCraftContext<CraftingMenu> context) {
            // The outcome is ignored; true only means the request was sent.
            return ClientTransfer.transfer(recipe.getId(), ignored -> {});
        }

        @Override
        public List<ClientTooltipComponent> getTooltip(EmiRecipe recipe, EmiCraftContext<CraftingMenu> context) {
            // Repeats the canCraft check, which may queue another preview.
            return canCraft(recipe, context) ? List.of() : List.of(ClientTooltipComponent.create(ClientTransfer.status().getVisualOrderText()));
        }
    }
}
