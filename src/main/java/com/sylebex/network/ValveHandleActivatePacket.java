/*
 * Client-to-server click on a Create valve handle. The record carries the position and a backwards
 * flag through STREAM_CODEC under TYPE. handle, queued on the server thread, rejects unloaded
 * chunks, targets beyond 8 blocks and places the player may not interact with. It then resolves
 * the valve through CrankBlocks and calls activate with the flag.
 */
package com.sylebex.network;

import com.sylebex.SyleBex;
import com.sylebex.util.CrankBlocks;
import com.simibubi.create.content.kinetics.crank.ValveHandleBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * C→S: клик по медному крану. Сервер находит BE по позиции и вызывает
 * {@code ValveHandleBlockEntity.activate(...)}.
 */
public record ValveHandleActivatePacket(BlockPos pos, boolean backwards) implements CustomPacketPayload {

    /**
     * Identifier under the mod namespace; client and server must register the same id for the
     * payload to be matched.
     */
    public static final Type<ValveHandleActivatePacket> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath(SyleBex.MODID, "valve_handle_activate")
    );

    public static final StreamCodec<RegistryFriendlyByteBuf, ValveHandleActivatePacket> STREAM_CODEC =
        StreamCodec.of(
            (buf, packet) -> encode(buf, packet),
            buf -> decode(buf)
        );

    /**
     * Position, then the backwards flag, read back in the same order by decode.
     */
    private static void encode(RegistryFriendlyByteBuf buf, ValveHandleActivatePacket packet) {
        buf.writeBlockPos(packet.pos());
        buf.writeBoolean(packet.backwards());
    }

    private static ValveHandleActivatePacket decode(RegistryFriendlyByteBuf buf) {
        return new ValveHandleActivatePacket(buf.readBlockPos(), buf.readBoolean());
    }

    public static void handle(ValveHandleActivatePacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            if (player == null) return;
            BlockPos pos = packet.pos();
            if (!player.level().isLoaded(pos)) return;
            // 8-block radius.
            if (player.distanceToSqr(pos.getCenter()) > 64.0) return;
            // The player must have the right to use blocks here, as for a click by hand.
            if (!player.mayInteract(player.level(), pos)) return;
            ValveHandleBlockEntity valve = CrankBlocks.asValveHandle(
                player.level().getBlockEntity(pos));
            // A null from asValveHandle means a different block entity or none sits there; it is
            // logged as an error and the packet is dropped.
            if (valve == null) {
                SyleBex.LOGGER.error(
                    "По позиции " + pos + " нет медного крана Create!");
                return;
            }
            // Activation itself is left to Create's valve handle; this packet only forwards the
            // direction.
            valve.activate(packet.backwards());
        });
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
