// Stand-in for Create: a block entity with behaviours, whose data syncs are recorded by game time.
package com.simibubi.create.foundation.blockEntity;

import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class SmartBlockEntity extends BlockEntity {
    private final Map<BlockEntityBehaviour.BehaviourType<?>, BlockEntityBehaviour> behaviours = new HashMap<>();
    /** Game times at which sendData synced this block entity to clients. */
    public final List<Long> dataSentAt = new ArrayList<>();

    public SmartBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    protected void addBehaviour(BlockEntityBehaviour behaviour) {
        behaviours.put(behaviour.getType(), behaviour);
    }

    @SuppressWarnings("unchecked")
    public <T extends BlockEntityBehaviour> T getBehaviour(BlockEntityBehaviour.BehaviourType<T> type) {
        return (T) behaviours.get(type);
    }

    public void sendData() {
        dataSentAt.add(level.getGameTime());
    }

    /**
     * Create's notifyUpdate also marks the block entity changed; this one only syncs.
     */
    public void notifyUpdate() {
        sendData();
    }
}
