// Stand-in for Create: a rotating block entity with a speed, a source and a network.
package com.simibubi.create.content.kinetics.base;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class KineticBlockEntity extends SmartBlockEntity {
    /** Networks by id; every member turns at the speed of the member that is its own source. */
    public static final class KineticNetwork {
        private static final Map<Long, KineticNetwork> NETWORKS = new HashMap<>();
        private final Set<KineticBlockEntity> members = new HashSet<>();

        public void updateNetwork() {
            members.stream().filter(m -> m.getBlockPos().equals(m.source)).findFirst()
                    .ifPresent(src -> members.forEach(m -> m.speed = src.speed));
        }
    }

    public BlockPos source;
    protected float speed;
    protected Long network;

    public KineticBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    /**
     * getSpeed here never reads 0 for overstress, unlike Create, where an overstressed block's
     * getSpeed gives 0.
     */
    public float getSpeed() { return speed; }
    public float getTheoreticalSpeed() { return speed; }
    public void setSpeed(float speed) { this.speed = speed; }
    public void setNetwork(Long network) { this.network = network; }
    public boolean hasNetwork() { return network != null; }

    public KineticNetwork getOrCreateNetwork() {
        return network == null ? null : KineticNetwork.NETWORKS.computeIfAbsent(network, id -> new KineticNetwork());
    }

    public void onSpeedChanged(float previousSpeed) {
    }

    public void attachKinetics() {
        if (hasNetwork()) getOrCreateNetwork().members.add(this);
    }

    public void detachKinetics() {
        if (hasNetwork()) getOrCreateNetwork().members.remove(this);
        network = null;
        speed = 0;
    }

    public void removeSource() {
        source = null;
        speed = 0;
    }

    /** Asks the renderer to rebuild the model; nothing is rendered here. */
    public void requestModelDataUpdate() {
    }
}
