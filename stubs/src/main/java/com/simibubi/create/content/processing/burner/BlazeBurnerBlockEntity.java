// Stand-in for Create: the fuel a blaze burner holds, in ticks.
package com.simibubi.create.content.processing.burner;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class BlazeBurnerBlockEntity extends SmartBlockEntity {
    public int remainingBurnTime;

    public BlazeBurnerBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }
}
