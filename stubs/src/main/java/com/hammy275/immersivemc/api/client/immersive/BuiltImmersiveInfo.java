// Stand-in for ImmersiveMC: what an immersive's callbacks know of the block they act on.
package com.hammy275.immersivemc.api.client.immersive;

import net.minecraft.core.BlockPos;

public class BuiltImmersiveInfo {
    private final BlockPos pos;

    public BuiltImmersiveInfo(BlockPos pos) {
        this.pos = pos;
    }

    public BlockPos getBlockPosition() {
        return pos;
    }
}
