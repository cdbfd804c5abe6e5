/*
 * Checks how the mod shares work with JEI, REI and EMI on one inventory: the torch can be filled
 * from loose items, but the lighter only with flint from the shulker box. The torch stays with
 * each viewer's own transfer, while the lighter goes through the mod. The mod's readiness shows as
 * an error, a waiting result or a changed button until the preview arrives. JUnit builds a new
 * instance for each test, so every test gets its own host and its own open crafting table.
 */
package dev.telverio.craftingwithoutunpacking.compat;

import static example.Example.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.emi.emi.api.EmiApi;
import dev.emi.emi.api.recipe.EmiCraftingRecipe;
import dev.emi.emi.api.widget.RecipeFillButtonWidget;
import dev.emi.emi.handler.CraftingRecipeHandler;
import dev.emi.emi.registry.EmiRecipeFiller;
import dev.telverio.craftingwithoutunpacking.Host;
import dev.telverio.craftingwithoutunpacking.client.ClientTransfer;

import java.util.List;

import me.shedaniel.rei.api.client.registry.transfer.TransferHandlerRegistry;
import mezz.jei.api.recipe.transfer.RecipeTransferResult;
import mezz.jei.library.JeiRuntime;

import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** Inventory: coal and stick for a torch; iron for flint and steel, whose flint is only in the shulker box. */
class ViewersTest {
    private final Host host = new Host(true);
    private final CraftingMenu menu;

    /**
     * Inventory slot 0 holds the box with the flint and slots 1 to 3 hold iron, coal and stick;
     * the crafting table is open before any test body runs.
     */
    ViewersTest() {
        host.player.getInventory().setItem(0, box(new ItemStack(FLINT, 2)));
        host.player.getInventory().setItem(1, new ItemStack(IRON, 1));
        host.player.getInventory().setItem(2, new ItemStack(COAL, 1));
        host.player.getInventory().setItem(3, new ItemStack(STICK, 1));
        menu = host.open();
    }

    @Test
    void jeiUsesItsOwnTransferUnlessStorageIsNeeded() throws Exception {
        JeiRuntime jei = JeiRuntime.load();
        // JEI's own transfer fills the torch: the press returns null and coal appears in grid slot
        // 1.
        assertNull(jei.press(TORCH));
        host.until(() -> menu.getSlot(1).getItem().getItem() == COAL);
        // Before the preview answers, the lighter's button carries a user error that holds the
        // mod's status text.
        assertEquals(new JeiRuntime.UserError(ClientTransfer.status()), jei.button(LIGHTER));
        host.until(() -> jei.button(LIGHTER) == null);
        // With an item on the cursor the press still returns null, and the server's refusal
        // arrives later as REJECTED.
        menu.setCarried(new ItemStack(STICK, 1));
        assertNull(jei.press(LIGHTER));
        host.until(() -> jei.completed == RecipeTransferResult.REJECTED);
        menu.setCarried(ItemStack.EMPTY);
        host.until(() -> jei.button(LIGHTER) == null);
        jei.press(LIGHTER);
        host.until(() -> jei.completed == RecipeTransferResult.SUCCESS);
        // Iron takes grid slot 1, so the flint from the box lands in slot 2.
        assertEquals(FLINT, menu.getSlot(2).getItem().getItem());
    }

    @Test
    void reiHandlesOnlyWhatNeedsStorageAndThenBlocks() throws Exception {
        TransferHandlerRegistry rei = TransferHandlerRegistry.load();
        // REI's handler declines the torch outright and takes only the lighter.
        assertFalse(rei.press(TORCH.id(), false).isApplicable());
        var waiting = rei.press(LIGHTER.id(), false);
        // While the preview is pending the answer is neither successful nor blocking, and its
        // error is the status text.
        assertFalse(waiting.isSuccessful() || waiting.isBlocking());
        assertEquals(ClientTransfer.status(), waiting.getError());
        host.until(() -> rei.press(LIGHTER.id(), false).isSuccessful());
        // The real press reports blocking, and the grid fills afterwards.
        assertTrue(rei.press(LIGHTER.id(), true).isBlocking());
        host.until(() -> menu.getSlot(2).getItem().getItem() == FLINT);
    }

    @Test
    void emiPicksTheModForStorageAndItsButtonFollowsThePreview() throws Exception {
        EmiRecipeFiller.load();
        var screen = EmiApi.getHandledScreen();
        // EMI picks its own crafting handler for the torch and the mod's handler for the lighter.
        assertInstanceOf(CraftingRecipeHandler.class, EmiRecipeFiller.getFirstValidHandler(new EmiCraftingRecipe(TORCH.id()), screen));
        var lighter = new EmiCraftingRecipe(LIGHTER.id());
        assertInstanceOf(EmiIntegration.Handler.class, EmiRecipeFiller.getFirstValidHandler(lighter, screen));
        var button = new RecipeFillButtonWidget(0, 0, lighter);
        // Before the preview the offset is 24 with the status tooltip; after it the offset is 0
        // with no tooltip, and a click is accepted.
        assertEquals(24, button.getTextureOffset(0, 0));
        assertEquals(List.of(ClientTooltipComponent.create(ClientTransfer.status().getVisualOrderText())), button.getTooltip(0, 0));
        host.until(() -> button.getTextureOffset(0, 0) == 0);
        assertEquals(List.of(), button.getTooltip(0, 0));
        assertTrue(button.mouseClicked(0, 0, 0));
        host.until(() -> menu.getSlot(2).getItem().getItem() == FLINT);
    }
}
