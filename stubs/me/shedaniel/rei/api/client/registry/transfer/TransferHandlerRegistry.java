// Stand-in for REI's transfer handler registry, and for REI's press of its "+" button: loads the
// @REIPluginClient plugins, then asks the handlers in priority order until one blocks further handling.
package me.shedaniel.rei.api.client.registry.transfer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import me.shedaniel.rei.api.client.plugins.REIClientPlugin;
import me.shedaniel.rei.api.common.display.Display;
import me.shedaniel.rei.forge.REIPluginClient;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.fml.ModLoader;

public final class TransferHandlerRegistry {
    private final List<TransferHandler> handlers = new ArrayList<>();

    public static TransferHandlerRegistry load() throws Exception {
        TransferHandlerRegistry registry = new TransferHandlerRegistry();
        for (Class<?> type : ModLoader.annotated(REIPluginClient.class)) {
            ((REIClientPlugin) type.getConstructor().newInstance()).registerTransferHandlers(registry);
        }
        registry.handlers.sort(Comparator.comparingDouble(TransferHandler::getPriority).reversed());
        return registry;
    }

    public void register(TransferHandler handler) {
        handlers.add(handler);
    }

    /** The result that ended the handling, the last applicable one, or not applicable. */
    public TransferHandler.Result press(ResourceLocation recipe, boolean actuallyCrafting) {
        AbstractContainerMenu menu = Minecraft.getInstance().player.containerMenu;
        Display display = () -> Optional.of(recipe);
        TransferHandler.Context context = new TransferHandler.Context() {
            @Override public Display getDisplay() { return display; }
            @Override public AbstractContainerMenu getMenu() { return menu; }
            @Override public boolean isActuallyCrafting() { return actuallyCrafting; }
        };
        TransferHandler.Result last = TransferHandler.Result.createNotApplicable();
        for (TransferHandler handler : handlers) {
            TransferHandler.Result result = handler.handle(context);
            if (result.isApplicable()) last = result;
            if (result.isBlocking()) break;
        }
        return last;
    }
}
