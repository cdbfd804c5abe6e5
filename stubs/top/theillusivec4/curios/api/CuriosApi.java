// Stand-in for the Curios API: the stacks a player wears in curio slots, by slot type.
package top.theillusivec4.curios.api;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class CuriosApi {
    private static final Map<Player, CuriosItemHandler> INVENTORIES = new WeakHashMap<>();

    public record CuriosItemHandler(Map<String, CurioStacksHandler> getCurios) {}

    public record CurioStacksHandler(DynamicStackHandler getStacks) {}

    /**
     * Stacks sit in an immutable list with no setter, unlike Curios' dynamic stack handler, which
     * lets slots be changed.
     */
    public record DynamicStackHandler(List<ItemStack> stacks) {
        public int getSlots() { return stacks.size(); }
        public ItemStack getStackInSlot(int slot) { return stacks.get(slot); }
    }

    private CuriosApi() {}

    public static void equip(Player player, String slotType, ItemStack... stacks) {
        INVENTORIES.computeIfAbsent(player, key -> new CuriosItemHandler(new LinkedHashMap<>()))
                .getCurios().put(slotType, new CurioStacksHandler(new DynamicStackHandler(List.of(stacks))));
    }

    public static Optional<CuriosItemHandler> getCuriosInventory(Player player) {
        return Optional.ofNullable(INVENTORIES.get(player));
    }
}
