// Stand-in for Minecraft's ItemContainerContents: the immutable item list of a container item.
package net.minecraft.world.item.component;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public final class ItemContainerContents {
    private final List<ItemStack> items;

    private ItemContainerContents(List<ItemStack> items) {
        this.items = items;
    }

    /** Trailing empty slots are not kept, as in the game. */
    public static ItemContainerContents fromItems(List<ItemStack> items) {
        int size = items.size();
        while (size > 0 && items.get(size - 1).isEmpty()) size--;
        List<ItemStack> copies = new ArrayList<>();
        for (int i = 0; i < size; i++) copies.add(items.get(i).copy());
        return new ItemContainerContents(copies);
    }

    public Stream<ItemStack> stream() {
        return items.stream().map(ItemStack::copy);
    }

    public void copyInto(NonNullList<ItemStack> target) {
        for (int i = 0; i < target.size(); i++) target.set(i, i < items.size() ? items.get(i).copy() : ItemStack.EMPTY);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemContainerContents contents && contents.items.size() == items.size()
                && IntStream.range(0, items.size()).allMatch(i -> ItemStack.matches(items.get(i), contents.items.get(i)));
    }

    @Override
    public int hashCode() {
        // Hashes only the list size, where Minecraft hashes each stack's item and components.
        return items.size();
    }
}
