// Stand-in for JEI's runtime: loads the @JeiPlugin classes, registers their transfer handlers with its own helper,
// and plays the recipe screen's "+" button. Its basic transfer checks the menu's grid and inventory slots on the
// client and, on a real transfer, has the server move the items, as JEI's own packet does.
package mezz.jei.library;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.transfer.IRecipeTransferContext;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandlerHelper;
import mezz.jei.api.recipe.transfer.IRecipeTransferInfo;
import mezz.jei.api.recipe.transfer.RecipeTransferResult;
import mezz.jei.api.registration.IRecipeTransferRegistration;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.recipebook.ServerPlaceRecipe;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.fml.ModLoader;

public final class JeiRuntime implements IRecipeTransferRegistration, IRecipeTransferHandlerHelper {
    public record UserError(Component tooltip) implements IRecipeTransferError {
        @Override public Type getType() { return Type.USER_FACING; }
    }

    private final List<IRecipeTransferHandler<?, ?>> handlers = new ArrayList<>();
    /** What the last pressed transfer reported once it completed. */
    public RecipeTransferResult completed;

    public static JeiRuntime load() throws Exception {
        JeiRuntime runtime = new JeiRuntime();
        for (Class<?> type : ModLoader.annotated(JeiPlugin.class)) {
            ((IModPlugin) type.getConstructor().newInstance()).registerRecipeTransferHandlers(runtime);
        }
        return runtime;
    }

    @Override public IRecipeTransferHandlerHelper getTransferHelper() { return this; }
    @Override public IRecipeTransferError createUserErrorWithTooltip(Component tooltip) { return new UserError(tooltip); }

    @Override
    public <C extends AbstractContainerMenu, R> void addRecipeTransferHandler(IRecipeTransferHandler<C, R> handler, RecipeType<R> recipeType) {
        handlers.add(handler);
    }

    @Override
    public <C extends AbstractContainerMenu, R> IRecipeTransferInfo<C, R> createBasicRecipeTransferInfo(Class<? extends C> containerClass,
            MenuType<C> menuType, RecipeType<R> recipeType, int recipeSlotStart, int recipeSlotCount, int inventorySlotStart, int inventorySlotCount) {
        return new IRecipeTransferInfo<>(containerClass, recipeType, recipeSlotStart, recipeSlotCount, inventorySlotStart, inventorySlotCount);
    }

    @Override
    public <C extends AbstractContainerMenu, R> IRecipeTransferHandler<C, R> createUnregisteredRecipeTransferHandler(IRecipeTransferInfo<C, R> info) {
        return new IRecipeTransferHandler<>() {
            @Override public Class<? extends C> getContainerClass() { return info.containerClass(); }
            // This stub always reports no menu type, while JEI's basic handler reports the menu
            // type that was passed to createBasicRecipeTransferInfo; that type is dropped when the
            // info is built here.
            @Override public Optional<MenuType<C>> getMenuType() { return Optional.empty(); }
            @Override public RecipeType<R> getRecipeType() { return info.recipeType(); }

            @Override
            public IRecipeTransferError transferRecipe(C menu, R recipe, IRecipeSlotsView slots, Player player, boolean maxTransfer, boolean doTransfer) {
                CraftingRecipe crafting = ((RecipeHolder<CraftingRecipe>) recipe).value();
                if (!ServerPlaceRecipe.canPlace(menu, info.recipeSlotStart(), info.inventorySlotStart(), info.inventorySlotCount(), crafting)) {
                    return new UserError(Component.translatable("jei.tooltip.error.recipe.transfer.missing"));
                }
                int id = menu.containerId;
                if (doTransfer) Minecraft.getInstance().getConnection().sendGamePacket(server -> {
                    if (server.containerMenu.containerId == id) {
                        ServerPlaceRecipe.place(server.containerMenu, info.recipeSlotStart(), info.inventorySlotStart(), info.inventorySlotCount(), crafting);
                    }
                });
                return null;
            }
        };
    }

    @SuppressWarnings("unchecked")
    private IRecipeTransferHandler<AbstractContainerMenu, RecipeHolder<CraftingRecipe>> handler(AbstractContainerMenu menu) {
        return (IRecipeTransferHandler<AbstractContainerMenu, RecipeHolder<CraftingRecipe>>) handlers.stream()
                .filter(h -> h.getContainerClass().isInstance(menu) && h.getRecipeType().equals(RecipeTypes.CRAFTING)).findFirst().orElseThrow();
    }

    /** The "+" button's state for the open menu: null when enabled, else the error whose tooltip it shows. */
    public IRecipeTransferError button(RecipeHolder<CraftingRecipe> recipe) {
        Player player = Minecraft.getInstance().player;
        return handler(player.containerMenu).transferRecipe(player.containerMenu, recipe, null, player, false, false);
    }

    /** A press of the "+" button, through the context form; completed is set when the transfer completes later. */
    public IRecipeTransferError press(RecipeHolder<CraftingRecipe> recipe) {
        completed = null;
        Player player = Minecraft.getInstance().player;
        AbstractContainerMenu menu = player.containerMenu;
        return handler(menu).transferRecipe(new IRecipeTransferContext<>() {
            @Override public RecipeHolder<CraftingRecipe> getRecipe() { return recipe; }
            @Override public AbstractContainerMenu getMenu() { return menu; }
            @Override public Player getPlayer() { return player; }
            @Override public void completeRecipeTransfer(RecipeTransferResult result) { completed = result; }
        }, true);
    }
}
