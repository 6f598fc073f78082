package com.sylebex.client.util;

import com.simibubi.create.content.redstone.analogLever.AnalogLeverBlock;
import com.simibubi.create.content.redstone.analogLever.AnalogLeverBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Pure client math for the analog lever: where its handle sits in the world, and what a hand position
 * <em>means</em> in lever terms.
 */
public final class AnalogLeverMath {

    /** Highest analog lever state. */
    public static final int MAX_STATE = 15;

    /** Distance from the block center back to the pivot, against the handle's rest direction. */
    private static final double PIVOT_OFFSET = 0.4375;
    /** Length of the handle from the pivot; the hit-box sits at its midpoint. */
    private static final double HANDLE_LENGTH = 0.625;
    private static final double REST_TILT_DEGREES = 45.0;
    /** Angle the handle sweeps from state 0 to {@link #MAX_STATE}. */
    private static final double SWEEP_DEGREES = 90.0;
    /** Nearest the pivot the hand may be and still read as grabbing the lever. */
    private static final double MIN_GRAB_DISTANCE = 0.18;
    /** Beyond this from the pivot the hand is out of reach. */
    private static final double MAX_GRAB_DISTANCE = 0.85;
    /** Thickness of the catch volume along the lever's axis, each side of the swing plane. */
    private static final double MAX_GRAB_AXIAL = 0.4;
    /** Cone around the CURRENT handle angle in which a first contact grabs the lever. */
    private static final double GRAB_ANGLE_WINDOW = 30.0;
    /** Largest hand angle from the rest direction at which a grab is still held — see {@link #isStillHeld}. */
    private static final double HELD_ANGLE_LIMIT = 75.0;

    private AnalogLeverMath() {
    }

    /**
     * The lever's geometry in world space.
     *
     * @param pivot  the point the handle rotates about
     * @param rest   unit: the handle's direction at hand angle 0
     * @param sweep  unit: the direction the handle leans toward for positive angles
     * @param axis   unit: the axis the handle rotates about
     */
    public record Frame(Vec3 pivot, Vec3 rest, Vec3 sweep, Vec3 axis) {

    }

    /** The lever's frame for one block, built from its attach face and facing. */
    public static Frame frameOf(BlockState blockState, BlockPos pos) {
        Quaternionf orientation = orientation(blockState);
        Vec3 rest = rotate(orientation, 0f, 1f, 0f);
        Vec3 sweep = rotate(orientation, 0f, 0f, 1f);
        Vec3 axis = rotate(orientation, 1f, 0f, 0f);
        // The pivot sits PIVOT_OFFSET below the block center along the rest direction, so on a
        // floor lever it is 0.0625 above the block's bottom.
        Vec3 pivot = Vec3.atCenterOf(pos).add(rest.scale(-PIVOT_OFFSET));
        return new Frame(pivot, rest, sweep, axis);
    }

    private static Quaternionf orientation(BlockState blockState) {
        float tilt = switch (blockState.getValue(AnalogLeverBlock.FACE)) {
            case FLOOR -> 0f;
            case WALL -> 90f;
            case CEILING -> 180f;
        };
        float yaw = horizontalAngle(blockState.getValue(AnalogLeverBlock.FACING));
        // Yaw is applied after the tilt in rotation order, so the attach face is tilted first and
        // then turned to the facing.
        return new Quaternionf().rotateY((float) Math.toRadians(yaw)).rotateX((float) Math.toRadians(tilt));
    }

    private static float horizontalAngle(Direction facing) {
        if (facing.getAxis().isVertical()) {
            return 0f;
        }
        float angle = facing.toYRot();
        // X-axis yaws are negated so the model matches the rendered orientation for east and west
        // facings.
        return facing.getAxis() == Direction.Axis.X ? -angle : angle;
    }

    private static Vec3 rotate(Quaternionf orientation, float x, float y, float z) {
        Vector3f rotated = orientation.transform(new Vector3f(x, y, z));
        return new Vec3(rotated.x, rotated.y, rotated.z);
    }

    /**
     * Grabbable iff the hand is near the handle (see {@link #isNearHandle}) and its angle sits within
     * {@link #GRAB_ANGLE_WINDOW} of the CURRENT handle angle.
     */
    public static boolean canGrab(Frame frame, Vec3 handPos, int currentState) {
        return isNearHandle(frame, handPos, 0.0)
                && Math.abs(handAngleDegrees(frame, handPos) - handleAngleForState(currentState)) <= GRAB_ANGLE_WINDOW;
    }

    /**
     * Held iff the hand is still near the handle, with the catch volume widened by {@code slack}, and its angle
     * stays within {@link #HELD_ANGLE_LIMIT} of the rest direction.
     */
    public static boolean isStillHeld(Frame frame, Vec3 handPos, double slack) {
        if (!isNearHandle(frame, handPos, slack)) return false;
        return Math.abs(handAngleDegrees(frame, handPos)) <= HELD_ANGLE_LIMIT;
    }

    /**
     * Catch volume: within {@link #MAX_GRAB_AXIAL} of the swing plane, and between {@link #MIN_GRAB_DISTANCE}
     * and {@link #MAX_GRAB_DISTANCE} from the pivot within it, all widened by {@code slack}.
     */
    private static boolean isNearHandle(Frame frame, Vec3 handPos, double slack) {
        Vec3 pivot = frame.pivot();
        Vec3 axis = frame.axis();
        Vec3 rel = handPos.subtract(pivot);
        double axial = Math.abs(rel.dot(axis));
        if (axial > MAX_GRAB_AXIAL + slack) return false;
        // Removing the axial part leaves the squared distance in the swing plane; rounding can
        // make it slightly negative, hence the clamp before the square root.
        double perpSq = rel.lengthSqr() - axial * axial;
        double dist = Math.sqrt(Math.max(0, perpSq));
        // The inner bound is floored at zero so a large slack cannot turn into a negative minimum.
        return dist >= Math.max(0, MIN_GRAB_DISTANCE - slack) && dist <= MAX_GRAB_DISTANCE + slack;
    }

    /**
     * The signed angle of the hand around the lever's axis, measured from the handle's rest direction
     * toward {@code sweep}.
     */
    public static double handAngleDegrees(Frame frame, Vec3 handPos) {
        Vec3 rel = handPos.subtract(frame.pivot());
        return Math.toDegrees(Math.atan2(rel.dot(frame.sweep()), rel.dot(frame.rest())));
    }

    /** The hand angle a state's handle rests at, relative to the rest direction. */
    public static double handleAngleForState(int state) {
        // State 0 sits at -45 degrees, state 15 at +45, and state 7 at -3 degrees.
        return ((double) state / MAX_STATE) * SWEEP_DEGREES - SWEEP_DEGREES / 2.0;
    }

    /** The signal state that matches a hand angle, rounded to the nearest of 0–15 (clamped to range). */
    public static int stateForHandAngle(double angleDegrees) {
        // Inverse of handleAngleForState: -45 maps to 0 and +45 to 15, and angles past the sweep
        // clamp to the ends.
        double phi = (angleDegrees + SWEEP_DEGREES / 2.0) / SWEEP_DEGREES;
        return Mth.clamp((int) Math.round(phi * MAX_STATE), 0, MAX_STATE);
    }

    /**
     * The lever's clickable box as an offset from the block center: halfway along the handle at its
     * current state, or {@code (0, -0.5, 0)} when the block is not an analog lever.
     */
    public static Vec3 hitboxOffset(Level level, BlockPos pos) {
        Vec3 lower = new Vec3(0.0, -0.5, 0.0);
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof AnalogLeverBlock)) return lower;
        BlockEntity be = level.getBlockEntity(pos);
        int current = be instanceof AnalogLeverBlockEntity lever ? lever.getState() : 0;
        Frame frame = frameOf(state, pos);
        // The hit-box center is half the handle length along the handle's current direction from
        // the pivot.
        Vec3 center = frame.pivot().add(
                frame.rest().scale(Math.cos(Math.toRadians(handleAngleForState(current))))
                 .add(frame.sweep().scale(Math.sin(Math.toRadians(handleAngleForState(current))))).scale(HANDLE_LENGTH / 2.0));
        // The extra half-block drop mirrors the default offset returned for non-levers.
        return center.subtract(Vec3.atCenterOf(pos)).subtract(0.0, 0.5, 0.0);
    }
}
