// Stand-in for ImmersiveMC: the client's swap request, run by the handler of the block on the server.
package com.hammy275.immersivemc.common.network;

import com.hammy275.immersivemc.api.common.ImmersiveMCRegistration;
import com.hammy275.immersivemc.api.common.immersive.BlockBasedImmersiveHandler;
import com.hammy275.immersivemc.api.common.immersive.ItemSwapAmount;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SwapPacket(BlockPos pos, List<Integer> slots, InteractionHand hand, boolean modifierPressed)
        implements CustomPacketPayload {
    public static final Type<SwapPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("immersivemc", "swap"));

    public static final StreamCodec<RegistryFriendlyByteBuf, SwapPacket> STREAM_CODEC = StreamCodec.of((buf, p) -> {
        buf.writeBlockPos(p.pos);
        buf.writeVarInt(p.slots.size());
        p.slots.forEach(buf::writeVarInt);
        buf.writeVarInt(p.hand.ordinal());
        buf.writeBoolean(p.modifierPressed);
    }, buf -> {
        BlockPos pos = buf.readBlockPos();
        List<Integer> slots = new ArrayList<>();
        for (int n = buf.readVarInt(); n > 0; n--) slots.add(buf.readVarInt());
        return new SwapPacket(pos, slots, InteractionHand.values()[buf.readVarInt()], buf.readBoolean());
    });

    public static void handle(SwapPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            for (BlockBasedImmersiveHandler<?> handler : ImmersiveMCRegistration.instance().handlers()) {
                if (!handler.isValidBlock(packet.pos, player.level())) continue;
                for (int slot : packet.slots) {
                    handler.swap(slot, packet.hand, packet.pos, player, ItemSwapAmount.of(packet.modifierPressed));
                }
                return;
            }
        });
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
