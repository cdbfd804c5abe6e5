// Stand-in for Sophisticated Backpacks' backpack item. Its contents live on the server under the stack's
// sophisticatedcore:storage_uuid; a sophisticatedcore:linked_storage_endpoint stack only points at other storage.
package net.p3pp3rf1y.sophisticatedbackpacks.backpack;

import java.util.UUID;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.Item;

public class BackpackItem extends Item {
    public static final DataComponentType<UUID> STORAGE_UUID = DataComponentType.register("sophisticatedcore:storage_uuid");
    public static final DataComponentType<UUID> LINKED_STORAGE_ENDPOINT = DataComponentType.register("sophisticatedcore:linked_storage_endpoint");

    public BackpackItem(String name) {
        super(name, 1);
    }
}
