// Stand-in for Minecraft's player inventory menu, open whenever no other menu is (container id 0).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public final class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Inventory inventory) {
        super(MenuType.INVENTORY, 0);
        // Unlike the game's, this has no crafting, armour or offhand slots.
        addInventorySlots(inventory);
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
