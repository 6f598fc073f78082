// Stand-in for ImmersiveMC's client part: fires its registrations at client setup (handlers, then
// immersives), and before each client tick turns a VR hand's trigger press into a click on the
// immersive hitbox that the hand is in; out of VR, the main hand's press is the use key, clicking
// where the crosshair rests, and VR-only immersives ignore it.
package com.hammy275.immersivemc.client;

import com.hammy275.immersivemc.api.client.ImmersiveMCClientRegistration;
import com.hammy275.immersivemc.api.client.immersive.BuiltBlockBasedImmersive;
import com.hammy275.immersivemc.api.common.ImmersiveMCRegistration;
import com.hammy275.immersivemc.client.immersive.BuiltBlockBasedImmersiveImpl;
import com.hammy275.immersivemc.common.vr.VR;
import java.util.EnumMap;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.vivecraft.api.data.VRPose;

public final class ImmersiveMCClient {
    private static final Map<InteractionHand, Integer> cooldowns = new EnumMap<>(InteractionHand.class);
    /** Where the desktop player's crosshair rests (set by the host); null when it rests on nothing. */
    private static Vec3 crosshair;

    private ImmersiveMCClient() {
    }

    public static void aimAt(Vec3 point) {
        crosshair = point;
    }

    public static void init(IEventBus modBus) {
        modBus.addListener((FMLClientSetupEvent e) -> {
            ImmersiveMCRegistration.instance().fireRegistration();
            ImmersiveMCClientRegistration.instance().fireRegistration();
        });
        NeoForge.EVENT_BUS.addListener((ClientTickEvent.Pre e) -> tick());
        NeoForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingOut e) -> cooldowns.clear());
    }

    private static void tick() {
        LocalPlayer player = Minecraft.getInstance().player;
        VRPose pose = VR.ClientAPI.getPreTickWorldPose();
        for (InteractionHand hand : InteractionHand.values()) {
            int cooldown = cooldowns.getOrDefault(hand, 0);
            if (cooldown > 0) cooldowns.put(hand, cooldown - 1);
            if (!VR.ClientAPI.consumeTrigger(hand) || cooldown > 0 || player == null) continue;
            Vec3 handPos = pose != null ? pose.getHand(hand).getPos() : hand == InteractionHand.MAIN_HAND ? crosshair : null;
            if (handPos == null) continue;
            int answered = click(player, hand, handPos, pose != null);
            if (answered > 0) cooldowns.put(hand, answered);
        }
    }

    /** The first immersive hitbox around the hand that takes the click; -1 when none does. */
    private static int click(LocalPlayer player, InteractionHand hand, Vec3 handPos, boolean inVR) {
        BlockPos center = BlockPos.containing(handPos);
        for (BuiltBlockBasedImmersive<?, ?, ?> immersive : ImmersiveMCClientRegistration.instance().immersives()) {
            if (!inVR && ((BuiltBlockBasedImmersiveImpl<?>) immersive).isVROnly()) continue;
            for (BlockPos pos : BlockPos.betweenClosed(center.offset(-2, -2, -2), center.offset(2, 2, 2))) {
                if (!immersive.appliesTo(pos, player.level())) continue;
                int answered = ((BuiltBlockBasedImmersiveImpl<?>) immersive).click(pos, player, hand, handPos, false);
                if (answered >= 0) return answered;
            }
        }
        return -1;
    }
}
