package com.sylebex.util;

import com.simibubi.create.content.kinetics.crank.HandCrankBlock;
import com.simibubi.create.content.kinetics.crank.HandCrankBlockEntity;
import com.simibubi.create.content.kinetics.crank.ValveHandleBlock;
import com.simibubi.create.content.kinetics.crank.ValveHandleBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Определение рукоятки крана по классу блока. ValveHandleBlock наследует
 * HandCrankBlock, поэтому обычный кран проверяется с исключением вентиля.
 */
public final class CrankBlocks {

    private CrankBlocks() {
    }

    /**
     * A valve handle is also a HandCrankBlock, so it is excluded here; a block counts as either a
     * hand crank or a valve handle, never both.
     */
    public static boolean isHandCrank(BlockState state) {
        return state.getBlock() instanceof HandCrankBlock
                && !(state.getBlock() instanceof ValveHandleBlock);
    }

    public static boolean isValveHandle(BlockState state) {
        return state.getBlock() instanceof ValveHandleBlock;
    }

    /** Приводит BlockEntity к обычному крану, иначе null. */
    public static HandCrankBlockEntity asHandCrank(BlockEntity be) {
        // The valve is excluded for the same reason: ValveHandleBlockEntity would otherwise pass
        // the HandCrankBlockEntity check.
        return be instanceof HandCrankBlockEntity crank && !(be instanceof ValveHandleBlockEntity)
                ? crank : null;
    }

    /** Приводит BlockEntity к валкообразному крану, иначе null. */
    public static ValveHandleBlockEntity asValveHandle(BlockEntity be) {
        return be instanceof ValveHandleBlockEntity valve ? valve : null;
    }

    /** Направление рукоятки; по умолчанию — SOUTH. */
    public static Direction facingOf(BlockState state) {
        // States without the FACING property fall back to SOUTH, so callers always get a
        // direction, never an exception.
        return state.getOptionalValue(HandCrankBlock.FACING).orElse(Direction.SOUTH);
    }

    /**
     * Reads the block state at pos, so the axis comes from whatever block is there now; a
     * non-crank block yields the SOUTH axis, Z.
     */
    public static Direction.Axis axisOf(BlockGetter level, BlockPos pos) {
        return facingOf(level.getBlockState(pos)).getAxis();
    }
}
