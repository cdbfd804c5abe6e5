// Stand-in for Minecraft's crafting table menu: result slot 0, grid slots 1-9, inventory slots 10-45.
// On the server a change to the grid recomputes the result from the level's recipes.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.level.Level;

/**
 * Unlike the game's menu, the result slot is a plain slot refusing placement, so taking it uses up
 * no grid items, and validity is a flag rather than a check of the table and distance.
 */
public class CraftingMenu extends AbstractContainerMenu {
    private final Level level;
    private final SimpleContainer result = new SimpleContainer(1);
    private final SimpleContainer grid = new SimpleContainer(9) {
        @Override
        public void setChanged() {
            slotsChanged(this);
        }
    };
    /** Set when the crafting table is broken or the player walks away. */
    public boolean tableGone;

    public CraftingMenu(int containerId, Inventory inventory) {
        super(MenuType.CRAFTING, containerId);
        level = inventory.player.level();
        slots.add(new Slot(result, 0) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }
        });
        for (int i = 0; i < 9; i++) slots.add(new Slot(grid, i));
        addInventorySlots(inventory);
    }

    @Override
    public boolean stillValid(Player player) {
        return !tableGone;
    }

    @Override
    public void slotsChanged(Container container) {
        if (!(level instanceof ServerLevel)) return;
        List<ItemStack> items = new ArrayList<>();
        for (int i = 0; i < 9; i++) items.add(grid.getItem(i));
        CraftingInput input = CraftingInput.of(3, 3, items);
        result.setItem(0, level.getRecipeManager().getRecipes().stream()
                .filter(holder -> holder.value() instanceof CraftingRecipe recipe && recipe.matches(input, level))
                .map(holder -> ((CraftingRecipe) holder.value()).assemble(input, level.registryAccess()))
                .findFirst().orElse(ItemStack.EMPTY));
    }
}
