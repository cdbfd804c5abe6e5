/*
 * Client side of storage-backed recipe transfer: recipe viewer handlers ask eligible, ready and
 * transfer, and the answers come from previews and transfers sent through StorageNetwork under
 * numbered tokens. Server replies come back through reply, which matches them to PENDING by token
 * and records preview answers in CACHE. tick, eligible and reply first call refresh, which resets
 * all state when the connection or open menu changes and fails expired requests. Previews go out
 * one at a time, at least 250 ms apart, and never while a transfer is in flight.
 */
package dev.telverio.craftingwithoutunpacking.client;

import dev.telverio.craftingwithoutunpacking.logic.IngredientSupply;
import dev.telverio.craftingwithoutunpacking.network.StorageNetwork;
import dev.telverio.craftingwithoutunpacking.server.RecipeTransfer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;

public final class ClientTransfer {
    private static final long TIME_ORIGIN = System.nanoTime();
    /**
     * A preview answer holds only for one menu id, one menu state id and one recipe, so after the
     * state id changes the old answer no longer matches.
     */
    private record Key(int menu, int revision, ResourceLocation recipe) {}
    /**
     * deadline is in now() milliseconds; complete receives false on cancellation, expiry or a
     * failed send.
     */
    private record Pending(Key key, boolean transfer, long deadline, Consumer<Boolean> complete) {}
    private static final PreviewCache<Key> CACHE = new PreviewCache<>();
    /**
     * Keyed by the token from serial, which the server echoes back in reply.
     */
    private static final Map<Long, Pending> PENDING = new HashMap<>();
    private static Object connection;
    private static Object activeMenu;
    private static int revision = -1;
    /**
     * serial counts tokens upward; nextPreview is the earliest now() at which another preview may
     * go out, and 0 allows one at once.
     */
    private static long serial, nextPreview;

    private ClientTransfer() {}

    public static void tick() {
        refresh();
        dispatchPreview(now());
    }

    private static void refresh() {
        var mc = Minecraft.getInstance();
        var menu = mc.player == null ? null : mc.player.containerMenu;
        // A new connection or a different open menu cancels everything in flight.
        if (connection != mc.getConnection() || activeMenu != menu) {
            // The copy is taken before clearing so the callbacks run only after the state is
            // reset, and a callback that re-enters this class sees the new connection and menu.
            var canceled = List.copyOf(PENDING.values());
            PENDING.clear();
            CACHE.clear();
            connection = mc.getConnection();
            activeMenu = menu;
            nextPreview = 0;
            canceled.forEach(p -> p.complete().accept(false));
        }
        int currentRevision = menu == null ? -1 : menu.getStateId();
        if (revision != currentRevision) {
            CACHE.clear();
            revision = currentRevision;
        }
        long now = now();
        // A request expires on deadline, when no menu is open, or when the menu id differs; a
        // preview also expires when the state id has moved on, while a transfer is kept across
        // state changes.
        var expired = PENDING.entrySet().stream()
                .filter(e -> e.getValue().deadline() <= now || menu == null
                        || menu.containerId != e.getValue().key().menu()
                        || !e.getValue().transfer() && currentRevision != e.getValue().key().revision())
                .toList();
        for (var e : expired) {
            PENDING.remove(e.getKey());
            // Dropping the key lets ready enqueue it again instead of waiting on an answer that
            // will never come.
            if (!e.getValue().transfer()) CACHE.invalidate(e.getValue().key());
            e.getValue().complete().accept(false);
        }
    }

    public static CraftingRecipe recipe(ResourceLocation id) {
        var mc = Minecraft.getInstance();
        // Returns null when there is no id or level, when the recipe is not a crafting recipe, or
        // when RecipeTransfer.supported rejects it.
        if (id == null || mc.level == null) return null;
        var holder = mc.level.getRecipeManager().byKey(id).orElse(null);
        return holder == null ? null : holder.value() instanceof CraftingRecipe r && RecipeTransfer.supported(r) ? r : null;
    }

    public static boolean eligible(ResourceLocation id) {
        refresh();
        var mc = Minecraft.getInstance();
        // The exact class comparison excludes subclasses of CraftingMenu.
        return mc.player != null && mc.player.containerMenu.getClass() == CraftingMenu.class && StorageNetwork.available() && recipe(id) != null;
    }

    /**
     * Whether the recipe can be completed from the grid (menu slots 1–9, slot 0 being the result)
     * plus the 36 main inventory slots, without storage.
     */
    public static boolean ordinary(ResourceLocation id) {
        var recipe = recipe(id);
        var mc = Minecraft.getInstance();
        if (recipe == null || mc.player == null) return false;
        List<IngredientSupply.Stack<ItemStack>> supplies = new ArrayList<>();
        for (int i = 1; i <= 9; i++) {
            var s = mc.player.containerMenu.getSlot(i).getItem();
            if (!s.isEmpty()) supplies.add(new IngredientSupply.Stack<>(s, s.getCount()));
        }
        for (int i = 0; i < 36; i++) {
            var s = mc.player.getInventory().getItem(i);
            if (!s.isEmpty()) supplies.add(new IngredientSupply.Stack<>(s, s.getCount()));
        }
        // Empty ingredients stand for blank grid cells and are left out, so a two-item recipe
        // checks just two predicates.
        return IngredientSupply.canComplete(recipe.getIngredients().stream().filter(i -> !i.isEmpty())
                .map(i -> (Predicate<ItemStack>) i::test).toList(), supplies);
    }

    public static boolean ready(ResourceLocation id) {
        if (!eligible(id)) return false;
        var menu = Minecraft.getInstance().player.containerMenu;
        var key = new Key(menu.containerId, menu.getStateId(), id);
        long now = now();
        // No new preview is queued while a request for the same key is in flight, which prevents
        // duplicate requests.
        if (PENDING.values().stream().noneMatch(p -> p.key().equals(key))) CACHE.enqueueIfStale(key, now);
        dispatchPreview(now);
        // True only for a confirmed positive answer younger than 6 s.
        return CACHE.ready(key, now);
    }

    private static void dispatchPreview(long now) {
        // Example: a preview sent at 1000 ms blocks the next until 1250 ms.
        if (now < nextPreview || PENDING.values().stream().anyMatch(Pending::transfer)) return;
        var key = CACHE.pollRequest();
        if (key == null) return;
        nextPreview = now + 250;
        // The preview answer reaches the cache through reply, so the callback does nothing.
        send(key, false, ignored -> {});
    }

    public static Component status() {
        return Component.translatable("craftingwithoutunpacking.transfer_unavailable");
    }

    public static boolean transfer(ResourceLocation id, Consumer<Boolean> complete) {
        // At most one transfer may be in flight.
        if (!eligible(id) || PENDING.values().stream().anyMatch(Pending::transfer)) return false;
        var menu = Minecraft.getInstance().player.containerMenu;
        return send(new Key(menu.containerId, menu.getStateId(), id), true, complete);
    }

    private static boolean send(Key key, boolean transfer, Consumer<Boolean> complete) {
        // Pre-increment, so the first token is 1.
        long token = ++serial;
        PENDING.put(token, new Pending(key, transfer, now() + 5000L, complete));
        try {
            StorageNetwork.send(token, key.menu(), key.revision(), key.recipe(), transfer);
            return true;
        } catch (RuntimeException disconnected) {
            PENDING.remove(token);
            if (!transfer) CACHE.invalidate(key);
            complete.accept(false);
            return false;
        }
    }

    public static void reply(long token, int menu, boolean transfer, boolean accepted) {
        refresh();
        var pending = PENDING.remove(token);
        var mc = Minecraft.getInstance();
        // The entry is removed before the checks, so a reply for the wrong menu or kind still uses
        // up its token.
        if (pending == null || menu != pending.key().menu() || transfer != pending.transfer()) return;
        if (mc.player == null || mc.player.containerMenu.containerId != menu) {
            pending.complete().accept(false);
            return;
        }
        if (transfer) {
            // A transfer changes the grid, so all previews are dropped whatever the outcome.
            CACHE.clear();
            pending.complete().accept(accepted);
            if (!accepted) mc.player.displayClientMessage(status(), true);
        } else {
            CACHE.confirm(pending.key(), accepted, now());
        }
    }

    // Milliseconds elapsed since this class was loaded.
    private static long now() {
        return (System.nanoTime() - TIME_ORIGIN) / 1_000_000L;
    }
}
