// Stand-in for Minecraft's server level; the server's tick advances its game time.
package net.minecraft.server.level;

import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

public final class ServerLevel extends Level {
    public ServerLevel(RecipeManager recipes) {
        super(recipes);
    }

    public void tick() {
        gameTime++;
    }
}
