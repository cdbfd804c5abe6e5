package dev.telverio.craftingwithoutunpacking;

import dev.telverio.craftingwithoutunpacking.client.ClientTransfer;

import example.Example;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.neoforged.fml.ModLoader;

/** The host's part in tests, as the example plays it: the mod loaded and a client connected to a server. */
public final class Host {
    public final Minecraft client = Minecraft.getInstance();
    public final MinecraftServer server;
    public final ServerPlayer player;

    /**
     * With modded false, the server runs without the mod; any extra recipes are added to the torch
     * and the flint and steel.
     */
    public Host(boolean modded, RecipeHolder<?>... more) {
        ModLoader.load();
        List<RecipeHolder<?>> recipes = new ArrayList<>(List.of(Example.TORCH, Example.LIGHTER));
        recipes.addAll(List.of(more));
        server = new MinecraftServer(new RecipeManager(recipes), modded);
        player = client.connect(server);
    }

    public static List<ItemStack> contents(ItemStack box) {
        return box.get(DataComponents.CONTAINER).stream().toList();
    }

    /** Opens a crafting table and waits until the client shows it with the server's contents. */
    public CraftingMenu open() {
        CraftingMenu menu = player.openMenu(CraftingMenu::new);
        // Both ids must match: the container id shows the client has this menu, and the state id
        // shows its contents are synced.
        until(() -> client.player.containerMenu.containerId == menu.containerId && client.player.containerMenu.getStateId() == menu.getStateId());
        return menu;
    }

    public void until(BooleanSupplier done) {
        try {
            Example.tickUntil(server, done);
        } catch (InterruptedException interrupted) {
            // Rethrown unchecked so that tests need not declare the interruption.
            throw new IllegalStateException(interrupted);
        }
    }

    /** A transfer as a viewer asks for it, once the preview is ready; the callback's answer. */
    public boolean transfer(ResourceLocation recipe) {
        // Asks only after the preview is ready; sooner, the viewers would still show the waiting
        // status.
        until(() -> ClientTransfer.ready(recipe));
        var answer = new AtomicReference<Boolean>();
        // The answer arrives through the callback on a later tick, so it is polled rather than
        // returned.
        ClientTransfer.transfer(recipe, answer::set);
        until(() -> answer.get() != null);
        return answer.get();
    }
}
