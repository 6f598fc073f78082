// Stand-in for ImmersiveMC: a built block-based immersive.
package com.hammy275.immersivemc.api.client.immersive;

import com.hammy275.immersivemc.api.client.ImmersiveConfigScreenInfo;
import com.hammy275.immersivemc.api.common.immersive.BlockBasedImmersiveHandler;
import com.hammy275.immersivemc.api.common.immersive.NetworkStorage;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.world.level.Level;

public interface BuiltBlockBasedImmersive<E, I, S extends NetworkStorage> {
    BlockBasedImmersiveHandler<S> getHandler();

    ImmersiveConfigScreenInfo getConfigScreenInfo();

    /** Offsets from the block that must hold air for the immersive to apply. */
    List<Vec3i> airCheckPositionOffsets();

    /** True where the handler takes the block and every air-check position is air. */
    boolean appliesTo(BlockPos pos, Level level);
}
