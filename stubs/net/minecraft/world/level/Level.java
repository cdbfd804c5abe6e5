// Stand-in for Minecraft's Level: game time, the recipe manager and registry access.
package net.minecraft.world.level;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.crafting.RecipeManager;

public abstract class Level {
    private final RecipeManager recipes;
    protected long gameTime;

    protected Level(RecipeManager recipes) {
        this.recipes = recipes;
    }

    public RecipeManager getRecipeManager() {
        return recipes;
    }

    public long getGameTime() {
        return gameTime;
    }

    public RegistryAccess registryAccess() {
        // Always empty here, unlike Minecraft's level with its own registries.
        return RegistryAccess.EMPTY;
    }
}
