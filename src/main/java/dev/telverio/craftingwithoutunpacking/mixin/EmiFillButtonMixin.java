/*
 * Takes over EMI's recipe fill button when the handler chosen for the open screen is
 * EmiIntegration.Handler. Each texture-offset query, tooltip query and click first calls
 * cwu$refresh. That method resets canFill and tooltip to the ClientTransfer status text and then
 * recomputes them from the handler. cwu$managed remembers that the last refresh was handled here,
 * so when another handler takes over, the button is refreshed once more before EMI's own state is
 * left alone.
 */
package dev.telverio.craftingwithoutunpacking.mixin;

import dev.telverio.craftingwithoutunpacking.client.ClientTransfer;
import dev.telverio.craftingwithoutunpacking.compat.EmiIntegration;
import dev.emi.emi.api.EmiApi;
import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.handler.EmiCraftContext;
import dev.emi.emi.api.recipe.handler.EmiRecipeHandler;
import dev.emi.emi.api.widget.RecipeFillButtonWidget;
import dev.emi.emi.registry.EmiRecipeFiller;
import dev.emi.emi.widget.RecipeButtonWidget;

import java.util.List;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = RecipeFillButtonWidget.class, remap = false)
public abstract class EmiFillButtonMixin extends RecipeButtonWidget {
    @Shadow private boolean canFill;
    @Shadow private List<ClientTooltipComponent> tooltip;

    @Unique private boolean cwu$managed;

    protected EmiFillButtonMixin(int x, int y, int u, int v, EmiRecipe recipe) { super(x, y, u, v, recipe); }

    @Inject(method = "getTextureOffset", at = @At("HEAD"), remap = false)
    private void cwu$render(int mouseX, int mouseY, CallbackInfoReturnable<Integer> ci) { cwu$refresh(); }

    @Inject(method = "getTooltip", at = @At("HEAD"), remap = false)
    private void cwu$tooltip(int mouseX, int mouseY, CallbackInfoReturnable<List<ClientTooltipComponent>> ci) { cwu$refresh(); }

    @Inject(method = "mouseClicked", at = @At("HEAD"), remap = false)
    private void cwu$click(int mouseX, int mouseY, int button, CallbackInfoReturnable<Boolean> ci) { cwu$refresh(); }

    @Unique
    private void cwu$refresh() {
        AbstractContainerScreen<?> screen = EmiApi.getHandledScreen();
        // getFirstValidHandler can return the EmiIntegration handler through EmiSelectionMixin's
        // injection.
        EmiRecipeHandler handler = screen == null ? null : EmiRecipeFiller.getFirstValidHandler(recipe, screen);
        boolean portable = handler instanceof EmiIntegration.Handler;
        if (!portable && !cwu$managed) {
            return;
        }
        cwu$managed = portable;
        // These defaults remain when there is no handler, or when a handler call throws before
        // replacing them: the button is disabled and shows the status text.
        canFill = false;
        tooltip = List.of(ClientTooltipComponent.create(ClientTransfer.status().getVisualOrderText()));
        if (handler == null) {
            return;
        }
        try {
            // canFill needs both supportsRecipe and canCraft, and the handler's tooltip replaces
            // the status text only for supported recipes.
            boolean applicable = handler.supportsRecipe(recipe);
            EmiCraftContext<?> context = new EmiCraftContext<>(screen,
                    handler.getInventory(screen), EmiCraftContext.Type.FILL_BUTTON);
            canFill = applicable && handler.canCraft(recipe, context);
            if (applicable) {
                tooltip = handler.getTooltip(recipe, context);
            }
        } catch (RuntimeException ignored) {
            // Handler errors are ignored; the button keeps the state set so far.
        }
    }
}
