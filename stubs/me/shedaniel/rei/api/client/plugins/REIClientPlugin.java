// Stand-in for REI's client plugin interface.
package me.shedaniel.rei.api.client.plugins;

import me.shedaniel.rei.api.client.registry.transfer.TransferHandlerRegistry;

public interface REIClientPlugin {
    default void registerTransferHandlers(TransferHandlerRegistry registry) {}
}
