// Stand-in for NeoForge: records the payload types of one namespace, with codec and handler.
package net.neoforged.neoforge.network.registration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * Keeps each server-bound payload's type, codec and handler both in this registrar's list and in a
 * static map shared by every registrar; an id from another namespace, or one already registered
 * anywhere, throws.
 */
public class PayloadRegistrar {
    public record Entry<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
    }

    private static final Map<ResourceLocation, Entry<?>> SERVERBOUND = new HashMap<>();
    private final String namespace;
    private final List<Entry<?>> playToServer = new ArrayList<>();

    public PayloadRegistrar(String namespace) {
        this.namespace = namespace;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        if (!type.id().namespace().equals(namespace) || SERVERBOUND.containsKey(type.id())) {
            throw new IllegalArgumentException("Payload " + type.id() + " can't be registered in " + namespace);
        }
        Entry<T> entry = new Entry<>(type, codec, handler);
        playToServer.add(entry);
        SERVERBOUND.put(type.id(), entry);
        return this;
    }

    public List<Entry<?>> playToServer() {
        return playToServer;
    }

    public static Entry<?> serverbound(ResourceLocation id) {
        return SERVERBOUND.get(id);
    }
}
