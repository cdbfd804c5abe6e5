/*
 * Checks whether a recipe can fill a crafting table's 3x3 grid from the player's main inventory
 * and carried storage, and fills it when asked. handle passes a player state check, a per-kind
 * rate limit, a menu check and a recipe check. It then snapshots the 36 inventory slots, the nine
 * grid cells and every StorageAccess slot, and asks TransferPlan for a plan. The plan's target
 * grid is checked against the real recipe and the slots' placement rules. A query stops there,
 * while a transfer turns the plan's changes into writes committed through Transaction. supported
 * and pattern define which recipes qualify and the per-cell predicates the planner matches.
 */
package dev.telverio.craftingwithoutunpacking.server;

import dev.telverio.craftingwithoutunpacking.logic.Transaction;
import dev.telverio.craftingwithoutunpacking.logic.TransferPlan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;
import java.util.function.Predicate;

import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapelessRecipe;

public final class RecipeTransfer {
  /**
   * Last accepted game tick per player, tracked separately for queries and transfers; weak keys
   * let an entry go once its player object is unreferenced.
   */
  private static final Map<ServerPlayer, Long> QUERIES = new WeakHashMap<>();
  private static final Map<ServerPlayer, Long> TRANSFERS = new WeakHashMap<>();

  private RecipeTransfer() {}

  public static boolean handle(ServerPlayer player, int menuId, int revision,
      ResourceLocation id, boolean transfer) {
    if (!player.isAlive() || player.isSpectator()) {
      return false;
    }
    long tick = player.serverLevel().getGameTime();
    Map<ServerPlayer, Long> rate = transfer ? TRANSFERS : QUERIES;
    Long last = rate.get(player);
    // Refuses a second request of the same kind within two ticks: with last 100, tick 101 is
    // refused and tick 102 is allowed. The tick is stored before the menu and recipe checks, so a
    // request refused later still starts the wait.
    if (last != null && tick - last < 2) {
      return false;
    }
    rate.put(player, tick);
    AbstractContainerMenu menu = player.containerMenu;
    // Only an exact crafting table menu qualifies, and only while its id and state id equal what
    // the client sent, so a request made against an older menu state fails. An item held on the
    // cursor also fails it.
    if (menu.getClass() != CraftingMenu.class || menu.containerId != menuId
        || menu.getStateId() != revision || !menu.stillValid(player)
        || !menu.getCarried().isEmpty()) {
      return false;
    }
    RecipeHolder<?> holder = player.serverLevel().getRecipeManager().byKey(id).orElse(null);
    Recipe<?> loaded = holder == null ? null : holder.value();
    if (!(loaded instanceof CraftingRecipe recipe) || !supported(recipe)) {
      return false;
    }

    List<TransferPlan.Stack<ItemStack>> inventory = new ArrayList<>();
    // Slots 0 to 35 are the hotbar and main inventory. Carriers are flagged locked; these are the
    // same stacks StorageAccess opens as sources below.
    for (int i = 0; i < 36; i++) {
      ItemStack stack = player.getInventory().getItem(i);
      inventory.add(value(stack, StorageAccess.isCarrier(stack)));
    }
    List<TransferPlan.Stack<ItemStack>> grid = new ArrayList<>();
    // Menu slot 0 is the result, so grid cells 0 to 8 are menu slots 1 to 9. Any cell the player
    // may not pick up from aborts the whole request.
    for (int i = 1; i <= 9; i++) {
      if (!menu.getSlot(i).mayPickup(player)) {
        return false;
      }
      grid.add(value(menu.getSlot(i).getItem(), false));
    }
    List<StorageAccess.Slot> sources = StorageAccess.slots(player);
    // Positions in this list are the slot numbers that the plan's storage changes refer to.
    List<TransferPlan.Stack<ItemStack>> stored =
        sources.stream().map(slot -> value(slot.read().get(), false)).toList();
    Optional<TransferPlan.Plan<ItemStack>> result =
        TransferPlan.create(inventory, grid, stored, pattern(recipe), RecipeTransfer::same);
    if (result.isEmpty()) {
      return false;
    }
    TransferPlan.Plan<ItemStack> plan = result.get();
    // The target grid is rebuilt with one item per cell and run through the real recipe. A plan
    // that fits the predicates but not the recipe, or that yields an empty result, is refused.
    List<ItemStack> target = plan.target().stream().map(
        value -> value == null ? ItemStack.EMPTY : value.copyWithCount(1)).toList();
    CraftingInput input = CraftingInput.of(3, 3, target);
    if (!recipe.matches(input, player.serverLevel())
        || recipe.assemble(input, player.serverLevel().registryAccess()).isEmpty()) {
      return false;
    }
    // Each filled target cell must also be placeable in its grid slot.
    for (int i = 0; i < 9; i++) {
      if (!target.get(i).isEmpty() && !menu.getSlot(i + 1).mayPlace(target.get(i))) {
        return false;
      }
    }
    // A query ends here having changed nothing.
    if (!transfer) {
      return true;
    }

    // Writes are collected in the order storage, inventory, grid. Each one pairs a reader and a
    // writer with the stack expected before and the stack to leave after.
    List<Transaction.Write<ItemStack>> writes = new ArrayList<>();
    for (TransferPlan.Change<ItemStack> change : plan.storage()) {
      StorageAccess.Slot slot = sources.get(change.slot());
      writes.add(new Transaction.Write<>(slot.read(), slot.write(),
          stack(change.before()), stack(change.after())));
    }
    for (TransferPlan.Change<ItemStack> change : plan.inventory()) {
      int slot = change.slot();
      writes.add(new Transaction.Write<>(
          () -> player.getInventory().getItem(slot).copy(),
          replacement -> player.getInventory().setItem(slot, replacement.copy()),
          stack(change.before()), stack(change.after())));
    }
    for (TransferPlan.Change<ItemStack> change : plan.grid()) {
      // Plan grid index plus one gives the menu slot.
      Slot slot = menu.getSlot(change.slot() + 1);
      writes.add(new Transaction.Write<>(() -> slot.getItem().copy(),
          replacement -> slot.set(replacement.copy()),
          stack(change.before()), stack(change.after())));
    }
    boolean committed = Transaction.commit(writes, ItemStack::matches);
    // These run whether or not the commit succeeded, so the crafting result is recomputed from
    // whatever the grid now holds.
    player.getInventory().setChanged();
    menu.slotsChanged(menu.getSlot(1).container);
    // Worn backpack sync is requested only when the plan touched storage.
    if (!plan.storage().isEmpty()) {
      StorageAccess.synchronizeWorn(player);
    }
    return committed;
  }

  /** Only plain shaped and shapeless recipes that fit a 3x3 grid are supported. */
  public static boolean supported(CraftingRecipe recipe) {
    // Special recipes are refused. Shaped recipes need a width and height of 1 to 3, shapeless
    // recipes need 1 to 9 ingredients, and any other class is refused.
    if (recipe.isSpecial()) {
      return false;
    }
    if (recipe instanceof ShapedRecipe shaped) {
      return shaped.getWidth() > 0 && shaped.getHeight() > 0
          && shaped.getWidth() <= 3 && shaped.getHeight() <= 3;
    }
    return recipe instanceof ShapelessRecipe
        && !recipe.getIngredients().isEmpty()
        && recipe.getIngredients().size() <= 9;
  }

  public static List<Predicate<ItemStack>> pattern(CraftingRecipe recipe) {
    // Nine cells, where null means the cell must stay empty. Shaped recipes sit in the top-left
    // corner: in a 2x2 recipe, ingredient 3 (x 1, y 1) lands in cell 1*3+1 = 4, the centre.
    // Shapeless ingredients fill cells from 0 in order, and empty ingredients leave their cell
    // null.
    List<Predicate<ItemStack>> pattern = new ArrayList<>(Collections.nCopies(9, null));
    NonNullList<Ingredient> ingredients = recipe.getIngredients();
    if (recipe instanceof ShapedRecipe shaped) {
      for (int y = 0; y < shaped.getHeight(); y++) {
        for (int x = 0; x < shaped.getWidth(); x++) {
          Ingredient ingredient = ingredients.get(y * shaped.getWidth() + x);
          if (!ingredient.isEmpty()) {
            pattern.set(y * 3 + x, ingredient::test);
          }
        }
      }
    } else {
      for (int i = 0; i < ingredients.size(); i++) {
        Ingredient ingredient = ingredients.get(i);
        if (!ingredient.isEmpty()) {
          pattern.set(i, ingredient::test);
        }
      }
    }
    return pattern;
  }

  private static TransferPlan.Stack<ItemStack> value(ItemStack stack, boolean locked) {
    // An empty stack gets a null key. Capacity is the item's stack size capped at 64, so a size of
    // 16 gives 16 and a size of 99 gives 64.
    return new TransferPlan.Stack<>(stack.isEmpty() ? null : stack.copy(),
        stack.getCount(), Math.min(64, stack.getMaxStackSize()), locked);
  }

  private static ItemStack stack(TransferPlan.Stack<ItemStack> value) {
    // Inverse of value: a null key gives EMPTY, otherwise a copy of the key at the planned count.
    return value.key() == null ? ItemStack.EMPTY : value.key().copyWithCount(value.count());
  }

  private static boolean same(ItemStack a, ItemStack b) {
    // Compares item and components, ignoring count.
    return ItemStack.isSameItemSameComponents(a, b);
  }
}
