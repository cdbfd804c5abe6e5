// Stand-in for Traveler's Backpacks' backpack item; its contents are in travelersbackpack:backpack_container.
package com.tiviacz.travelersbackpack.items;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.component.ItemContainerContents;

public class TravelersBackpackItem extends Item {
    public static final DataComponentType<ItemContainerContents> BACKPACK_CONTAINER = DataComponentType.register("travelersbackpack:backpack_container");

    public TravelersBackpackItem(String name) {
        super(name, 1);
    }
}
