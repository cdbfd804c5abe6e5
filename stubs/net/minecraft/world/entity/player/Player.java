// Stand-in for Minecraft's Player: inventory, open menu, health and game mode.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.Level;

/**
 * Unlike the game's LivingEntity subclass, health and spectator are bare fields with no game-mode
 * logic.
 */
public abstract class Player {
    private final Level level;
    private final Inventory inventory = new Inventory(this);
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    public float health = 20;
    public boolean spectator;

    protected Player(Level level) {
        this.level = level;
        inventoryMenu = new InventoryMenu(inventory);
        containerMenu = inventoryMenu;
    }

    public Level level() { return level; }
    public Inventory getInventory() { return inventory; }
    public boolean isAlive() { return health > 0; }
    public boolean isSpectator() { return spectator; }

    public void displayClientMessage(Component message, boolean actionBar) {}
}
