// Stand-in for Create: which contraption and controls block the local player drives, if any.
package com.simibubi.create.content.contraptions.actors.trainControls;

import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import net.minecraft.core.BlockPos;

public final class ControlsHandler {
    private static AbstractContraptionEntity entity;
    private static BlockPos controlsPos;

    private ControlsHandler() {
    }

    public static AbstractContraptionEntity getContraption() { return entity; }
    public static BlockPos getControlsPos() { return controlsPos; }

    public static void startControlling(AbstractContraptionEntity contraption, BlockPos localPos) {
        entity = contraption;
        controlsPos = localPos;
    }

    /**
     * Create's version also sends the release of any held keys to the server; this stub only
     * clears the two fields.
     */
    public static void stopControlling() {
        entity = null;
        controlsPos = null;
    }
}
