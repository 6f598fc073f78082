// Stand-in for NeoForge: sends a payload from the client to the integrated server through its
// registered codec, and hands the decoded copy to the registered handler.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private static final List<CustomPacketPayload> RECEIVED = new ArrayList<>();

    private PacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload) {
        PayloadRegistrar.Entry<?> entry = PayloadRegistrar.serverbound(payload.type().id());
        if (entry == null) {
            throw new IllegalStateException("Payload " + payload.type().id() + " was never registered");
        }
        deliver(entry, payload);
    }

    /** Every payload that the server received, decoded, in order. */
    public static List<CustomPacketPayload> serverReceived() {
        return RECEIVED;
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(PayloadRegistrar.Entry<T> entry, CustomPacketPayload payload) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        entry.codec().encode(buf, (T) payload);
        T decoded = entry.codec().decode(buf);
        if (buf.readableBytes() != 0) throw new IllegalStateException("Payload " + payload.type().id() + " left bytes unread");
        RECEIVED.add(decoded);
        Player player = Minecraft.getInstance().getServerPlayer();
        entry.handler().handle(decoded, new IPayloadContext() {
            public void enqueueWork(Runnable task) { task.run(); }
            public Player player() { return player; }
        });
    }
}
