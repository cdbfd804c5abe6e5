// Stand-in for Minecraft's container menus: slots, the cursor stack, and a state id that the server raises
// whenever it sends changed slot contents to the client, as the game does.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final int containerId;
    private final MenuType<?> type;
    public final List<Slot> slots = new ArrayList<>();
    private final List<ItemStack> remote = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;
    private int stateId;
    /** Set on the server: sends this menu's full state to the client. */
    public Consumer<AbstractContainerMenu> synchronizer;

    protected AbstractContainerMenu(MenuType<?> type, int containerId) {
        this.type = type;
        this.containerId = containerId;
    }

    /** Menu slots for the 36 main inventory slots, hotbar last as in the game. */
    protected void addInventorySlots(Inventory inventory) {
        for (int i = 9; i < 36; i++) slots.add(new Slot(inventory, i));
        for (int i = 0; i < 9; i++) slots.add(new Slot(inventory, i));
    }

    public MenuType<?> getType() { return type; }
    public Slot getSlot(int index) { return slots.get(index); }
    public int getStateId() { return stateId; }
    public ItemStack getCarried() { return carried; }
    public void setCarried(ItemStack stack) { carried = stack; }

    public abstract boolean stillValid(Player player);

    public void slotsChanged(Container container) {}

    /** Server: sends the slots when any changed since the last send. */
    public void broadcastChanges() {
        // Sends the full state on any slot change and ignores the cursor stack; the game sends
        // changed slots and the cursor one by one.
        for (int i = 0; i < slots.size(); i++) {
            if (i >= remote.size() || !ItemStack.matches(remote.get(i), slots.get(i).getItem())) {
                broadcastFullState();
                return;
            }
        }
    }

    public void broadcastFullState() {
        stateId++;
        remote.clear();
        slots.forEach(slot -> remote.add(slot.getItem().copy()));
        if (synchronizer != null) synchronizer.accept(this);
    }

    /** Client: takes the server's state. */
    public void initializeContents(int stateId, List<ItemStack> items, ItemStack carried) {
        for (int i = 0; i < items.size(); i++) slots.get(i).set(items.get(i).copy());
        this.carried = carried.copy();
        this.stateId = stateId;
    }
}
