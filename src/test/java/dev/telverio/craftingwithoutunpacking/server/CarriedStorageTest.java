/*
 * Crafts flint and steel with the iron loose in the inventory and the flint in one of three
 * backpacks: a Sophisticated Backpacks item in the inventory, a worn Traveler's Backpack, and a
 * Sophisticated backpack in a Curios slot. Each of these tests checks that the flint reaches the
 * grid and is taken out of the backpack's own storage. The last test checks what the storage scan
 * counts and what it leaves out: backpacks sharing one storage, part-handled and inaccessible
 * slots, linked backpacks, and a carrier that is itself the ingredient.
 */
package dev.telverio.craftingwithoutunpacking.server;

import static example.Example.*;
import static org.junit.jupiter.api.Assertions.*;

import com.tiviacz.travelersbackpack.capability.AttachmentUtils;
import com.tiviacz.travelersbackpack.items.TravelersBackpackItem;

import dev.telverio.craftingwithoutunpacking.Host;
import dev.telverio.craftingwithoutunpacking.storage.StorageReflection;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackItem;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.BackpackInventoryHandler;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.BackpackWrapper;
import net.p3pp3rf1y.sophisticatedcore.inventory.IInventoryPartHandler;

import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

/** Flint and steel with the iron in the inventory and the flint in a backpack. */
class CarriedStorageTest {
    private static final BackpackItem SOPHISTICATED = new BackpackItem("backpack");
    private final Host host = new Host(true);

    /**
     * Contents follow the storage UUID, so two stacks made with the same UUID share one storage,
     * as the last test relies on.
     */
    private static ItemStack sophisticated(UUID storage) {
        ItemStack backpack = new ItemStack(SOPHISTICATED, 1);
        backpack.set(BackpackItem.STORAGE_UUID, storage);
        return backpack;
    }

    private static BackpackInventoryHandler handler(ItemStack backpack) {
        return BackpackWrapper.fromStack(backpack).getInventoryHandler();
    }

    /**
     * The flint can only come from the backpack, so a true answer and flint in grid slot 2 show
     * that the carried storage was used.
     */
    private void craftLighter() {
        host.player.getInventory().setItem(1, new ItemStack(IRON, 1));
        host.open();
        assertTrue(host.transfer(LIGHTER.id()));
        assertEquals(FLINT, host.player.containerMenu.getSlot(2).getItem().getItem());
    }

    @Test
    void sophisticatedBackpackInTheInventory() {
        ItemStack backpack = sophisticated(UUID.randomUUID());
        handler(backpack).setSlotStack(3, new ItemStack(FLINT, 2));
        host.player.getInventory().setItem(0, backpack);
        craftLighter();
        // Two flint sat in backpack slot 3 and one was used, leaving 1.
        assertEquals(1, handler(backpack).getSlotStack(3).getCount());
    }

    @Test
    void wornTravelersBackpackIsSynchronised() {
        ItemStack backpack = new ItemStack(new TravelersBackpackItem("travelers_backpack"), 1);
        backpack.set(TravelersBackpackItem.BACKPACK_CONTAINER, ItemContainerContents.fromItems(List.of(new ItemStack(FLINT, 1))));
        AttachmentUtils.equip(host.player, backpack);
        craftLighter();
        // The worn backpack keeps its items in a container component, and the transfer writes the
        // emptied list back into it.
        assertEquals(ItemContainerContents.fromItems(List.of()), backpack.get(TravelersBackpackItem.BACKPACK_CONTAINER));
    }

    @Test
    void sophisticatedBackpackInACurioSlot() {
        ItemStack backpack = sophisticated(UUID.randomUUID());
        handler(backpack).setSlotStack(0, new ItemStack(FLINT, 1));
        CuriosApi.equip(host.player, "back", backpack);
        craftLighter();
        // The curio backpack's only flint is gone.
        assertTrue(handler(backpack).getSlotStack(0).isEmpty());
    }

    @Test
    void sharedLinkedPartitionedAndCarrierSlotsAreLeftOut() throws Exception {
        UUID storage = UUID.randomUUID();
        host.player.getInventory().setItem(0, sophisticated(storage));
        host.player.getInventory().setItem(1, sophisticated(storage));
        // Both stacks point to one storage, which is counted once at 27 slots rather than twice.
        assertEquals(27, StorageAccess.slots(host.player).size());
        // Both lines reach the shared storage through new stacks; a part handler on slot 0 and an
        // inaccessible slot 1 drop two slots, leaving 25.
        handler(sophisticated(storage)).parts[0] = new IInventoryPartHandler() {};
        handler(sophisticated(storage)).inaccessible[1] = true;
        assertEquals(25, StorageAccess.slots(host.player).size());
        ItemStack linked = sophisticated(UUID.randomUUID());
        linked.set(BackpackItem.LINKED_STORAGE_ENDPOINT, storage);
        // A linked backpack adds nothing, so the 27 slots counted here are those of the empty box
        // in slot 0.
        host.player.getInventory().setItem(1, linked);
        host.player.getInventory().setItem(0, box());
        assertEquals(27, StorageAccess.slots(host.player).size());
        // The recipe's only ingredient is the shulker box, which is also the only carrier, and the
        // server refuses the transfer.
        var boxed = new RecipeHolder<>(ResourceLocation.parse("boxed"), new ShapelessRecipe(NonNullList.of(Ingredient.of(SHULKER)), new ItemStack(COAL, 1)));
        Host withBox = new Host(true, boxed);
        withBox.player.getInventory().setItem(0, box());
        var menu = withBox.open();
        assertFalse(RecipeTransfer.handle(withBox.player, menu.containerId, menu.getStateId(), boxed.id(), false));
        // Reads the value under key a from the map held in a field named cache on an anonymous
        // object.
        assertEquals("flint", StorageReflection.cachedValue(new Object() { final Map<String, String> cache = Map.of("a", "flint"); }, "cache", "a"));
    }
}
