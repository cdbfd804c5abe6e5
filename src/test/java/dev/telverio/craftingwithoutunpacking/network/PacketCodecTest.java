/*
 * Checks the byte codecs of the request and reply payloads. Each record is encoded into a Netty
 * buffer and must decode back equal to itself. Decoding must throw when bytes are left over or
 * when the payload is over the size limit.
 */
package dev.telverio.craftingwithoutunpacking.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import io.netty.buffer.Unpooled;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class PacketCodecTest {
    private static final ResourceLocation ID = ResourceLocation.parse("minecraft:torch");

    @Test
    void requestAndReplyRoundTripInFieldOrder() {
        var buffer = new RegistryFriendlyByteBuf(Unpooled.buffer());
        // A negative long and ints above 255 and 65535 test the fields beyond small positive
        // values.
        var request = new StorageNetwork.Request(-7L, 300, 70000, ID, true);
        StorageNetwork.Request.CODEC.encode(buffer, request);
        assertEquals(request, StorageNetwork.Request.CODEC.decode(buffer));
        // The reply reuses the same buffer, which works because decoding the request consumed all
        // of its bytes.
        var reply = new StorageNetwork.Reply(9L, 3, false, true);
        StorageNetwork.Reply.CODEC.encode(buffer, reply);
        assertEquals(reply, StorageNetwork.Reply.CODEC.decode(buffer));
    }

    @Test
    void oversizedOrTrailingRequestsAreRejected() {
        var trailing = new RegistryFriendlyByteBuf(Unpooled.buffer());
        StorageNetwork.Request.CODEC.encode(trailing, new StorageNetwork.Request(1L, 1, 1, ID, false));
        // A single extra boolean after a complete request is enough to make decoding throw.
        trailing.writeBoolean(true);
        assertEquals("Trailing transfer data",
                assertThrows(IllegalArgumentException.class, () -> StorageNetwork.Request.CODEC.decode(trailing)).getMessage());
        var large = new RegistryFriendlyByteBuf(Unpooled.buffer());
        // A 500-character path encodes without complaint but is refused on decode.
        StorageNetwork.Request.CODEC.encode(large, new StorageNetwork.Request(1L, 1, 1, ResourceLocation.parse("a:" + "b".repeat(500)), false));
        assertEquals("Transfer payload too large",
                assertThrows(IllegalArgumentException.class, () -> StorageNetwork.Request.CODEC.decode(large)).getMessage());
    }
}
