// Stand-in for ImmersiveMC: builds a block-based immersive from its handler.
package com.hammy275.immersivemc.api.client.immersive;

import com.hammy275.immersivemc.api.client.ImmersiveConfigScreenInfo;
import com.hammy275.immersivemc.api.common.immersive.BlockBasedImmersiveHandler;
import com.hammy275.immersivemc.api.common.immersive.NetworkStorage;
import com.hammy275.immersivemc.client.immersive.BlockBasedImmersiveBuilderImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;

public interface BlockBasedImmersiveBuilder<S extends NetworkStorage> {
    /** Called when a hand interacts with an input hitbox; answers the hand's cooldown in ticks. */
    interface HitboxInteractHandler {
        int apply(BuiltImmersiveInfo info, Player player, int slot, InteractionHand hand, boolean modifierPressed);
    }

    static <S extends NetworkStorage> BlockBasedImmersiveBuilder<S> create(BlockBasedImmersiveHandler<S> handler) {
        return new BlockBasedImmersiveBuilderImpl<>(handler);
    }

    BlockBasedImmersiveBuilder<S> addHitbox(RelativeHitboxInfo hitbox);

    BlockBasedImmersiveBuilder<S> setPositioningMode(HitboxPositioningMode mode);

    BlockBasedImmersiveBuilder<S> setHitboxInteractHandler(HitboxInteractHandler handler);

    BlockBasedImmersiveBuilder<S> setNoDragHitbox();

    BlockBasedImmersiveBuilder<S> setConfigScreenInfo(ImmersiveConfigScreenInfo info);

    BlockBasedImmersiveBuilder<S> setVROnly(boolean vrOnly);

    BuiltBlockBasedImmersive<Object, BuiltImmersiveInfo, S> build();
}
