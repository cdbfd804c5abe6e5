// Stand-in for EMI's craft context: the screen, an inventory snapshot and what asks.
package dev.emi.emi.api.recipe.handler;

import dev.emi.emi.api.recipe.EmiPlayerInventory;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.AbstractContainerMenu;

public final class EmiCraftContext<T extends AbstractContainerMenu> {
    private final AbstractContainerScreen<T> screen;

    /**
     * Drops inventory and type, which EMI's context keeps.
     */
    public EmiCraftContext(AbstractContainerScreen<T> screen, EmiPlayerInventory inventory, Type type) {
        this.screen = screen;
    }

    public AbstractContainerScreen<T> getScreen() {
        return screen;
    }

    public enum Type { FILL_BUTTON }
}
