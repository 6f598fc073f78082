package com.sylebex.example;

import com.hammy275.immersivemc.api.client.ImmersiveMCClientRegistration;
import com.hammy275.immersivemc.api.client.immersive.BuiltBlockBasedImmersive;
import com.hammy275.immersivemc.api.common.ImmersiveMCRegistration;
import com.sylebex.SyleBex;
import net.minecraft.client.Minecraft;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import org.vivecraft.api.client.VRClientAPI;

/** Does the host's part: loads the mod beside the stand-in hosts and works each of its jobs once. */
public final class Example {
    public static void main(String[] args) {
        ModLoader.load(SyleBex.class);
        for (PayloadRegistrar.Entry<?> entry : ModLoader.payloads().registrar(SyleBex.MODID).playToServer()) {
            System.out.println("payload: " + entry.type().id());
        }
        ImmersiveMCRegistration.instance().handlers().forEach(h -> System.out.println("handler: " + h.getID()));
        for (BuiltBlockBasedImmersive<?, ?, ?> immersive : ImmersiveMCClientRegistration.instance().immersives()) {
            System.out.println("immersive: " + immersive.getConfigScreenInfo().id()
                    + " air check " + immersive.airCheckPositionOffsets());
        }
        VRClientAPI.instance().interactModules().forEach(m -> System.out.println("VR module: " + m.getId()));

        Minecraft mc = Minecraft.getInstance();
        mc.joinWorld();
        mc.leaveWorld();
    }
}
