// Stand-in for ImmersiveMC's mod: registers its swap payload, and on a client starts its client part.
package com.hammy275.immersivemc;

import com.hammy275.immersivemc.client.ImmersiveMCClient;
import com.hammy275.immersivemc.common.network.SwapPacket;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

@Mod("immersivemc")
public class ImmersiveMC {
    public ImmersiveMC(IEventBus modBus) {
        modBus.addListener((RegisterPayloadHandlersEvent e) ->
                e.registrar("immersivemc").playToServer(SwapPacket.TYPE, SwapPacket.STREAM_CODEC, SwapPacket::handle));
        if (FMLEnvironment.dist.isClient()) ImmersiveMCClient.init(modBus);
    }
}
