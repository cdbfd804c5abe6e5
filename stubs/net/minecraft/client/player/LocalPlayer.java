// Stand-in for Minecraft's client player; action bar messages go to Minecraft.actionBar.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public final class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level) {
        super(level);
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        // Drops chat messages; the game shows them.
        if (actionBar) Minecraft.getInstance().actionBar = message;
    }
}
