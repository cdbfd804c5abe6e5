/*
 * Runs the whole transfer between client and server: channel registration, availability, a fill
 * from a shulker box, a refusal, and the server's checks. Each test builds its own host. The
 * server checks call RecipeTransfer.handle directly to get one request's verdict, with query
 * ticking the server twice before each call. On the client side, ClientTransfer.ready is awaited
 * before a transfer, and the answer comes back through a callback.
 */
package dev.telverio.craftingwithoutunpacking.server;

import static example.Example.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.telverio.craftingwithoutunpacking.Host;
import dev.telverio.craftingwithoutunpacking.client.ClientTransfer;
import dev.telverio.craftingwithoutunpacking.network.StorageNetwork;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

class JobsTest {
    private final Host host = new Host(true);

    @Test
    void loadingRegistersBothChannelsAndTheTickThatCancelsOnAnotherMenu() {
        // The request channel goes to the server, is optional and has version 1; the reply channel
        // goes the other way.
        var request = PayloadRegistrar.channel(StorageNetwork.Request.TYPE.id());
        assertTrue(request.toServer() && request.optional() && request.version().equals("1"));
        assertFalse(PayloadRegistrar.channel(StorageNetwork.Reply.TYPE.id()).toServer());
        host.player.getInventory().setItem(0, box(new ItemStack(COAL, 1), new ItemStack(STICK, 1)));
        host.open();
        host.until(() -> ClientTransfer.ready(TORCH.id()));
        var answer = new AtomicReference<Boolean>();
        assertTrue(ClientTransfer.transfer(TORCH.id(), answer::set));
        // Opening another menu while the transfer waits makes the next client tick answer the
        // callback with false.
        host.player.openMenu(CraftingMenu::new);
        host.client.tick();
        assertEquals(false, answer.get());
    }

    @Test
    void channelsAreAvailableOnlyFromAServerWithTheMod() {
        host.open();
        // Availability follows the latest connection: a server with the mod allows transfers, and
        // one without does not.
        assertTrue(StorageNetwork.available() && ClientTransfer.eligible(TORCH.id()));
        new Host(false).open();
        assertFalse(StorageNetwork.available() || ClientTransfer.eligible(TORCH.id()));
    }

    @Test
    void transferFillsTheGridFromAShulkerBoxAndARefusalChangesNothing() {
        ItemStack box = box(new ItemStack(COAL, 3), new ItemStack(STICK, 3));
        host.player.getInventory().setItem(0, box);
        CraftingMenu menu = host.open();
        // Flint in slot 9, the grid's last cell, is not part of the torch and has to be moved out;
        // no preview has arrived yet.
        menu.getSlot(9).set(new ItemStack(FLINT, 2));
        assertFalse(ClientTransfer.ready(TORCH.id()));
        assertTrue(host.transfer(TORCH.id()));
        // Coal in cell 1 and stick in cell 4, one row below, give 4 torches; the flint moved to
        // inventory slot 1, and the box went from 3 coal and 3 stick to 2 of each.
        assertEquals("[1 coal, 1 stick, 4 torch, 2 flint]", List.of(menu.getSlot(1).getItem(), menu.getSlot(4).getItem(),
                menu.getSlot(0).getItem(), host.player.getInventory().getItem(1)).toString());
        assertEquals("[2 coal, 2 stick]", Host.contents(box).toString());
        host.until(() -> host.client.player.containerMenu.getSlot(0).getItem().getCount() == 4);
        // Emptying cell 1 makes the torch need coal again; then a cursor item makes the server
        // refuse, the box stays at 2 and 2, and the action bar shows the status text.
        menu.getSlot(1).set(ItemStack.EMPTY);
        host.until(() -> ClientTransfer.ready(TORCH.id()));
        menu.setCarried(new ItemStack(STICK, 1));
        var answer = new AtomicReference<Boolean>();
        ClientTransfer.transfer(TORCH.id(), answer::set);
        host.until(() -> answer.get() != null);
        assertFalse(answer.get());
        assertEquals("[2 coal, 2 stick]", Host.contents(box).toString());
        assertEquals(ClientTransfer.status(), host.client.actionBar);
        assertEquals("Can't fill this recipe from your inventory and carried storage right now", ClientTransfer.status().getString());
    }

    @Test
    void serverRefusesWhatItCannotDoSafely() {
        // wide is four cells in a row, more than the grid's three columns; many needs ten cells
        // when the grid has nine.
        var wide = new RecipeHolder<>(ResourceLocation.parse("wide"), new ShapedRecipe(4, 1,
                NonNullList.of(Ingredient.of(COAL), Ingredient.of(COAL), Ingredient.of(COAL), Ingredient.of(COAL)), new ItemStack(STICK, 1)));
        var many = new RecipeHolder<>(ResourceLocation.parse("many"), new ShapelessRecipe(
                NonNullList.of(Collections.nCopies(10, Ingredient.of(COAL)).toArray(Ingredient[]::new)), new ItemStack(STICK, 1)));
        Host host = new Host(true, wide, many);
        // The box holds coal and stick but no flint, so the lighter cannot be filled either.
        host.player.getInventory().setItem(0, box(new ItemStack(COAL, 20), new ItemStack(STICK, 1)));
        CraftingMenu menu = host.open();
        int id = menu.containerId, state = menu.getStateId();
        // Right after an accepted request, a second one with no ticks in between is refused.
        assertTrue(query(host, id, state, TORCH.id()));
        assertFalse(RecipeTransfer.handle(host.player, id, state, TORCH.id(), false), "two ticks apart");
        // A stale state id and another container id are both refused.
        assertFalse(query(host, id, state - 1, TORCH.id()), "stale state id");
        assertFalse(query(host, id + 1, state, TORCH.id()), "other menu");
        for (var recipe : List.of(ResourceLocation.parse("unknown"), wide.id(), many.id(), LIGHTER.id())) {
            assertFalse(query(host, id, state, recipe), recipe.toString());
        }
        menu.setCarried(new ItemStack(STICK, 1));
        assertFalse(query(host, id, state, TORCH.id()), "cursor");
        menu.setCarried(ItemStack.EMPTY);
        // Each flag is set, checked and reset, so only one reason for refusal applies at a time.
        menu.tableGone = true;
        assertFalse(query(host, id, state, TORCH.id()), "table gone");
        menu.tableGone = false;
        host.player.spectator = true;
        assertFalse(query(host, id, state, TORCH.id()), "spectator");
        host.player.spectator = false;
        host.player.health = 0;
        assertFalse(query(host, id, state, TORCH.id()), "dead");
        host.player.health = 20;
        // The player's own inventory menu, container 0, is not a crafting table.
        host.player.containerMenu = host.player.inventoryMenu;
        assertFalse(query(host, 0, host.player.containerMenu.getStateId(), TORCH.id()), "not a crafting table");
    }

    /**
     * Two server ticks first keep each request from being refused for coming too soon after the
     * previous one.
     */
    private static boolean query(Host host, int menu, int state, ResourceLocation recipe) {
        host.server.tick();
        host.server.tick();
        return RecipeTransfer.handle(host.player, menu, state, recipe, false);
    }

    @Test
    void onlySingleShulkerBoxesOfAtMost27SlotsAreStorage() {
        // One box with a count of 1 gives 27 slots; a stack of 2 boxes, or a box listing 28
        // stacks, gives none.
        host.player.getInventory().setItem(0, box(new ItemStack(COAL, 1)));
        assertEquals(27, StorageAccess.slots(host.player).size());
        host.player.getInventory().getItem(0).setCount(2);
        assertEquals(0, StorageAccess.slots(host.player).size());
        host.player.getInventory().setItem(0, box(Collections.nCopies(28, new ItemStack(COAL, 1)).toArray(ItemStack[]::new)));
        assertEquals(0, StorageAccess.slots(host.player).size());
    }
}
