package com.sylebex.client.util;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

/**
 * Pure client-side math for grabbing and turning a Create valve handle by hand, used by {@code ValveHandleInteractModule}:
 * the hand's angle around the wheel's axis and whether the hand is close enough to grab the wheel.
 */
public final class ValveHandleMath {

    /**
     * Valve handle rim radius in blocks.
     */
    public static final double RIM_RADIUS = 0.4375;

    /**
     * Grip band: the radial distance from the axis within which the hand holds the wheel.
     */
    private static final double MIN_GRAB_RADIUS = 0.15;
    /**
     * This reaches past RIM_RADIUS, so a hand just outside the rim still grips.
     */
    private static final double MAX_GRAB_RADIUS = 0.7;

    /**
     * How far along the axis, either side of the block center, the hand may be.
     */
    private static final double MAX_GRAB_AXIAL = 0.6;

    private ValveHandleMath() {
    }

    /**
     * Angle (degrees) of the hand position around the handle's axis. {@code relativeToCenter} must be the hand
     * position relative to the handle's block center; offsets along the axis itself are ignored.
     */
    public static double angleDegrees(Vec3 relativeToCenter, Direction.Axis axis) {
        return switch (axis) {
            // Each axis uses a fixed pair of the other two components, so angles compare only
            // within one axis and zero points along a different direction per axis.
            case X -> Math.toDegrees(Math.atan2(relativeToCenter.z, relativeToCenter.y));
            case Y -> Math.toDegrees(Math.atan2(relativeToCenter.x, relativeToCenter.z));
            case Z -> Math.toDegrees(Math.atan2(relativeToCenter.y, relativeToCenter.x));
        };
    }

    /**
     * The axis component of the hand position, relative to the handle's block center.
     */
    public static double axialOffset(Vec3 relativeToCenter, Direction.Axis axis) {
        return switch (axis) {
            case X -> relativeToCenter.x;
            case Y -> relativeToCenter.y;
            case Z -> relativeToCenter.z;
        };
    }

    /**
     * Perpendicular distance of the hand position from the handle's axis (the rotation pivot).
     */
    public static double radialDistance(Vec3 relativeToCenter, Direction.Axis axis) {
        double axial = axialOffset(relativeToCenter, axis);
        // Subtracting the squared axial part leaves the squared distance from the axis; rounding
        // can make it slightly negative, so it is clamped.
        double perpSq = relativeToCenter.lengthSqr() - axial * axial;
        return Math.sqrt(Math.max(0, perpSq));
    }

    /**
     * Whether the hand is inside the grip band radially and within {@link #MAX_GRAB_AXIAL} along the axis, each
     * widened by {@code slack}.
     */
    public static boolean isWithinGrabVolume(Vec3 relativeToCenter, Direction.Axis axis, double slack) {
        double radial = radialDistance(relativeToCenter, axis);
        // The hand must be at least MIN_GRAB_RADIUS from the axis, so the hub, where the angle is
        // unstable, cannot grab; the floor keeps large slack from making the bound negative.
        return radial >= Math.max(0, MIN_GRAB_RADIUS - slack) && radial <= MAX_GRAB_RADIUS + slack
                && Math.abs(axialOffset(relativeToCenter, axis)) <= MAX_GRAB_AXIAL + slack;
    }
}
