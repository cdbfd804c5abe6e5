// Stand-in for Minecraft's Recipe.
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<I> {
    boolean matches(I input, Level level);

    ItemStack assemble(I input, RegistryAccess registries);

    NonNullList<Ingredient> getIngredients();

    /** True for recipes whose output is computed in code. */
    default boolean isSpecial() {
        return false;
    }
}
