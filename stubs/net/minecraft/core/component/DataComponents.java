// Stand-in for Minecraft's vanilla data components: only the container contents.
package net.minecraft.core.component;

import net.minecraft.world.item.component.ItemContainerContents;

public final class DataComponents {
    public static final DataComponentType<ItemContainerContents> CONTAINER = DataComponentType.register("minecraft:container");

    private DataComponents() {}
}
