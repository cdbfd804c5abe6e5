/*
 * Carries recipe-fill requests from client to server and the answers back over two custom payload
 * channels. The server handler runs RecipeTransfer.handle and then replies with the client's
 * token, menu id, transfer flag and outcome. The client handler hands that reply to ClientTransfer
 * on the main thread. send goes out unconditionally, so available is what reports whether the
 * joined server registered both channels.
 */
package dev.telverio.craftingwithoutunpacking.network;

import com.mojang.logging.LogUtils;

import dev.telverio.craftingwithoutunpacking.CraftingWithoutUnpacking;
import dev.telverio.craftingwithoutunpacking.client.ClientTransfer;
import dev.telverio.craftingwithoutunpacking.server.RecipeTransfer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Registers the versioned server-authoritative portable transfer packets. */
public final class StorageNetwork {
  private StorageNetwork() {}

  public static void register(RegisterPayloadHandlersEvent event) {
    // optional() lets connections to peers without these channels go ahead, and version "1" has to
    // match on both sides.
    PayloadRegistrar registrar = event.registrar("1").optional();
    registrar.playToServer(Request.TYPE, Request.CODEC, (payload, context) -> {
      // Queued onto the server thread because the work reads and edits the player's open menu and
      // inventory.
      context.enqueueWork(() -> {
        if (context.player() instanceof ServerPlayer player) {
          boolean started = false;
          // started stays false if handle throws; any runtime or linkage error is logged and the
          // reply is still sent.
          try {
            started = RecipeTransfer.handle(
                player, payload.menu(), payload.revision(), payload.recipe(), payload.transfer());
          } catch (RuntimeException | LinkageError exception) {
            LogUtils.getLogger().warn("Portable recipe transfer refused", exception);
          }
          // After every real transfer attempt, successful or not, the whole menu and carried stack
          // are resent so the client's copy matches the server again.
          if (payload.transfer()) {
            player.containerMenu.broadcastFullState();
          }
          // Every request from a server player gets exactly one reply, and the echoed token lets
          // the client pair it with its request.
          PacketDistributor.sendToPlayer(player,
              new Reply(payload.token(), payload.menu(), payload.transfer(), started));
        }
      });
    });
    registrar.playToClient(Reply.TYPE, Reply.CODEC, (payload, context) ->
        context.enqueueWork(() -> ClientTransfer.reply(
            payload.token(), payload.menu(), payload.transfer(), payload.accepted())));
  }

  /** True once the server has both transfer channels registered for this connection. */
  public static boolean available() {
    // Client side only. A null connection, as when no server is joined, gives false.
    ClientPacketListener connection = Minecraft.getInstance().getConnection();
    return connection != null && connection.hasChannel(Request.TYPE)
        && connection.hasChannel(Reply.TYPE);
  }

  /**
   * No channel check happens here.
   */
  public static void send(long token, int menu, int revision, ResourceLocation recipe,
      boolean transfer) {
    PacketDistributor.sendToServer(new Request(token, menu, revision, recipe, transfer));
  }

  /** @param transfer false asks only "would {@code recipe} fill from storage?" — no motion, no
      mutation. A true payload performs the move on the server. */
  public record Request(long token, int menu, int revision, ResourceLocation recipe,
      boolean transfer) implements CustomPacketPayload {
    /**
     * The channel id is the mod namespace plus "transfer"; Reply uses "reply".
     */
    public static final CustomPacketPayload.Type<Request> TYPE = new CustomPacketPayload.Type<>(
        ResourceLocation.fromNamespaceAndPath(CraftingWithoutUnpacking.ID, "transfer"));
    public static final StreamCodec<RegistryFriendlyByteBuf, Request> CODEC =
        new StreamCodec<>() {
          @Override public Request decode(RegistryFriendlyByteBuf buffer) {
            // Size is checked before any field is read, so a packet with more than 512 readable
            // bytes fails with an exception instead of being decoded.
            if (buffer.readableBytes() > 512) {
              throw new IllegalArgumentException("Transfer payload too large");
            }
            Request request = new Request(
                buffer.readLong(), buffer.readVarInt(), buffer.readVarInt(), buffer.readResourceLocation(),
                buffer.readBoolean());
            // Leftover bytes after the five fields also fail, so a payload has to match the
            // encoder's layout exactly.
            if (buffer.isReadable()) {
              throw new IllegalArgumentException("Trailing transfer data");
            }
            return request;
          }

          @Override public void encode(RegistryFriendlyByteBuf buffer, Request value) {
            // The order has to match decode: token, menu, revision, recipe, transfer.
            buffer.writeLong(value.token());
            buffer.writeVarInt(value.menu());
            buffer.writeVarInt(value.revision());
            buffer.writeResourceLocation(value.recipe());
            buffer.writeBoolean(value.transfer());
          }
        };

    @Override public Type<Request> type() {
      return TYPE;
    }
  }

  /**
   * accepted is what RecipeTransfer.handle returned, or false when it threw.
   */
  public record Reply(long token, int menu, boolean transfer, boolean accepted)
      implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<Reply> TYPE = new CustomPacketPayload.Type<>(
        ResourceLocation.fromNamespaceAndPath(CraftingWithoutUnpacking.ID, "reply"));
    public static final StreamCodec<RegistryFriendlyByteBuf, Reply> CODEC =
        new StreamCodec<>() {
          @Override public Reply decode(RegistryFriendlyByteBuf buffer) {
            // Reads the fields in encode order; unlike Request, there is no size or trailing-byte
            // check.
            return new Reply(buffer.readLong(), buffer.readVarInt(), buffer.readBoolean(),
                buffer.readBoolean());
          }

          @Override public void encode(RegistryFriendlyByteBuf buffer, Reply value) {
            buffer.writeLong(value.token());
            buffer.writeVarInt(value.menu());
            buffer.writeBoolean(value.transfer());
            buffer.writeBoolean(value.accepted());
          }
        };

    @Override public Type<Reply> type() {
      return TYPE;
    }
  }
}
