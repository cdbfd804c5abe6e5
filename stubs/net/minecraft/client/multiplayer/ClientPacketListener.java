// Stand-in for the client's connection to a server, here an in-process pipe. Each payload is encoded with its
// registered codec into a netty buffer and decoded on the other side, where its handler runs; work the handler
// enqueues runs on that side's next tick. Menu contents travel the same way, as the game's own packets do.
package net.minecraft.client.multiplayer;

import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class ClientPacketListener {
    private final Minecraft client;
    private final MinecraftServer server;
    private final ServerPlayer player;

    public ClientPacketListener(Minecraft client, MinecraftServer server, ServerPlayer player) {
        this.client = client;
        this.server = server;
        this.player = player;
        player.connection = this;
        player.inventoryMenu.synchronizer = this::sendMenu;
        player.inventoryMenu.broadcastFullState();
    }

    /** True when both sides registered the channel; a server without the mod has none of the mod's. */
    public boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return server.modded && PayloadRegistrar.channel(type.id()) != null;
    }

    public void send(CustomPacketPayload payload) {
        deliver(payload, true, player, server::execute);
    }

    public void sendToClient(CustomPacketPayload payload) {
        deliver(payload, false, client.player, client::execute);
    }

    /** The game's and other mods' own packets, which need no codec here: run for the player on the server. */
    public void sendGamePacket(Consumer<ServerPlayer> packet) {
        server.execute(() -> packet.accept(player));
    }

    private void deliver(CustomPacketPayload payload, boolean toServer, Player receiver, Consumer<Runnable> thread) {
        PayloadRegistrar.Channel<?> channel = PayloadRegistrar.channel(payload.type().id());
        if (!hasChannel(payload.type()) || channel.toServer() != toServer) {
            throw new IllegalStateException("Channel " + payload.type().id() + " is not open this way");
        }
        // Built without registries; the game's buffer always carries the connection's
        // RegistryAccess.
        channel.deliver(payload, new RegistryFriendlyByteBuf(Unpooled.buffer()), new IPayloadContext() {
            @Override public void enqueueWork(Runnable work) { thread.accept(work); }
            @Override public Player player() { return receiver; }
        });
    }

    /** Server side: the client opens the same menu; a null factory means its inventory menu. */
    public <T extends AbstractContainerMenu> void openMenu(AbstractContainerMenu menu, BiFunction<Integer, Inventory, T> factory) {
        int id = menu.containerId;
        client.execute(() -> {
            client.player.containerMenu = factory == null ? client.player.inventoryMenu : factory.apply(id, client.player.getInventory());
            client.screen = factory == null ? null : new AbstractContainerScreen<>(client.player.containerMenu);
        });
        menu.synchronizer = this::sendMenu;
        menu.broadcastFullState();
    }

    private void sendMenu(AbstractContainerMenu menu) {
        int id = menu.containerId, state = menu.getStateId();
        List<ItemStack> items = menu.slots.stream().map(slot -> slot.getItem().copy()).toList();
        ItemStack carried = menu.getCarried().copy();
        client.execute(() -> {
            if (client.player != null && client.player.containerMenu.containerId == id) {
                client.player.containerMenu.initializeContents(state, items, carried);
            }
        });
    }
}
