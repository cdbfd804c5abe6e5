package dev.telverio.craftingwithoutunpacking;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.level.block.ShulkerBoxBlock;
import net.neoforged.fml.ModLoader;

/** The host's part in tests: the mod loaded, a client connected to a server, a crafting table open. */
public final class Host {
    public static final Item COAL = new Item("coal", 64), STICK = new Item("stick", 64), FLINT = new Item("flint", 64),
            IRON = new Item("iron_ingot", 64), TORCH_ITEM = new Item("torch", 64);
    public static final Item SHULKER = new BlockItem("shulker_box", 1, new ShulkerBoxBlock());
    public static final RecipeHolder<CraftingRecipe> TORCH = new RecipeHolder<>(ResourceLocation.parse("torch"),
            new ShapedRecipe(1, 2, NonNullList.of(Ingredient.of(COAL), Ingredient.of(STICK)), new ItemStack(TORCH_ITEM, 4)));
    public static final RecipeHolder<CraftingRecipe> LIGHTER = new RecipeHolder<>(ResourceLocation.parse("flint_and_steel"),
            new ShapelessRecipe(NonNullList.of(Ingredient.of(IRON), Ingredient.of(FLINT)), new ItemStack(new Item("flint_and_steel", 1), 1)));

    public final Minecraft client = Minecraft.getInstance();
    public final MinecraftServer server;
    public final ServerPlayer player;

    public Host(boolean modded, RecipeHolder<?>... more) {
        ModLoader.load();
        List<RecipeHolder<?>> recipes = new ArrayList<>(List.of(TORCH, LIGHTER));
        recipes.addAll(List.of(more));
        server = new MinecraftServer(new RecipeManager(recipes), modded);
        player = client.connect(server);
    }

    public static ItemStack box(ItemStack... contents) {
        ItemStack box = new ItemStack(SHULKER, 1);
        box.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(List.of(contents)));
        return box;
    }

    public static List<ItemStack> contents(ItemStack box) {
        return box.get(DataComponents.CONTAINER).stream().toList();
    }

    /** Opens a crafting table and waits until the client shows it with the server's contents. */
    public CraftingMenu open() {
        CraftingMenu menu = player.openMenu(CraftingMenu::new);
        until(() -> client.player.containerMenu.containerId == menu.containerId && client.player.containerMenu.getStateId() == menu.getStateId());
        return menu;
    }

    /** Ticks client and server until done, for at most two seconds. */
    public void until(BooleanSupplier done) {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            client.tick();
            server.tick();
            try {
                Thread.sleep(5);
            } catch (InterruptedException interrupted) {
                throw new IllegalStateException(interrupted);
            }
        }
        assertTrue(done.getAsBoolean(), "timed out");
    }
}
