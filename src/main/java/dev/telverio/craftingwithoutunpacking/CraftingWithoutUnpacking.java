/*
 * Mod entry point: the loader constructs it with the mod event bus, and the constructor hooks
 * StorageNetwork.register onto that bus.
 */
package dev.telverio.craftingwithoutunpacking;

import dev.telverio.craftingwithoutunpacking.network.StorageNetwork;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

@Mod(CraftingWithoutUnpacking.ID)
public final class CraftingWithoutUnpacking {
    public static final String ID = "craftingwithoutunpacking";

    public CraftingWithoutUnpacking(IEventBus bus) {
        bus.addListener(StorageNetwork::register);
    }
}
