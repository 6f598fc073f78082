package com.sylebex.client.util;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Pure client math for the train controls' throttle and steering levers: where each handle sits for a given
 * vertical angle, and what a hand position means in lever terms.
 *
 * <p>{@link #applyRenderer} follows the lever's rendering transform one step at a time, so the grab point
 * and the pivot follow the handle on screen.
 */
public final class TrainControlsMath {

    /** Which lever of the pair. */
    public enum Lever {THROTTLE, STEERING}

    /** A hand closer than this to the handle's point grabs it. */
    public static final double GRAB_RADIUS = 0.35;

    /** Sideways offset of the steering lever from the throttle. */
    private static final double STEERING_LEVER_OFFSET = 0.375; // 6/16

    private static final float EQUIPPED_Y_OFFSET = 0.05f;

    /** Resting vertical angle of each lever. */
    public static final float THROTTLE_REST_ANGLE = -25f;
    public static final float STEERING_REST_ANGLE = 0f;

    /**
     * The hinge sits this far above the block center, and this far behind it against the facing.
     */
    private static final float PIVOT_ABOVE_CENTER = 0.25f;
    private static final float PIVOT_BEHIND_CENTER = 0.25f;

    /** Jitter allowance at rest and at the ±45° limit, see {@link #angleNoiseDeadzone}. */
    public static final float ANGLE_NOISE_DEADZONE = 1.5f;
    public static final float ANGLE_NOISE_AT_LIMIT = 4.0f;
    /** How far below an end stop a lever that was on it stays latched. */
    public static final float END_STOP_HYSTERESIS = 5.0f;
    private static final double DEADZONE = 0.35;

    /**
     * A model point in pixels, converted to blocks and tilted 45° about the lever's model pivot.
     */
    private static Vec3 bakeLeverPoint(double px, double py, double pz) {
        // Model points are in sixteenths of a block, so 12 pixels becomes 0.75.
        Vector3f p = new Vector3f((float) (px / 16.0), (float) (py / 16.0), (float) (pz / 16.0));
        Vector3f pivot = new Vector3f(0f, 0.75f, 0.6875f);
        p.sub(pivot);
        rotateX(p, 45f);
        p.add(pivot);
        return new Vec3(p.x, p.y, p.z);
    }

    /** The handle's grab point in model space, at its rest tilt. */
    private static final Vec3 MODEL_GRAB_POINT = bakeLeverPoint(5.0, 12.0, 2.0);

    private TrainControlsMath() {
    }

    /**
     * Jitter allowance for a reported angle: 1.5° at rest, growing quadratically to 4° as the angle nears ±45°.
     */
    public static float angleNoiseDeadzone(float vAngle) {
        float towardLimit = Mth.clamp(Math.abs(vAngle) / 45f, 0f, 1f);
        // The lerp weight is squared: halfway to 45 degrees gives 1.5 + 0.25 * 2.5, about 2.1
        // degrees.
        return Mth.lerp(towardLimit * towardLimit, ANGLE_NOISE_DEADZONE, ANGLE_NOISE_AT_LIMIT);
    }

    /**
     * Clamps the angle to ±45°. A lever that was on an end stop stays latched there while the new angle is
     * within 5° of it.
     */
    public static float applyEndStop(float vAngle, Float previousRaw) {
        float angle = Mth.clamp(vAngle, -45f, 45f);
        if (previousRaw == null) return angle;
        // Latching needs the previous angle to be at the stop itself, and holds while the new
        // clamped angle stays within END_STOP_HYSTERESIS of it.
        if (previousRaw >= 44.99f && angle > 45f - END_STOP_HYSTERESIS) return 45f;
        if (previousRaw <= -44.99f && angle < -45f + END_STOP_HYSTERESIS) return -45f;
        return angle;
    }

    /**
     * The hinge point for a lever, in the LOCAL frame: above the block center and back against the facing,
     * shifted sideways for the steering lever.
     */
    public static Vec3 hinge(BlockPos localPos, Direction facing, Lever lever) {
        Vec3 h = Vec3.atCenterOf(localPos)
                .add(0, PIVOT_ABOVE_CENTER, 0)
                .add(unit(facing).scale(-PIVOT_BEHIND_CENTER));
        return lever == Lever.STEERING
                ? h.add(unit(facing.getClockWise()).scale(STEERING_LEVER_OFFSET))
                : h;
    }

    /**
     * Where the handle's grab point sits at ANY vAngle, in the LOCAL frame.
     */
    public static Vec3 tip(BlockPos localPos, Direction facing, Lever lever, float vAngleDegrees) {
        // The steering lever slides by the 6/16 block offset between the two levers.
        float steer = lever == Lever.STEERING ? (float) STEERING_LEVER_OFFSET : 0f;
        return Vec3.atLowerCornerOf(localPos).add(applyRenderer(MODEL_GRAB_POINT, facing, vAngleDegrees, steer));
    }

    /**
     * The handle's grab point at the lever's rest angle, in the LOCAL frame.
     */
    public static Vec3 pivot(BlockPos localPos, Direction facing, Lever lever) {
        float rest = lever == Lever.THROTTLE ? THROTTLE_REST_ANGLE : STEERING_REST_ANGLE;
        return tip(localPos, facing, lever, rest);
    }

    /**
     * The lever whose rest grab point is nearest the hand within {@link #GRAB_RADIUS}, or {@code null}.
     */
    public static Lever leverAt(BlockPos localPos, Direction facing, Vec3 handLocal) {
        Lever best = null;
        // Starting at the squared grab radius means a lever must be strictly inside it to be
        // picked; on a tie the throttle, checked first, wins.
        double bestDist = GRAB_RADIUS * GRAB_RADIUS;
        for (Lever lever : Lever.values()) {
            double d = handLocal.distanceToSqr(pivot(localPos, facing, lever));
            if (d < bestDist) {
                bestDist = d;
                best = lever;
            }
        }
        return best;
    }

    /**
     * The lever stays held while the hand is within {@link #GRAB_RADIUS} plus {@code latitude} of the tip.
     */
    public static boolean isStillHeld(Vec3 tip, Vec3 handLocal, double latitude) {
        double r = GRAB_RADIUS + latitude;
        return handLocal.distanceToSqr(tip) <= r * r;
    }

    /**
     * Vertical angle (degrees) of the hand around the lever's hinge, measured in the plane across the lever's
     * axis: 0 = straight up, positive = leaning away from {@code facing}.
     *
     * <p>A hand right on the hinge line has no defined angle; fall back to the rest angle instead of spiking
     * through it.
     */
    public static float handAngleDegrees(BlockPos localPos, Direction facing, Lever lever, Vec3 handLocal) {
        Vec3 pivot = hinge(localPos, facing, lever);
        Vec3 v = handLocal.subtract(pivot);
        Vec3 clockWise = unit(facing.getClockWise());
        // The sideways component is removed so the angle is measured only in the lever's swing
        // plane.
        v = v.subtract(clockWise.scale(v.dot(clockWise)));
        double dSurface = v.y;
        double dOut = v.dot(unit(facing.getOpposite()));

        // Within 0.001 blocks of the hinge line the angle is undefined, so the rest angle is
        // returned.
        if (dSurface * dSurface + dOut * dOut < 1e-6) {
            return lever == Lever.THROTTLE ? THROTTLE_REST_ANGLE : STEERING_REST_ANGLE;
        }

        return (float) Math.toDegrees(Math.atan2(dOut, dSurface));
    }

    /**
     * The visual amount for a vertical angle: the throttle maps its rest angle to 0 and +45° to 1 (floored at
     * -0.35), steering maps ±15° to ±1.
     */
    public static float visualFromVAngle(Lever lever, float vAngle) {
        float angle = Mth.clamp(vAngle, -45f, 45f);
        if (lever == Lever.THROTTLE) {
            // The throttle range spans 70 degrees from -25 to +45, so 10 degrees gives 0.5; the
            // floor is the position dead zone.
            return Mth.clamp((angle - THROTTLE_REST_ANGLE) / (45f - THROTTLE_REST_ANGLE), (float) -DEADZONE, 1f);
        }
        // Steering saturates at 15 degrees, well before the 45 degree stop.
        return Mth.clamp(angle / 15f, -1f, 1f);
    }

    /**
     * A lever's resting vAngle.
     */
    public static float restVAngle(Lever lever) {
        return lever == Lever.THROTTLE ? THROTTLE_REST_ANGLE : STEERING_REST_ANGLE;
    }

    /** Sign of the visual amount with a dead zone of 0.35. */
    public static int positionFromVisual(float visualAmount) {
        return visualAmount > DEADZONE ? 1 : visualAmount < -DEADZONE ? -1 : 0;
    }

    /** The control key for a lever position; {@code -1} for the centered position. */
    public static int keyFor(Lever lever, int position) {
        // Throttle forward and back use keys 0 and 1; steering right and left use 3 and 2.
        return position == 0 ? -1
                : lever == Lever.THROTTLE
                        ? (position > 0 ? 0 : 1)
                        : (position > 0 ? 3 : 2);
    }

    /**
     * The lever's rendering transform, step for step: slide, seat, centre on the origin, tilt 45°, lift,
     * rotate to {@code vAngle - 45}, offset, yaw to the facing, and back to block coordinates.
     */
    private static Vec3 applyRenderer(Vec3 modelPoint, Direction facing, float vAngle, float steer) {
        Vector3f p = modelPoint.toVector3f();
        p.add(steer, 0f, 0f);            // slide the lever sideways on its rail
        p.add(0f, -0.375f, -0.1875f);
        p.add(-0.5f, -0.5f, -0.5f);      // centre the block on the origin
        rotateX(p, 45f);
        p.add(0f, EQUIPPED_Y_OFFSET, 0f);
        // The baked 45 degree tilt is taken back out here, so vAngle is the handle's absolute
        // tilt.
        rotateX(p, vAngle - 45f);        // rotate the handle to its angle
        p.add(0f, PIVOT_ABOVE_CENTER, PIVOT_BEHIND_CENTER);
        // The extra 180 degrees turns the model, which faces the other way, toward the facing.
        rotateY(p, 180f + horizontalAngle(facing));
        p.add(0.5f, 0.5f, 0.5f);         // back to block coordinates
        return new Vec3(p.x, p.y, p.z);
    }

    /** Yaw of a horizontal facing, negated on the X axis; 0 for vertical facings. */
    private static float horizontalAngle(Direction facing) {
        if (facing.getAxis().isVertical()) {
            return 0f;
        }
        float yaw = facing.toYRot();
        return facing.getAxis() == Direction.Axis.X ? -yaw : yaw;
    }

    private static Vec3 unit(Direction direction) {
        return Vec3.atLowerCornerOf(direction.getNormal());
    }

    private static void rotateX(Vector3f v, float degrees) {
        v.rotate(new Quaternionf().rotateX(degrees * Mth.DEG_TO_RAD));
    }

    private static void rotateY(Vector3f v, float degrees) {
        v.rotate(new Quaternionf().rotateY(degrees * Mth.DEG_TO_RAD));
    }

}
