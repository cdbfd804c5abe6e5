/*
 * Finds storage the player carries and exposes each stored slot as a read/write pair over the live
 * stacks. slots walks the inventory and then worn and accessory stacks. Shulker boxes are read
 * through the container data component, while the two backpack item kinds are reached only by
 * reflection, so when their classes are absent fewer slots come back instead of the code failing.
 * Every reader returns a copy and every writer stores a copy. Loaded classes are cached in
 * CLASSES, and reflective calls go through StorageReflection.
 */
package dev.telverio.craftingwithoutunpacking.server;

import com.mojang.logging.LogUtils;

import dev.telverio.craftingwithoutunpacking.storage.StorageReflection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.ShulkerBoxBlock;

/** Access to storage carried by a player: shulker boxes, Sophisticated Backpacks and Traveler's Backpacks. */
final class StorageAccess {
  /**
   * One storage cell: read gives its current content and write replaces it.
   */
  record Slot(Supplier<ItemStack> read, Consumer<ItemStack> write) {}
  private static final Map<String, Optional<Class<?>>> CLASSES = new HashMap<>();
  /**
   * The only handler classes addHandler reads when sophisticated is true.
   */
  private static final Set<String> PHYSICAL_HANDLERS = Set.of(
      "net.p3pp3rf1y.sophisticatedcore.inventory.InventoryHandler",
      "net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.BackpackInventoryHandler");
  private static final String SOPH = "net.p3pp3rf1y.sophisticatedbackpacks.";
  private static final String TRAVELER = "com.tiviacz.travelersbackpack.";

  private StorageAccess() {}

  static boolean isCarrier(ItemStack stack) {
    // A carrier is a shulker box block item or an instance of either backpack item class. A class
    // that cannot be loaded matches nothing.
    return (stack.getItem() instanceof BlockItem block
            && block.getBlock() instanceof ShulkerBoxBlock)
        || is(SOPH + "backpack.BackpackItem", stack.getItem())
        || is(TRAVELER + "items.TravelersBackpackItem", stack.getItem());
  }

  static List<Slot> slots(ServerPlayer player) {
    List<ItemStack> owned = new ArrayList<>();
    for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
      owned.add(player.getInventory().getItem(i));
    }
    // Equipped stacks are appended after the inventory, so carriers in either place are scanned.
    owned.addAll(equipped(player));
    // Compares by identity, skipping a stack object that was already visited, for example one
    // reported both in the inventory and as equipped.
    Set<ItemStack> seen = Collections.newSetFromMap(new IdentityHashMap<>());
    Set<UUID> uuids = new HashSet<>();
    List<Slot> result = new ArrayList<>();

    for (ItemStack carrier : owned) {
      // At most 8192 slots are returned; addHandler checks the same bound for each slot.
      if (result.size() >= 8192) {
        break;
      }
      // Carriers with a count other than 1 are skipped, since one contents component would then
      // stand for several boxes.
      if (carrier.isEmpty() || carrier.getCount() != 1 || !seen.add(carrier)) {
        continue;
      }
      try {
        if (carrier.getItem() instanceof BlockItem block
            && block.getBlock() instanceof ShulkerBoxBlock) {
          ItemContainerContents contents = carrier.get(DataComponents.CONTAINER);
          // A box with no container component is skipped, as is one listing more than 27 entries;
          // limit(28) stops counting once past the limit.
          if (contents == null || contents.stream().limit(28).count() > 27) {
            continue;
          }
          for (int i = 0; i < 27; i++) {
            int slot = i;
            // Reader and writer decode the component afresh on each call, and the writer stores a
            // rebuilt component, so a later read sees an earlier write.
            result.add(new Slot(() -> shulkerItems(carrier).get(slot).copy(), stored -> {
              NonNullList<ItemStack> items = shulkerItems(carrier);
              items.set(slot, stored.copy());
              carrier.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(items));
            }));
          }
        } else if (is(TRAVELER + "items.TravelersBackpackItem", carrier.getItem())) {
          // Only backpacks carrying their container component are opened.
          if (component(carrier, "travelersbackpack:backpack_container") == null) {
            continue;
          }
          Class<?> attachments = type(TRAVELER + "capability.AttachmentUtils");
          Object wearing = call(attachments, "getWearingBackpack", player);
          // When this stack is the very object the player wears, the wrapper attached to the
          // player is used instead of one built from the stack.
          Object wrapper = wearing == carrier
              ? call(attachments, "getBackpackWrapper", player)
              : call(type(TRAVELER + "inventory.BackpackWrapper"), "fromStack", carrier);
          addHandler(result, call(wrapper, "getStorage"), false);
        } else if (is(SOPH + "backpack.BackpackItem", carrier.getItem())
            && component(carrier, "sophisticatedcore:linked_storage_endpoint") == null) {
          // Linked endpoint stacks were excluded above. Storage is keyed by UUID, so of several
          // stacks sharing one UUID only the first is opened.
          Object value = component(carrier, "sophisticatedcore:storage_uuid");
          if (!(value instanceof UUID uuid) || !uuids.add(uuid)) {
            continue;
          }
          Object wrapper = call(type(SOPH + "backpack.wrapper.BackpackWrapper"),
              "fromStack", carrier);
          addHandler(result, call(wrapper, "getInventoryHandler"), true);
        }
      } catch (RuntimeException | LinkageError unsupported) {
        // A failure on one carrier is logged at debug level and the loop moves on to the next
        // carrier.
        LogUtils.getLogger().debug("Portable storage API unavailable", unsupported);
      }
    }
    return result;
  }

  private static void addHandler(List<Slot> result, Object handler, boolean sophisticated) {
    if (handler == null) {
      return;
    }
    Object count = call(handler, "getSlots");
    // The slot count has to be an Integer from 0 to 4096 when sophisticated is true, and from 0 to
    // 256 otherwise.
    if (!(count instanceof Integer size) || size < 0 || size > (sophisticated ? 4096 : 256)) {
      return;
    }
    // Other handler classes of that kind are not read at all.
    if (sophisticated && !PHYSICAL_HANDLERS.contains(handler.getClass().getName())) {
      return;
    }
    for (int i = 0; i < size && result.size() < 8192; i++) {
      int slot = i;
      if (sophisticated) {
        // Slots not reported accessible, or owned by a partition part other than the default part
        // class, are skipped.
        if (!Boolean.TRUE.equals(call(handler, "isSlotAccessible", slot))) {
          continue;
        }
        Object part = call(call(handler, "getInventoryPartitioner"), "getPartBySlot", slot);
        if (part == null || !part.getClass().getName()
            .equals("net.p3pp3rf1y.sophisticatedcore.inventory.IInventoryPartHandler$Default")) {
          continue;
        }
      }
      // The two handler kinds name their get and set methods differently.
      String read = sophisticated ? "getSlotStack" : "getStackInSlot";
      String write = sophisticated ? "setSlotStack" : "setStackInSlot";
      // A slot is added only if a probe read returns an ItemStack.
      if (call(handler, read, slot) instanceof ItemStack) {
        result.add(new Slot(
            () -> ((ItemStack) call(handler, read, slot)).copy(),
            stored -> call(handler, write, slot, stored.copy())));
      }
    }
  }

  private static NonNullList<ItemStack> shulkerItems(ItemStack carrier) {
    // Always 27 cells, empty where the component has nothing, so indices 0 to 26 are valid even
    // for a shorter list.
    NonNullList<ItemStack> items = NonNullList.withSize(27, ItemStack.EMPTY);
    ItemContainerContents contents = carrier.get(DataComponents.CONTAINER);
    if (contents != null) {
      contents.copyInto(items);
    }
    return items;
  }

  @SuppressWarnings("unchecked")
  private static Object component(ItemStack stack, String name) {
    // Types are looked up by registry name, so no compile-time reference to the backpack code is
    // needed. A type the registry does not return yields null.
    DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(
        ResourceLocation.parse(name));
    return type == null ? null : stack.get((DataComponentType<Object>) type);
  }

  private static List<ItemStack> equipped(ServerPlayer player) {
    List<ItemStack> result = new ArrayList<>();
    // Each lookup has its own try, so a failure in one still lets the other add stacks.
    try {
      Object traveler = call(type(TRAVELER + "capability.AttachmentUtils"),
          "getWearingBackpack", player);
      if (traveler instanceof ItemStack stack) {
        result.add(stack);
      }
    } catch (RuntimeException | LinkageError ignored) {
    }
    try {
      Object resolved = call(type("top.theillusivec4.curios.api.CuriosApi"),
          "getCuriosInventory", player);
      if (resolved instanceof Optional<?> optional && optional.isPresent()) {
        Object value = call(optional.get(), "getCurios");
        if (value instanceof Map<?, ?> map) {
          for (Object entry : map.values()) {
            Object inventory = call(entry, "getStacks");
            Object size = call(inventory, "getSlots");
            // An accessory inventory is read only when its slot count is from 0 to 256.
            if (size instanceof Integer count && count >= 0 && count <= 256) {
              for (int i = 0; i < count; i++) {
                Object item = call(inventory, "getStackInSlot", i);
                if (item instanceof ItemStack stack) {
                  result.add(stack);
                }
              }
            }
          }
        }
      }
    } catch (RuntimeException | LinkageError ignored) {
    }
    return result;
  }

  /** Asks Traveler's Backpacks to synchronise the worn backpack after its storage changed. */
  static void synchronizeWorn(ServerPlayer player) {
    try {
      Class<?> attachments = type(TRAVELER + "capability.AttachmentUtils");
      Object wearing = call(attachments, "getWearingBackpack", player);
      // Sync is requested only when a non-empty backpack is worn. Failures are logged as warnings
      // and not rethrown.
      if (wearing instanceof ItemStack stack && !stack.isEmpty()) {
        call(attachments, "synchronise", player);
      }
    } catch (RuntimeException | LinkageError unavailable) {
      LogUtils.getLogger().warn("Worn backpack synchronization failed", unavailable);
    }
  }

  private static Class<?> type(String name) {
    // Absent classes are cached as empty, so a failed lookup is not retried.
    return CLASSES.computeIfAbsent(name, key -> {
      try {
        return Optional.of(Class.forName(key));
      } catch (ClassNotFoundException | LinkageError absent) {
        return Optional.empty();
      }
    }).orElse(null);
  }

  private static boolean is(String name, Object item) {
    Class<?> type = type(name);
    return type != null && type.isInstance(item);
  }

  private static Object call(Object target, String name, Object... arguments) {
    return StorageReflection.call(target, name, arguments);
  }
}
