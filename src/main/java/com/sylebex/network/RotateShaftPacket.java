/*
 * Client-to-server toggle that starts or stops a Create kinetic block entity by hand. The packet
 * carries only a position. handle, on the server thread, checks the chunk, the 8-block reach and
 * interaction rights, then reads the current theoretical speed. It either makes the block its own
 * source at speed 32 or removes its source. Both branches push the change to clients with sendData
 * and a model-data update, and any exception is logged rather than propagated.
 */
package com.sylebex.network;

import com.sylebex.SyleBex;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record RotateShaftPacket(BlockPos pos) implements CustomPacketPayload {

    public static final Type<RotateShaftPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath(SyleBex.MODID, "rotate_shaft")
    );

    /**
     * Encodes only the block position; the packet holds no speed or direction, so the server
     * decides the toggle from the block's current speed.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RotateShaftPacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, packet) -> encode(buf, packet),
                    buf -> decode(buf)
            );

    private static void encode(RegistryFriendlyByteBuf buf, RotateShaftPacket packet) {
        buf.writeBlockPos(packet.pos());
    }

    private static RotateShaftPacket decode(RegistryFriendlyByteBuf buf) {
        return new RotateShaftPacket(buf.readBlockPos());
    }

    public static void handle(RotateShaftPacket packet, IPayloadContext context) {
        // Runs on the server thread; the checks below bound the target by loaded chunk, an 8-block
        // radius and the player's right to use blocks there.
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            if (player == null) return;

            BlockPos pos = packet.pos();
            if (!player.level().isLoaded(pos)) return;
            // 8-block radius.
            if (player.distanceToSqr(pos.getCenter()) > 64.0) return;
            // The player must have the right to use blocks here, as for a click by hand.
            if (!player.mayInteract(player.level(), pos)) return;
            BlockEntity be = player.level().getBlockEntity(pos);

            if (be instanceof KineticBlockEntity kineticBE) {
                try {
                    // Получаем текущую скорость
                    float currentSpeed = kineticBE.getTheoreticalSpeed();
                    SyleBex.LOGGER.info("Текущая скорость: " + currentSpeed);

                    // Переключаем между 0 и 32
                    float newSpeed = Math.abs(currentSpeed) < 1.0f ? 32.0f : 0.0f;

                    // Toggle threshold: a speed of 0.5 counts as stopped and starts at 32, while
                    // 32 or -16 counts as running and stops.
                    if (newSpeed != 0.0f) {
                        // === ВРАЩАЕМ ВАЛ ===

                        // Устанавливаем source (источник теперь сам вал)
                        kineticBE.source = pos;
                        // The network id is the position packed into a long, so a block started
                        // this way forms a network keyed by its own position, matching the source
                        // set just above.
                        kineticBE.setNetwork(pos.asLong());
                        kineticBE.setSpeed(newSpeed);

                        // Обновляем state и прикрепляем вал
                        kineticBE.onSpeedChanged(currentSpeed);
                        // onSpeedChanged gets the speed read before setSpeed, so it sees the old
                        // value alongside the new one.
                        kineticBE.attachKinetics();

                        // Обновляем сеть
                        if (kineticBE.hasNetwork()) {
                            // The hasNetwork guard makes updateNetwork run only when a network id
                            // is set.
                            kineticBE.getOrCreateNetwork().updateNetwork();
                        }

                        // Синхронизируем с клиентом
                        kineticBE.sendData();
                        // sendData carries the server state to clients; the model-data request
                        // follows so rendering reflects the new speed.
                        kineticBE.requestModelDataUpdate();

                        SyleBex.LOGGER.info("Вал запущен! Скорость: " + newSpeed);
                    } else {
                        // === ОСТАНАВЛИВАЕМ ВАЛ ===

                        kineticBE.removeSource();
                        // Stop path: the source is removed before the block detaches from
                        // kinetics.
                        kineticBE.detachKinetics();
                        kineticBE.sendData();
                        kineticBE.requestModelDataUpdate();

                        SyleBex.LOGGER.info("Вал остановлен.");
                    }
                } catch (Exception e) {
                    // Any exception from the kinetic calls is logged with its stack trace and
                    // swallowed, so steps already applied in the try block are not undone.
                    SyleBex.LOGGER.error("Ошибка при вращении вала: " + e.getMessage());
                    e.printStackTrace();
                }
            } else {
                // Reached for a missing or non-kinetic block entity at a position that passed
                // every check.
                SyleBex.LOGGER.error("BlockEntity не является KineticBlockEntity!");
            }
        });
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
