// Stand-in for the recipe placement that the recipe viewers' own transfers perform (JEI's basic transfer, EMI's
// crafting handler): the recipe is filled from the grid and the inventory slots of a menu only, one item a cell.
package net.minecraft.recipebook;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.ShapedRecipe;

public final class ServerPlaceRecipe {
    private ServerPlaceRecipe() {}

    /** The nine cells' ingredients, row by row; a shaped recipe keeps its layout. */
    private static List<Ingredient> cells(CraftingRecipe recipe) {
        List<Ingredient> cells = new ArrayList<>(java.util.Collections.nCopies(9, Ingredient.EMPTY));
        int width = recipe instanceof ShapedRecipe shaped ? shaped.getWidth() : 3;
        for (int i = 0; i < recipe.getIngredients().size(); i++) cells.set(i / width * 3 + i % width, recipe.getIngredients().get(i));
        return cells;
    }

    /** True when the grid and inventory slots together hold an item for every cell. */
    public static boolean canPlace(AbstractContainerMenu menu, int gridStart, int inventoryStart, int inventoryCount, CraftingRecipe recipe) {
        List<Slot> sources = new ArrayList<>(menu.slots.subList(gridStart, gridStart + 9));
        sources.addAll(menu.slots.subList(inventoryStart, inventoryStart + inventoryCount));
        int[] left = sources.stream().mapToInt(slot -> slot.getItem().getCount()).toArray();
        // Greedy first fit: an earlier cell may take the only item a later cell accepts, so this
        // reports false; the game's StackedContents searches for a full assignment.
        for (Ingredient ingredient : cells(recipe)) {
            if (ingredient.isEmpty()) continue;
            int found = -1;
            for (int i = 0; i < sources.size() && found < 0; i++) {
                if (left[i] > 0 && ingredient.test(sources.get(i).getItem())) found = i;
            }
            if (found < 0) return false;
            left[found]--;
        }
        return true;
    }

    /** Moves the grid's items into the inventory, then takes one item a cell from the inventory. */
    public static boolean place(AbstractContainerMenu menu, int gridStart, int inventoryStart, int inventoryCount, CraftingRecipe recipe) {
        if (!canPlace(menu, gridStart, inventoryStart, inventoryCount, recipe)) return false;
        List<Slot> inventory = menu.slots.subList(inventoryStart, inventoryStart + inventoryCount);
        for (Slot cell : menu.slots.subList(gridStart, gridStart + 9)) {
            ItemStack moving = cell.getItem().copy();
            for (int pass = 0; pass < 2; pass++) {
                for (Slot target : inventory) {
                    ItemStack there = target.getItem();
                    boolean fits = pass == 0 ? !there.isEmpty() && ItemStack.isSameItemSameComponents(there, moving) : there.isEmpty();
                    if (!moving.isEmpty() && fits) {
                        int move = Math.min(moving.getCount(), moving.getMaxStackSize() - there.getCount());
                        target.set(moving.copyWithCount(there.getCount() + move));
                        moving = moving.copyWithCount(moving.getCount() - move);
                    }
                }
            }
            cell.set(moving);
            if (!moving.isEmpty()) return false;
        }
        List<Ingredient> cells = cells(recipe);
        for (int c = 0; c < 9; c++) {
            for (Slot source : inventory) {
                if (!cells.get(c).isEmpty() && cells.get(c).test(source.getItem())) {
                    menu.getSlot(gridStart + c).set(source.getItem().copyWithCount(1));
                    source.set(source.getItem().copyWithCount(source.getItem().getCount() - 1));
                    break;
                }
            }
        }
        return true;
    }
}
