// Stand-in for Create: a valve handle; activation turns it by its preset angle, and its rendered
// angle runs from startAngle to targetAngle over totalUseTicks, in the facing's sense.
package com.simibubi.create.content.kinetics.crank;

import com.simibubi.create.content.kinetics.transmission.sequencer.SequencedGearshiftBlockEntity;
import com.simibubi.create.content.kinetics.transmission.sequencer.SequencerInstructions;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;

public class ValveHandleBlockEntity extends HandCrankBlockEntity {
    private int startAngle;
    private int targetAngle;
    private int totalUseTicks = 1;
    /** The preset angle, in degrees, that one activation turns. */
    public ScrollValueBehaviour angleInput = new ScrollValueBehaviour(90);
    public SequencedGearshiftBlockEntity.SequenceContext sequenceContext;

    public ValveHandleBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    public void activate(boolean sneak) {
        if (inUse > 0) return;
        int value = angleInput.getValue();
        int speed = ((HandCrankBlock) getBlockState().getBlock()).getRotationSpeed();
        backwards = sneak ^ value < 0;
        startAngle = targetAngle;
        targetAngle = startAngle + Math.abs(value);
        totalUseTicks = Math.max(1, Math.round(Math.abs(value) / (speed * 0.3f)));
        inUse = totalUseTicks;
        sequenceContext = SequencedGearshiftBlockEntity.SequenceContext.fromGearshift(
                SequencerInstructions.TURN_ANGLE, speed, Math.abs(value));
        updateGeneratedRotation();
    }

    @Override
    public float getIndependentAngle(float partialTicks) {
        float progress = Mth.clamp((totalUseTicks - inUse + partialTicks) / totalUseTicks, 0f, 1f);
        int sense = getBlockState().getValue(HandCrankBlock.FACING).getAxisDirection().getStep() * (backwards ? -1 : 1);
        return Mth.lerp(progress, startAngle, targetAngle) * sense;
    }
}
