// Stand-in for Create: the hand crank block.
package com.simibubi.create.content.kinetics.crank;

import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class HandCrankBlock extends Block {
    public static final Property<Direction> FACING = new Property<>("facing", Direction.class);

    @Override
    public BlockState defaultBlockState() {
        return new BlockState(this, Map.of(FACING, Direction.UP));
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new HandCrankBlockEntity(pos, state);
    }

    /** Speed, in rpm, that a turn generates. */
    public int getRotationSpeed() {
        return 32;
    }
}
