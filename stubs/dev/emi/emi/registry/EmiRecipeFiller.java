// Stand-in for EMI's recipe filler: the handlers of each menu type, EMI's own crafting handler first, then those
// of the @EmiEntrypoint plugins.
package dev.emi.emi.registry;

import dev.emi.emi.api.EmiEntrypoint;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.handler.EmiRecipeHandler;
import dev.emi.emi.handler.CraftingRecipeHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.fml.ModLoader;

public final class EmiRecipeFiller {
    private static final Map<MenuType<?>, List<EmiRecipeHandler<?>>> HANDLERS = new HashMap<>();

    private EmiRecipeFiller() {}

    public static void load() throws Exception {
        HANDLERS.clear();
        EmiRegistry registry = new EmiRegistry() {
            @Override
            public <T extends AbstractContainerMenu> void addRecipeHandler(MenuType<T> type, EmiRecipeHandler<T> handler) {
                HANDLERS.computeIfAbsent(type, key -> new ArrayList<>()).add(handler);
            }
        };
        registry.addRecipeHandler(MenuType.CRAFTING, new CraftingRecipeHandler());
        for (Class<?> type : ModLoader.annotated(EmiEntrypoint.class)) {
            ((EmiPlugin) type.getConstructor().newInstance()).register(registry);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends AbstractContainerMenu> List<EmiRecipeHandler<T>> getAllHandlers(AbstractContainerScreen<T> screen) {
        return (List<EmiRecipeHandler<T>>) (List<?>) HANDLERS.getOrDefault(screen.getMenu().getType(), List.of());
    }

    /** The first handler of the screen's menu that supports the recipe, or null. */
    public static <T extends AbstractContainerMenu> EmiRecipeHandler<T> getFirstValidHandler(EmiRecipe recipe, AbstractContainerScreen<T> screen) {
        for (EmiRecipeHandler<T> handler : getAllHandlers(screen)) {
            if (handler.supportsRecipe(recipe)) return handler;
        }
        return null;
    }
}
