/*
 * Client-to-server request that moves a Create analog lever toward a wanted state. The record is
 * written and read by STREAM_CODEC under the TYPE id. handle runs on the server thread and drops
 * the request unless the chunk is loaded, the player is within reach and the player may interact
 * there. It then steps the lever at most MAX_STEPS_PER_PACKET times and plays a click whose pitch
 * follows the resulting state.
 */
package com.sylebex.network;

import com.sylebex.SyleBex;
import com.simibubi.create.content.redstone.analogLever.AnalogLeverBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * C→S: повернуть рычаг к указанному state.
 * Валидация: чанк загружен и игрок в радиусе 8 блоков. Сервер сам выполняет {@code changeState}.
 */
public record AnalogLeverSetPacket(BlockPos pos, int targetState) implements CustomPacketPayload {

    // За один пакет двигаем рычаг не больше чем на столько шагов.
    private static final int MAX_STEPS_PER_PACKET = 3;

    public static final Type<AnalogLeverSetPacket> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath(SyleBex.MODID, "analog_lever_set"));

    public static final StreamCodec<RegistryFriendlyByteBuf, AnalogLeverSetPacket> STREAM_CODEC =
        StreamCodec.of(
            (buf, packet) -> encode(buf, packet),
            buf -> decode(buf)
        );

    /**
     * Field order here must match decode: block position first, then the target as a VarInt.
     */
    private static void encode(RegistryFriendlyByteBuf buf, AnalogLeverSetPacket packet) {
        buf.writeBlockPos(packet.pos());
        buf.writeVarInt(packet.targetState());
    }

    private static AnalogLeverSetPacket decode(RegistryFriendlyByteBuf buf) {
        return new AnalogLeverSetPacket(buf.readBlockPos(), buf.readVarInt());
    }

    public static void handle(AnalogLeverSetPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            // Guard for a context with no player; the cast assumes any present player is a
            // ServerPlayer.
            if (player == null) return;
            BlockPos pos = packet.pos();
            if (!player.level().isLoaded(pos)) return;
            // 8-block radius.
            if (player.distanceToSqr(pos.getCenter()) > 64.0) return;
            // The player must have the right to use blocks here, as for a click by hand.
            if (!player.mayInteract(player.level(), pos)) return;
            BlockEntity be = player.level().getBlockEntity(pos);
            // Positions holding any other block entity are ignored without logging.
            if (!(be instanceof AnalogLeverBlockEntity lever)) return;

            // Client values outside the lever's 0..15 range are clamped, e.g. 99 becomes 15 and -4
            // becomes 0.
            int target = Mth.clamp(packet.targetState(), 0, 15);
            int steps = 0;
            // Each iteration moves one step, and the cap bounds the work per packet. For example,
            // moving from state 2 toward 10, one packet leaves the lever at 5, so reaching a
            // distant target takes several packets.
            while (lever.getState() != target && steps < MAX_STEPS_PER_PACKET) {
                // The argument is true when the target lies below the current state, so the
                // direction is chosen again from the live state on every step.
                lever.changeState(target < lever.getState());
                steps++;
            }
            // No sound plays when the lever was already at the target.
            if (steps > 0) {
                // Pitch grows linearly with the final state: state 0 gives 0.25 + 5/15*0.5 ≈
                // 0.417, and state 15 gives 0.25 + 20/15*0.5 ≈ 0.917.
                float pitch = 0.25f + (lever.getState() + 5) / 15f * 0.5f;
                player.level().playSound(null, pos, SoundEvents.LEVER_CLICK, SoundSource.BLOCKS, 0.2f, pitch);
            }
        });
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
