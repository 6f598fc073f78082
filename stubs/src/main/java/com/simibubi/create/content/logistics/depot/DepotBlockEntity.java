// Stand-in for Create: the depot's block entity.
package com.simibubi.create.content.logistics.depot;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class DepotBlockEntity extends SmartBlockEntity {
    private final DepotBehaviour depotBehaviour = new DepotBehaviour();

    public DepotBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
        addBehaviour(depotBehaviour);
    }

    public void setHeldItem(ItemStack stack) {
        depotBehaviour.setHeldItem(stack);
    }
}
