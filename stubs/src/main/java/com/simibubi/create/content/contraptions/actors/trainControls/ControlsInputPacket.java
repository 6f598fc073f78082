// Stand-in for Create: a driver's control keys going down or up, kept by the contraption on the server.
package com.simibubi.create.content.contraptions.actors.trainControls;

import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ControlsInputPacket(List<Integer> activatedButtons, boolean press, int contraptionEntityId,
        BlockPos controlsPos, boolean stopControlling) implements CustomPacketPayload {
    public static final Type<ControlsInputPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("create", "controls_input"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ControlsInputPacket> STREAM_CODEC = StreamCodec.of((buf, p) -> {
        buf.writeVarInt(p.activatedButtons.size());
        p.activatedButtons.forEach(buf::writeVarInt);
        buf.writeBoolean(p.press);
        buf.writeVarInt(p.contraptionEntityId);
        buf.writeBlockPos(p.controlsPos);
        buf.writeBoolean(p.stopControlling);
    }, buf -> {
        List<Integer> keys = new ArrayList<>();
        for (int n = buf.readVarInt(); n > 0; n--) keys.add(buf.readVarInt());
        return new ControlsInputPacket(keys, buf.readBoolean(), buf.readVarInt(), buf.readBlockPos(), buf.readBoolean());
    });

    /**
     * Create's handler also ignores spectators who press, and players too far from the controls,
     * and it passes keys to a server handler where they time out. In this stub a key stays held
     * until it is released or driving stops.
     */
    public static void handle(ControlsInputPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() == null
                    || !(context.player().level().getEntity(packet.contraptionEntityId) instanceof AbstractContraptionEntity c))
                return;
            if (packet.stopControlling) c.heldControls.clear();
            else if (packet.press) c.heldControls.addAll(packet.activatedButtons);
            else c.heldControls.removeAll(packet.activatedButtons);
        });
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
