// Stand-in for EMI's snapshot of the player's inventory.
package dev.emi.emi.api.recipe;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class EmiPlayerInventory {
    private final List<ItemStack> stacks;

    private EmiPlayerInventory(List<ItemStack> stacks) {
        this.stacks = stacks;
    }

    public static EmiPlayerInventory of(Player player) {
        List<ItemStack> stacks = new ArrayList<>();
        for (int i = 0; i < 36; i++) stacks.add(player.getInventory().getItem(i).copy());
        return new EmiPlayerInventory(stacks);
    }
}
