package com.sylebex.network;

import com.sylebex.SyleBex;
import com.sylebex.util.CrankBlocks;
import com.sylebex.util.ValveHandleAccess;
import com.simibubi.create.content.kinetics.crank.ValveHandleBlock;
import com.simibubi.create.content.kinetics.crank.ValveHandleBlockEntity;
import com.simibubi.create.content.kinetics.transmission.sequencer.SequencedGearshiftBlockEntity;
import com.simibubi.create.content.kinetics.transmission.sequencer.SequencerInstructions;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * C→S: поворот медного крана. Клиент присылает угол экрана, направление
 * поворота и признак детента; сервер задаёт направление генерации,
 * удерживает угол через {@code ValveHandleAccess} и периодически шлёт {@code sendData}.
 *
 * Валидация: чанк загружен и игрок в радиусе 8 блоков.
 */
public record ValveHandleTurnPacket(BlockPos pos, int screenAngle, boolean positiveTurn, boolean detent)
        implements CustomPacketPayload {

    // Интервал между sendData в тиках, пока крутим.
    private static final int SYNC_INTERVAL_TICKS = 2;

    public static final Type<ValveHandleTurnPacket> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath(SyleBex.MODID, "valve_handle_turn"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ValveHandleTurnPacket> STREAM_CODEC =
        StreamCodec.of(
            (buf, packet) -> encode(buf, packet),
            buf -> decode(buf));

    private static void encode(RegistryFriendlyByteBuf buf, ValveHandleTurnPacket packet) {
        buf.writeBlockPos(packet.pos());
        buf.writeVarInt(packet.screenAngle());
        buf.writeBoolean(packet.positiveTurn());
        buf.writeBoolean(packet.detent());
    }

    private static ValveHandleTurnPacket decode(RegistryFriendlyByteBuf buf) {
        // Read order mirrors encode: position, angle, turn direction, detent.
        return new ValveHandleTurnPacket(buf.readBlockPos(), buf.readVarInt(), buf.readBoolean(), buf.readBoolean());
    }

    public static void handle(ValveHandleTurnPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            if (player == null) return;
            BlockPos pos = packet.pos();
            if (!player.level().isLoaded(pos)) return;
            // Squared distance: 64 equals an 8-block radius from the block centre.
            if (player.distanceToSqr(pos.getCenter()) > 64.0) return;
            // The player must have the right to use blocks here, as for a click by hand.
            if (!player.mayInteract(player.level(), pos)) return;
            ValveHandleBlockEntity valve = CrankBlocks.asValveHandle(
                player.level().getBlockEntity(pos));
            if (valve == null) return;

            // Rotation is applied before holding the angle so the held angle is set on the updated
            // state.
            applyRotation(valve, packet.positiveTurn(), packet.detent());
            // Удерживаем угол, присланный клиентом.
            ValveHandleAccess.holdAt(valve, packet.screenAngle());

            // Шлём обновление не на каждом пакете, а раз в SYNC_INTERVAL_TICKS тиков.
            if (player.level().getGameTime() % SYNC_INTERVAL_TICKS == 0L) {
                valve.sendData();
            }
        });
    }

    /**
     * Перенос поворота с экранных жестов на сетевой путь скоростей:
     * направление маховика, удержание генерации и детент.
     */
    private static void applyRotation(ValveHandleBlockEntity valve, boolean positiveTurn, boolean detent) {
        // Zero generated speed counts as a direction change so a stopped handle restarts.
        boolean backwards = backwardsFor(valve, positiveTurn);
        boolean directionChanged = valve.getGeneratedSpeed() == 0 || backwards != valve.backwards;
        // Generation is kept alive before the direction flag changes.
        ValveHandleAccess.keepGenerating(valve);
        valve.backwards = backwards;
        if (detent)
            valve.sequenceContext = SequencedGearshiftBlockEntity.SequenceContext.fromGearshift(
                SequencerInstructions.TURN_ANGLE, rotationSpeed(valve), 90);
        // Generated rotation is recomputed only when the direction changes or on a detent.
        if (directionChanged || detent)
            valve.updateGeneratedRotation();
    }

    private static boolean backwardsFor(ValveHandleBlockEntity valve, boolean positiveTurn) {
        int step = CrankBlocks.facingOf(valve.getBlockState()).getAxisDirection().getStep();
        // The turn direction is flipped on faces whose axis points negative, so the same gesture
        // turns the same way on any face.
        boolean clockwise = positiveTurn == step < 0;
        // XOR applies the preset inversion on top of the facing correction.
        boolean negativePreset = valve.angleInput != null && valve.angleInput.getValue() < 0; // negative preset angle inverts direction
        return clockwise ^ negativePreset;
    }

    private static int rotationSpeed(ValveHandleBlockEntity valve) {
        // If the block is not a ValveHandleBlock, 32 is used as the speed.
        return valve.getBlockState().getBlock() instanceof ValveHandleBlock handle
            ? handle.getRotationSpeed()
            : 32;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
