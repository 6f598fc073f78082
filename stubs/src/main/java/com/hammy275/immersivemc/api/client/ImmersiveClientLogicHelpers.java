// Stand-in for ImmersiveMC: client helpers; a swap request goes to the server as a payload.
package com.hammy275.immersivemc.api.client;

import com.hammy275.immersivemc.common.network.SwapPacket;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.neoforged.neoforge.network.PacketDistributor;

public class ImmersiveClientLogicHelpers {
    private static final ImmersiveClientLogicHelpers INSTANCE = new ImmersiveClientLogicHelpers();

    public static ImmersiveClientLogicHelpers instance() {
        return INSTANCE;
    }

    public void sendSwapPacket(BlockPos pos, List<Integer> slots, InteractionHand hand, boolean modifierPressed) {
        PacketDistributor.sendToServer(new SwapPacket(pos, slots, hand, modifierPressed));
    }
}
