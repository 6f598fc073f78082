// Stand-in for Create: the train controls block.
package com.simibubi.create.content.contraptions.actors.trainControls;

import java.util.Map;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class ControlsBlock extends Block {
    public static final Property<Direction> FACING = new Property<>("facing", Direction.class);

    @Override
    public BlockState defaultBlockState() {
        // Create's controls block also carries OPEN and VIRTUAL properties, which this stub leaves
        // out.
        return new BlockState(this, Map.of(FACING, Direction.NORTH));
    }
}
