// Stand-in for ImmersiveMC: data an immersive syncs from server to client.
package com.hammy275.immersivemc.api.common.immersive;

import net.minecraft.network.RegistryFriendlyByteBuf;

public interface NetworkStorage {
    void encode(RegistryFriendlyByteBuf buf);

    void decode(RegistryFriendlyByteBuf buf);
}
