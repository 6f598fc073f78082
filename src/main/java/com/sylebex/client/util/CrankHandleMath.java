package com.sylebex.client.util;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

public class CrankHandleMath {

    /**
     * The negative radius puts the handle on the opposite side of the axis from the positive
     * cosine and sine directions.
     */
    private static final double RADIUS = -0.45;

    /**
     * Calculates the offset of a handle from the block's center for a given block orientation and rotation angle by
     * replicating the crank's rendering transformations.
     *
     * @param facing The direction the handle is facing.
     * @param angleDegrees The rotation angle of the crank in degrees.
     * @return The 3D offset vector from the block's center.
     */
    public static Vec3 getRelativeOffset(Direction facing, float angleDegrees) {
        // Per-facing mirrors and angle offsets keep the offset in line with the rendered rotation.
        Direction.Axis axis = facing.getAxis();
        // The angle is negated before any per-facing offset is added.
        float angleRad = (float) Math.toRadians(-angleDegrees);
        // y stays 0 on the Y axis; on the X and Z axes it is set from the angle.
        double y = 0;
        float yOffset = 0.0f;
        boolean yFlip = false;
        boolean zFlipPre = false;
        boolean xFlip = false;

        switch (facing) {
            case NORTH:
                yFlip = true;
                break;
            case SOUTH:
                xFlip = true;
                break;
            case WEST:
                zFlipPre = true;
                xFlip = true;
                yFlip = true;
                yOffset = (float) Math.toRadians(-90);
                break;
            case EAST:
                zFlipPre = true;
                xFlip = true;
                yFlip = true;
                yOffset = (float) Math.toRadians(90);
                break;
        }

        double x;
        // The quarter-turn offsets for west and east are added before the optional sign flip, so
        // they flip along with the angle.
        angleRad += yOffset;
        if (yFlip) {
            angleRad = -angleRad;
        }

        return switch (axis) {
            case X -> {
                double z = RADIUS * Math.sin(angleRad);
                y = RADIUS * Math.cos(angleRad);

                if (zFlipPre) {
                    z = -z;
                }
                if (xFlip) {
                    y = -y;
                }

                yield new Vec3(0, y, z);
            }
            case Y -> {
                x = RADIUS * Math.cos(angleRad);
                double z = RADIUS * Math.sin(angleRad);
                if (zFlipPre) {
                    x = -x;
                }
                yield new Vec3(x, y, z);
            }
            case Z -> {
                x = RADIUS * Math.cos(angleRad);
                y = RADIUS * Math.sin(angleRad);

                if (zFlipPre) {
                    x = -x;
                }
                if (xFlip) {
                    x = -x;
                }

                yield new Vec3(x, y, 0);
            }
        };
    }
}
