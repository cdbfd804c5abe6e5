// Stand-in for Traveler's Backpacks' wrapper: 27 slots read from the stack. A carried backpack's storage writes
// straight back to its stack; the worn one's live storage reaches the stack only when synchronised.
package com.tiviacz.travelersbackpack.inventory;

import com.tiviacz.travelersbackpack.items.TravelersBackpackItem;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;

public final class BackpackWrapper {
    private final ItemStack stack;
    private final boolean live;
    private final NonNullList<ItemStack> items = NonNullList.withSize(27, ItemStack.EMPTY);

    public BackpackWrapper(ItemStack stack, boolean live) {
        this.stack = stack;
        this.live = live;
        ItemContainerContents contents = stack.get(TravelersBackpackItem.BACKPACK_CONTAINER);
        if (contents != null) contents.copyInto(items);
    }

    public static BackpackWrapper fromStack(ItemStack stack) {
        return new BackpackWrapper(stack, false);
    }

    public final class Storage {
        public int getSlots() { return items.size(); }
        public ItemStack getStackInSlot(int slot) { return items.get(slot); }

        public void setStackInSlot(int slot, ItemStack stack) {
            items.set(slot, stack);
            if (!live) save();
        }
    }

    public Storage getStorage() {
        return new Storage();
    }

    public void save() {
        stack.set(TravelersBackpackItem.BACKPACK_CONTAINER, ItemContainerContents.fromItems(items));
    }
}
