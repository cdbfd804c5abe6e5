/*
 * Runs ClientTransfer once per client tick, at the tick's end, so expired requests get failed and
 * queued previews get sent even when no recipe viewer is asking.
 */
package dev.telverio.craftingwithoutunpacking.client;

import dev.telverio.craftingwithoutunpacking.CraftingWithoutUnpacking;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

@EventBusSubscriber(modid = CraftingWithoutUnpacking.ID, value = Dist.CLIENT)
public final class ClientEvents {
    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        ClientTransfer.tick();
    }
}
