// Stand-in for Traveler's Backpacks' attachments: the backpack a player wears, with its live wrapper.
package com.tiviacz.travelersbackpack.capability;

import com.tiviacz.travelersbackpack.inventory.BackpackWrapper;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class AttachmentUtils {
    private static final Map<Player, BackpackWrapper> WORN = new WeakHashMap<>();
    private static final Map<Player, ItemStack> STACKS = new WeakHashMap<>();

    private AttachmentUtils() {}

    public static void equip(Player player, ItemStack backpack) {
        STACKS.put(player, backpack);
        WORN.put(player, new BackpackWrapper(backpack, true));
    }

    public static ItemStack getWearingBackpack(Player player) {
        return STACKS.getOrDefault(player, ItemStack.EMPTY);
    }

    public static BackpackWrapper getBackpackWrapper(Player player) {
        return WORN.get(player);
    }

    /** Writes the live storage to the worn stack, which the client then sees. */
    public static void synchronise(Player player) {
        WORN.get(player).save();
    }
}
