// Stand-in for Vivecraft's mod, on a client only: sets up its data, fires its client registration
// at client setup, drives the held modules before each client tick and resets them when the
// player leaves.
package org.vivecraft;

import net.minecraft.client.Minecraft;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.vivecraft.api.client.VRClientAPI;
import org.vivecraft.client_vr.ClientDataHolderVR;

@Mod("vivecraft")
public class Vivecraft {
    public Vivecraft(IEventBus modBus) {
        if (!FMLEnvironment.dist.isClient()) return;
        ClientDataHolderVR.init();
        modBus.addListener((FMLClientSetupEvent e) -> VRClientAPI.instance().fireClientRegistration());
        NeoForge.EVENT_BUS.addListener((ClientTickEvent.Pre e) ->
                VRClientAPI.instance().tickModules(Minecraft.getInstance().player));
        NeoForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingOut e) ->
                VRClientAPI.instance().resetModules(e.getPlayer()));
    }
}
