// Stand-in for EMI's fill button: enabled when the open screen's first valid handler can craft the recipe; a
// click crafts through that handler.
package dev.emi.emi.api.widget;

import dev.emi.emi.api.EmiApi;
import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.handler.EmiCraftContext;
import dev.emi.emi.api.recipe.handler.EmiRecipeHandler;
import dev.emi.emi.registry.EmiRecipeFiller;
import dev.emi.emi.widget.RecipeButtonWidget;

import java.util.List;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.Component;

public class RecipeFillButtonWidget extends RecipeButtonWidget {
    private boolean canFill;
    private List<ClientTooltipComponent> tooltip;

    public RecipeFillButtonWidget(int x, int y, EmiRecipe recipe) {
        super(x, y, 24, 0, recipe);
        EmiCraftContext<?> context = context();
        EmiRecipeHandler handler = context == null ? null : EmiRecipeFiller.getFirstValidHandler(recipe, context.getScreen());
        canFill = handler != null && handler.canCraft(recipe, context);
        tooltip = List.of(ClientTooltipComponent.create(Component.translatable(canFill ? "emi.fill" : "emi.not_enough_ingredients").getVisualOrderText()));
    }

    private static EmiCraftContext<?> context() {
        AbstractContainerScreen<?> screen = EmiApi.getHandledScreen();
        return screen == null ? null : new EmiCraftContext<>(screen, null, EmiCraftContext.Type.FILL_BUTTON);
    }

    /** The texture row: the disabled look when the recipe can't be filled. */
    public int getTextureOffset(int mouseX, int mouseY) {
        return canFill ? 0 : 24;
    }

    public List<ClientTooltipComponent> getTooltip(int mouseX, int mouseY) {
        return tooltip;
    }

    public boolean mouseClicked(int mouseX, int mouseY, int button) {
        EmiCraftContext<?> context = context();
        EmiRecipeHandler handler = context == null ? null : EmiRecipeFiller.getFirstValidHandler(recipe, context.getScreen());
        return canFill && handler != null && handler.craft(recipe, context);
    }
}
