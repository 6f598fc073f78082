// Stand-in for Create: an analog lever's signal state, 0 to 15.
package com.simibubi.create.content.redstone.analogLever;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;

public class AnalogLeverBlockEntity extends SmartBlockEntity {
    private int state;

    public AnalogLeverBlockEntity(BlockPos pos, BlockState blockState) {
        super(pos, blockState);
    }

    public int getState() {
        return state;
    }

    /** One step down when back, else one step up, within 0 to 15. */
    public void changeState(boolean back) {
        state = Mth.clamp(state + (back ? -1 : 1), 0, 15);
        sendData();
    }
}
