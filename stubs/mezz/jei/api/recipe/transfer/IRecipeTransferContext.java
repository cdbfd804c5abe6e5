// Stand-in for JEI's transfer context: the press being handled, and where its late outcome is reported.
package mezz.jei.api.recipe.transfer;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public interface IRecipeTransferContext<R, C extends AbstractContainerMenu> {
    R getRecipe();

    C getMenu();

    Player getPlayer();

    void completeRecipeTransfer(RecipeTransferResult result);
}
