// Stand-in for NeoForge's PayloadRegistrar: records each channel's codec, handler and direction for the
// in-process connection (ClientPacketListener).
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class PayloadRegistrar {
    public record Channel<T extends CustomPacketPayload>(String version, boolean optional, boolean toServer,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        /** Encodes the payload, decodes it again as the receiving side does, and hands it to the handler. */
        public void deliver(CustomPacketPayload payload, RegistryFriendlyByteBuf buffer, IPayloadContext context) {
            @SuppressWarnings("unchecked") T sent = (T) payload;
            codec.encode(buffer, sent);
            // No network is involved: the payload is encoded into and decoded from the same
            // buffer, so the handler receives a decoded copy.
            handler.handle(codec.decode(buffer), context);
        }
    }

    /**
     * One static map serves every registrar; registering an id again replaces its channel.
     */
    private static final Map<ResourceLocation, Channel<?>> CHANNELS = new HashMap<>();
    private final String version;
    private final boolean optional;

    public PayloadRegistrar(String version) {
        this(version, false);
    }

    private PayloadRegistrar(String version, boolean optional) {
        this.version = version;
        this.optional = optional;
    }

    public static Channel<?> channel(ResourceLocation id) {
        return CHANNELS.get(id);
    }

    public PayloadRegistrar optional() {
        return new PayloadRegistrar(version, true);
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        CHANNELS.put(type.id(), new Channel<>(version, optional, true, codec, handler));
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        CHANNELS.put(type.id(), new Channel<>(version, optional, false, codec, handler));
        return this;
    }
}
