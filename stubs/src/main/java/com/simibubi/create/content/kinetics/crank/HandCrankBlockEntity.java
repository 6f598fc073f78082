// Stand-in for Create: a hand crank; a turn generates rotation for a few ticks, and the handle's
// angle follows the speed.
package com.simibubi.create.content.kinetics.crank;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class HandCrankBlockEntity extends KineticBlockEntity {
    /** Ticks a turn keeps generating. */
    private static final int TURN_TICKS = 10;

    public int inUse;
    public boolean backwards;
    public float independentAngle;
    public float chasingAngularVelocity;

    public HandCrankBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    public float getIndependentAngle(float partialTicks) {
        return independentAngle + partialTicks * chasingAngularVelocity;
    }

    public void turn(boolean back) {
        boolean update = getGeneratedSpeed() == 0 || back != backwards;
        inUse = TURN_TICKS;
        backwards = back;
        if (update) updateGeneratedRotation();
    }

    public float getGeneratedSpeed() {
        if (inUse <= 0) return 0;
        int speed = ((HandCrankBlock) getBlockState().getBlock()).getRotationSpeed();
        return backwards ? -speed : speed;
    }

    /** The generated speed becomes the speed, with this block as its source while it turns. */
    public void updateGeneratedRotation() {
        float previous = speed;
        speed = getGeneratedSpeed();
        source = speed != 0 ? worldPosition : null;
        setNetwork(speed != 0 ? worldPosition.asLong() : null);
        onSpeedChanged(previous);
        sendData();
    }

    /** Degrees per tick follow rpm (rpm * 360 / 60 / 20); a turn runs out after its ticks. */
    @Override
    public void tick() {
        chasingAngularVelocity = speed * 0.3f;
        independentAngle += chasingAngularVelocity;
        if (inUse > 0 && --inUse == 0) updateGeneratedRotation();
    }
}
