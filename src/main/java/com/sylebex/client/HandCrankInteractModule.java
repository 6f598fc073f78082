package com.sylebex.client;

import com.sylebex.SyleBex;
import com.sylebex.client.util.CrankHandleMath;
import com.sylebex.network.HandCrankPacket;
import com.sylebex.util.CrankBlocks;
import com.hammy275.immersivemc.common.vr.VR;
import com.simibubi.create.content.kinetics.crank.HandCrankBlock;
import com.simibubi.create.content.kinetics.crank.HandCrankBlockEntity;

import java.util.EnumMap;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.vivecraft.api.client.HeldInteractModule;
import org.vivecraft.api.data.VRBodyPartData;

/**
 * VR client logic for Hand Cranks.
 */
public class HandCrankInteractModule implements HeldInteractModule {

    public static final HandCrankInteractModule INSTANCE = new HandCrankInteractModule();

    private static final ResourceLocation ID =
            ResourceLocation.fromNamespaceAndPath(SyleBex.MODID, "hand_crank");

    // Active cranks for each hand
    private final EnumMap<InteractionHand, CrankData> activeCranks = new EnumMap<>(InteractionHand.class);

    /**
     * Hold radius; pickup uses 0.65 and an already-held crank may stray up to 2.5x this (about
     * 1.125 blocks) before it drops.
     */
    private static final double HANDLE_RADIUS = 0.45;
    /**
     * About 23 degrees of turning per crank packet, so one full turn of the hand sends roughly 15
     * packets.
     */
    private static final double ANGLE_THRESHOLD = 0.4; // radians accumulated before a crank packet is sent
    private static final double JITTER_FILTER = 0.03; // radians; smaller per-tick changes are ignored

    @Override
    public ResourceLocation getId() {
        return ID;
    }

    @Override
    public boolean isActive(LocalPlayer player, InteractionHand hand, Vec3 handPos) {
        // If we are already holding a crank for this hand, stay active while the hand is near the handle
        CrankData data = activeCranks.get(hand);
        if (data != null) {
            // A crank that was broken or replaced ends the grab at once, instead of tracking a
            // block-centre fallback handle.
            if (CrankBlocks.asHandCrank(player.level().getBlockEntity(data.crankPos)) == null) {
                activeCranks.remove(hand);
                return false;
            }
            Vec3 handlePos = getHandlePosition(data.crankPos, player.level());
            // While a crank is held, isActive applies the tighter HANDLE_RADIUS, whereas
            // onHoldTick allows 2.5x; the two tests differ.
            if (handlePos != null) return handPos.distanceTo(handlePos) <= HANDLE_RADIUS;
            return false;
        }

        // Otherwise, look for a hand crank in a 5x5x5 cube around the player's feet
        BlockPos playerPos = player.blockPosition();

        // Scanned around the player's feet rather than the hand, so a crank more than two blocks
        // from the feet can't be picked up even when the hand reaches it.
        for (int x = -2; x <= 2; x++) {
            for (int y = -2; y <= 2; y++) {
                for (int z = -2; z <= 2; z++) {
                    BlockPos checkPos = playerPos.offset(x, y, z);
                    if (CrankBlocks.isHandCrank(player.level().getBlockState(checkPos))) {
                        Vec3 handlePos = getHandlePosition(checkPos, player.level());
                        // For pickup, we are more forgiving than the hold radius
                        if (handlePos != null && handPos.distanceTo(handlePos) <= 0.65) {
                            // Handle mirroring for South-facing cranks
                            Direction facing = player.level().getBlockState(checkPos).getValue(HandCrankBlock.FACING);
                            boolean mirrorX = (facing == Direction.SOUTH);
                            // lastAngle as Double.NaN marks that the first hold tick has not run yet
                            activeCranks.put(hand, new CrankData(checkPos, Double.NaN, 0.0, mirrorX));
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    @Override
    @SuppressWarnings("DataFlowIssue")
    public boolean onPress(LocalPlayer player, InteractionHand hand) {
        return true;
    }

    @Override
    @SuppressWarnings("DataFlowIssue")
    public boolean onHoldTick(LocalPlayer player, InteractionHand hand) {
        CrankData data = activeCranks.get(hand);
        if (data == null) return false;

        HandCrankBlockEntity crankBE = CrankBlocks.asHandCrank(player.level().getBlockEntity(data.crankPos));
        if (crankBE == null) {
            activeCranks.remove(hand);
            return false;
        }

        // getPreTickWorldPose is dereferenced without a null check here, unlike in the other
        // modules.
        VRBodyPartData handData = VR.ClientAPI.getPreTickWorldPose().getHand(hand);
        Vec3 handPos = handData.getPos();
        Vec3 handlePos = getHandlePosition(data.crankPos, player.level());

        // While holding, allow the hand to stray up to 2.5x HANDLE_RADIUS from the handle
        // (prevents it from dropping the instant you move fast laterally)
        if (handlePos == null || handPos.distanceTo(handlePos) > HANDLE_RADIUS * 2.5) {
            activeCranks.remove(hand);
            return false;
        }

        Vec3 crankCenter = Vec3.atCenterOf(data.crankPos);
        Direction facing = player.level().getBlockState(data.crankPos).getValue(HandCrankBlock.FACING);
        Direction.Axis axis = facing.getAxis();

        // Compute the angular difference between hand and handle around the crank axis
        Vec3 handVec = handPos.subtract(crankCenter);
        // Hand and handle angles are both measured around the block centre in the same plane, so
        // their difference is how far the handle lags the hand.
        double currentAngle = getAngleFromAxis(handVec, axis);

        Vec3 handleVec = handlePos.subtract(crankCenter);
        double handleAngleNow = getAngleFromAxis(handleVec, axis);

        // Move the client-side handle towards the hand by the delta in angle,
        // so the crank visually follows the hand.
        double visualGapDeg = Mth.wrapDegrees((float) Math.toDegrees(currentAngle - handleAngleNow));

        // Y axis reverses
        if (axis == Direction.Axis.Y) visualGapDeg = -visualGapDeg;

        // Written straight into the client block entity so the crank visibly follows the hand;
        // zeroing the chase velocity keeps it from easing back on its own.
        crankBE.independentAngle += (float) visualGapDeg;
        crankBE.chasingAngularVelocity = 0;

        // Detecting NaN is how we check if we are just starting.
        // Do this after updating independentAngle so that it does not "teleport".
        if (Double.isNaN(data.lastAngle)) {
            data.lastAngle = currentAngle;
            return true;
        }

        // Delta is the angle accumulated since last tick
        double deltaAngle = currentAngle - data.lastAngle;

        // Unwrap the delta to handle the -PI to +PI jump
        deltaAngle = Mth.wrapDegrees(deltaAngle * (180.0 / Math.PI)) * (Math.PI / 180.0);

        // On NORTH, EAST and WEST we need to invert
        if (facing == Direction.NORTH) deltaAngle = -deltaAngle;
        else if (facing == Direction.EAST) deltaAngle = -deltaAngle;
        else if (facing == Direction.WEST) deltaAngle = -deltaAngle;
        // Other facings are not inverted

        // Jitter filter: ignore small tracker noise
        if (Math.abs(deltaAngle) > JITTER_FILTER) {
            data.accumulatedAngle += deltaAngle;
            data.lastAngle = currentAngle;

            // Send a crank step once enough rotation has accumulated, in its direction
            if (Math.abs(data.accumulatedAngle) >= ANGLE_THRESHOLD) {
                // Only the sign of the accumulated angle reaches the server; each packet is one
                // step, however far past the threshold the hand has gone.
                boolean backwards = data.accumulatedAngle < 0;

                PacketDistributor.sendToServer(new HandCrankPacket(data.crankPos, backwards));
                SyleBex.LOGGER.debug("Hand Crank VR: accumulated=" + data.accumulatedAngle + ", backwards=" + backwards);

                // Reset accumulator
                data.accumulatedAngle = 0;
            }
        }

        return true;
    }

    @Override
    public void onRelease(LocalPlayer player, InteractionHand hand) {
        activeCranks.remove(hand);
    }

    @Override
    public void reset(LocalPlayer player, InteractionHand hand) {
        activeCranks.remove(hand);
    }

    /**
     * Extracts the relevant rotation angle (in radians) around the given rotation axis.
     */
    @SuppressWarnings("DataFlowIssue")
    private double getAngleFromAxis(Vec3 vec, Direction.Axis axis) {
        // Each case takes the two world components perpendicular to the axis; their order fixes
        // the sign convention that the facing inversions depend on.
        return switch (axis) {
            case X -> Math.atan2(vec.z, vec.y);
            case Y -> Math.atan2(vec.z, vec.x); // Y-axis support for horizontal cranks
            case Z -> Math.atan2(vec.y, vec.x);
        };
    }

    private static class CrankData {
        final BlockPos crankPos;
        double lastAngle;
        double accumulatedAngle;
        final boolean mirrorX;
        CrankData(BlockPos crankPos, double lastAngle, double accumulatedAngle, boolean mirrorX) {
            this.crankPos = crankPos;
            this.lastAngle = lastAngle;
            this.accumulatedAngle = accumulatedAngle;
            this.mirrorX = mirrorX;
        }
    }

    /**
     * Calculates the world position of the handle from the crank's
     * {@link HandCrankBlockEntity#getIndependentAngle(float)} and its facing.
     * Falls back to the block center if there is no hand crank block entity.
     */
    private Vec3 getHandlePosition(BlockPos crankPos, Level level) {
        HandCrankBlockEntity crankBE = CrankBlocks.asHandCrank(level.getBlockEntity(crankPos));
        if (crankBE == null) return Vec3.atCenterOf(crankPos);

        float angleDegrees = crankBE.getIndependentAngle(1.0f);

        Direction facing = level.getBlockState(crankPos).getValue(HandCrankBlock.FACING);
        Vec3 center = Vec3.atCenterOf(crankPos);
        return center.add(CrankHandleMath.getRelativeOffset(facing, angleDegrees));
    }
}
