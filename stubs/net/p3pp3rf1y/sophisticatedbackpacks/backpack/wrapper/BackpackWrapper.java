// Stand-in for Sophisticated Backpacks' backpack wrapper: the inventory kept on the server for the stack's
// storage UUID, 27 slots.
package net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.item.ItemStack;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackItem;

public final class BackpackWrapper {
    private static final Map<UUID, BackpackInventoryHandler> STORAGE = new HashMap<>();
    private final BackpackInventoryHandler handler;

    private BackpackWrapper(BackpackInventoryHandler handler) {
        this.handler = handler;
    }

    public static BackpackWrapper fromStack(ItemStack stack) {
        // Always 27 slots here, whatever the stack; real backpacks size by tier.
        return new BackpackWrapper(STORAGE.computeIfAbsent(stack.get(BackpackItem.STORAGE_UUID), uuid -> new BackpackInventoryHandler(27)));
    }

    public BackpackInventoryHandler getInventoryHandler() {
        return handler;
    }
}
