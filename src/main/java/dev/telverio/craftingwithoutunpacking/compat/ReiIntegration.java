/*
 * REI transfer handler at priority 100 that acts only when a vanilla crafting table needs storage
 * to fill a recipe. Otherwise it reports itself not applicable so that REI's other handlers fill
 * the grid.
 */
package dev.telverio.craftingwithoutunpacking.compat;

import dev.telverio.craftingwithoutunpacking.client.ClientTransfer;

import me.shedaniel.rei.api.client.plugins.REIClientPlugin;
import me.shedaniel.rei.api.client.registry.transfer.TransferHandler;
import me.shedaniel.rei.api.client.registry.transfer.TransferHandlerRegistry;
import me.shedaniel.rei.forge.REIPluginClient;

import net.minecraft.world.inventory.CraftingMenu;

@REIPluginClient
public final class ReiIntegration implements REIClientPlugin {
    @Override
    public void registerTransferHandlers(TransferHandlerRegistry registry) {
        registry.register(new TransferHandler() {
            @Override
            public double getPriority() {
                return 100.0;
            }

            @Override
            public Result handle(Context context) {
                // The display may have no location; a null id makes eligible false.
                var id = context.getDisplay().getDisplayLocation().orElse(null);
                if (context.getMenu().getClass() != CraftingMenu.class
                        || !ClientTransfer.eligible(id) || ClientTransfer.ordinary(id)) {
                    return Result.createNotApplicable();
                }
                if (!ClientTransfer.ready(id)) {
                    // Failing without blocking lets lower-priority handlers still try.
                    return Result.createFailed(ClientTransfer.status()).blocksFurtherHandling(false);
                }
                if (context.isActuallyCrafting() && !ClientTransfer.transfer(id, ignored -> {})) {
                    return Result.createFailed(ClientTransfer.status()).blocksFurtherHandling(false);
                }
                // Success blocks further handling, so no other handler fills the grid as well.
                return Result.createSuccessful().blocksFurtherHandling();
            }
        });
    }
}
