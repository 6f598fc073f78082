/*
 * Client-to-server request that turns a Create hand crank by calling its server-side turn with the
 * requested direction. The codec carries the position and a backwards flag. handle, queued on the
 * server thread, applies the same loaded-chunk, 8-block and interaction checks as the other
 * packets before resolving the block entity through CrankBlocks.
 */
package com.sylebex.network;

import com.sylebex.SyleBex;
import com.sylebex.util.CrankBlocks;
import com.simibubi.create.content.kinetics.crank.HandCrankBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Пакет для поворота Hand Crank через серверный turn().
 * 
 * CLIENT: Отправляет пакет при взаимодействии
 * SERVER: Вызывает turn() на BE
 */
public record HandCrankPacket(BlockPos pos, boolean backwards) implements CustomPacketPayload {

    public static final Type<HandCrankPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath(SyleBex.MODID, "hand_crank")
    );

    public static final StreamCodec<RegistryFriendlyByteBuf, HandCrankPacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, packet) -> encode(buf, packet),
                    buf -> decode(buf)
            );

    /**
     * Position, then the backwards flag; decode reads them in the same order.
     */
    private static void encode(RegistryFriendlyByteBuf buf, HandCrankPacket packet) {
        buf.writeBlockPos(packet.pos());
        buf.writeBoolean(packet.backwards());
    }

    private static HandCrankPacket decode(RegistryFriendlyByteBuf buf) {
        return new HandCrankPacket(
                buf.readBlockPos(),
                buf.readBoolean()
        );
    }

    /**
     * The network layer calls this; the work is deferred with enqueueWork so that world access
     * happens on the server thread.
     */
    public static void handle(HandCrankPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            if (player == null) return;

            BlockPos pos = packet.pos();
            if (!player.level().isLoaded(pos)) return;
            // 8-block radius.
            if (player.distanceToSqr(pos.getCenter()) > 64.0) return;
            // The player must have the right to use blocks here, as for a click by hand.
            if (!player.mayInteract(player.level(), pos)) return;
            // asHandCrank yields null when the block entity there is not a hand crank, and the
            // next check turns that into a logged error and an early return.
            HandCrankBlockEntity crankBE = CrankBlocks.asHandCrank(
                    player.level().getBlockEntity(pos));

            if (crankBE == null) {
                SyleBex.LOGGER.error("По позиции " + pos + " нет ручного ворота Create!");
                return;
            }

            // Поворот выполняется на сервере
            crankBE.turn(packet.backwards());

            // Logged at info level on every accepted packet, so rapid cranking produces one line
            // per turn.
            SyleBex.LOGGER.info("Hand Crank turned! Backwards: " + packet.backwards());
        });
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
