// Stand-in for Minecraft's server player: opens menus on both sides of its connection.
package net.minecraft.server.level;

import java.util.function.BiFunction;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * openMenu takes a factory and returns the menu, where the game takes a MenuProvider and returns
 * OptionalInt.
 */
public final class ServerPlayer extends Player {
    /** The in-process connection to this player's client. */
    public ClientPacketListener connection;
    private int containerCounter;

    public ServerPlayer(ServerLevel level) {
        super(level);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public <T extends AbstractContainerMenu> T openMenu(BiFunction<Integer, Inventory, T> factory) {
        containerCounter = containerCounter % 100 + 1;
        T menu = factory.apply(containerCounter, getInventory());
        containerMenu = menu;
        connection.openMenu(menu, factory);
        return menu;
    }

    public void closeContainer() {
        containerMenu = inventoryMenu;
        connection.openMenu(inventoryMenu, null);
    }
}
