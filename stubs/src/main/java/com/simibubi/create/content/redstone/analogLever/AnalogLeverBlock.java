// Stand-in for Create: the analog lever block.
package com.simibubi.create.content.redstone.analogLever;

import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.Property;

public class AnalogLeverBlock extends Block {
    public static final Property<AttachFace> FACE = new Property<>("face", AttachFace.class);
    public static final Property<Direction> FACING = new Property<>("facing", Direction.class);

    @Override
    public BlockState defaultBlockState() {
        return new BlockState(this, Map.of(FACE, AttachFace.FLOOR, FACING, Direction.NORTH));
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new AnalogLeverBlockEntity(pos, state);
    }
}
