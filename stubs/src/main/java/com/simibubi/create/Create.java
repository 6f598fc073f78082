// Stand-in for Create's mod: registers its blocks and the controls input payload, and stops
// driving when the client's player leaves the world.
package com.simibubi.create;

import com.simibubi.create.content.contraptions.actors.trainControls.ControlsHandler;
import com.simibubi.create.content.contraptions.actors.trainControls.ControlsInputPacket;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

@Mod("create")
public class Create {
    public Create(IEventBus modBus) {
        AllBlocks.DEPOT.getClass();
        modBus.addListener((RegisterPayloadHandlersEvent e) -> e.registrar("create")
                .playToServer(ControlsInputPacket.TYPE, ControlsInputPacket.STREAM_CODEC, ControlsInputPacket::handle));
        if (FMLEnvironment.dist.isClient()) {
            NeoForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingOut e) -> ControlsHandler.stopControlling());
        }
    }
}
