// Stand-in for Sophisticated Backpacks' backpack inventory: slots that may be inaccessible or belong to a part
// other than the default one.
package net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;
import net.p3pp3rf1y.sophisticatedcore.inventory.IInventoryPartHandler;

public final class BackpackInventoryHandler {
    private final ItemStack[] stacks;
    public final boolean[] inaccessible;
    public final IInventoryPartHandler[] parts;

    public BackpackInventoryHandler(int slots) {
        stacks = new ItemStack[slots];
        Arrays.fill(stacks, ItemStack.EMPTY);
        inaccessible = new boolean[slots];
        parts = new IInventoryPartHandler[slots];
        Arrays.fill(parts, new IInventoryPartHandler.Default());
    }

    public final class Partitioner {
        public IInventoryPartHandler getPartBySlot(int slot) { return parts[slot]; }
    }

    public int getSlots() { return stacks.length; }
    public boolean isSlotAccessible(int slot) { return !inaccessible[slot]; }
    public Partitioner getInventoryPartitioner() { return new Partitioner(); }
    public ItemStack getSlotStack(int slot) { return stacks[slot]; }
    public void setSlotStack(int slot, ItemStack stack) { stacks[slot] = stack; }
}
