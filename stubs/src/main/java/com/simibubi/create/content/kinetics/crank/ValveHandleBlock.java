// Stand-in for Create: the valve handle block, a kind of hand crank.
package com.simibubi.create.content.kinetics.crank;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ValveHandleBlock extends HandCrankBlock {
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ValveHandleBlockEntity(pos, state);
    }

    @Override
    public int getRotationSpeed() {
        return 16;
    }
}
