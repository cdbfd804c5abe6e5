// Stand-in for Minecraft's client level, holding the recipes the server sent.
package net.minecraft.client.multiplayer;

import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

public final class ClientLevel extends Level {
    public ClientLevel(RecipeManager recipes) {
        super(recipes);
    }
}
