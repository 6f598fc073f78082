package com.sylebex.client;

import com.sylebex.SyleBex;
import com.sylebex.client.util.ValveHandleMath;
import com.sylebex.network.ValveHandleTurnPacket;
import com.sylebex.util.CrankBlocks;
import com.sylebex.util.ValveHandleAccess;

import java.util.EnumMap;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.vivecraft.api.client.HeldInteractModule;
import org.vivecraft.api.client.VRClientAPI;
import org.vivecraft.api.data.VRBodyPart;
import org.vivecraft.api.data.VRPose;

/**
 * Vivecraft held interaction for the Create valve handle: a hand gripping the wheel turns it. The turn is
 * predicted on the client and sent to the server as it happens.
 */
public class ValveHandleInteractModule implements HeldInteractModule {

    public static final ValveHandleInteractModule INSTANCE = new ValveHandleInteractModule();

    private static final ResourceLocation ID =
            ResourceLocation.fromNamespaceAndPath(SyleBex.MODID, "valve_handle");

    /**
     * The angular change below which a frame is treated as noise, so grip jitter doesn't drift the wheel.
     */
    private static final double JITTER_DEGREES = 0.35;
    /**
     * A haptic pulse fires each time the predicted wheel has turned this far.
     */
    private static final double DETENT_DEGREES = 90.0;

    /**
     * Extra latitude around the grab volume for a grab already in progress.
     */
    private static final double RELEASE_SLACK = 0.35;

    /**
     * One hand turning one wheel. The wheel angle is seeded from the handle's rendered angle, so a grab continues
     * from where the wheel is.
     */
    private static final class Grab {
        private final BlockPos pos;
        private final Direction.Axis axis;
        private double lastHandAngle;
        private double wheelAngle;
        private double sinceDetent;

        private Grab(BlockPos pos, Direction.Axis axis, double handAngle, double wheelAngle) {
            this.pos = pos;
            this.axis = axis;
            this.lastHandAngle = handAngle;
            this.wheelAngle = wheelAngle;
        }

        private boolean isStillHeld(Level level, Vec3 handPos) {
            if (!CrankBlocks.isValveHandle(level.getBlockState(pos))) return false;
            return ValveHandleMath.isWithinGrabVolume(handPos.subtract(Vec3.atCenterOf(pos)), axis, RELEASE_SLACK);
        }
    }

    /**
     * At most one grab per hand; both hands may hold different wheels or the same one
     * independently.
     */
    private final EnumMap<InteractionHand, Grab> grabs = new EnumMap<>(InteractionHand.class);

    @Override
    public ResourceLocation getId() {
        return ID;
    }

    @Override
    public boolean isActive(LocalPlayer player, InteractionHand hand, Vec3 handPos) {
        Grab grab = grabs.get(hand);
        // A hand that already holds a wheel stays active by the slackened release test rather than
        // by a fresh search.
        if (grab != null) return grab.isStillHeld(player.level(), handPos);
        // Nothing held: claim only inside the exact grab volume (no slack). A grab already in progress survives
        // RELEASE_SLACK of hand travel above; a fresh press has to be precise.
        return findWheel(player.level(), handPos, 0.0) != null;
    }

    @Override
    public boolean onPress(LocalPlayer player, InteractionHand hand) {
        Vec3 handPos = handPosition(hand);
        if (handPos == null) return false;
        BlockPos pos = findWheel(player.level(), handPos, 0.0);
        if (pos == null) return false;
        var valve = CrankBlocks.asValveHandle(player.level().getBlockEntity(pos));
        // Never claim a wheel that can't be turned.
        if (valve == null || !ValveHandleAccess.isAvailable()) return false;

        Direction.Axis axis = CrankBlocks.axisOf(player.level(), pos);
        double handAngle = ValveHandleMath.angleDegrees(handPos.subtract(Vec3.atCenterOf(pos)), axis);
        // Seeding from the rendered angle makes the first predicted frame match what is on screen,
        // so the wheel does not snap.
        grabs.put(hand, new Grab(pos, axis, handAngle, ValveHandleAccess.renderedAngle(valve)));
        return true;
    }

    @Override
    public boolean onHoldTick(LocalPlayer player, InteractionHand hand) {
        Grab grab = grabs.get(hand);
        if (grab == null) return false;
        Vec3 handPos = handPosition(hand);
        var valve = CrankBlocks.asValveHandle(player.level().getBlockEntity(grab.pos));
        // Losing the hand pose, the block entity or the grab volume ends the grab and drops it
        // from the map, so the next press starts fresh.
        if (handPos == null || valve == null || !grab.isStillHeld(player.level(), handPos)) {
            grabs.remove(hand);
            return false;
        }

        double handAngle = ValveHandleMath.angleDegrees(handPos.subtract(Vec3.atCenterOf(grab.pos)), grab.axis);
        // Wrapping to -180..180 keeps a crossing of the atan2 seam from reading as a near full
        // turn: from 179 to -179 degrees the delta is +2, not -358.
        double delta = Mth.wrapDegrees(handAngle - grab.lastHandAngle);

        boolean turning = Math.abs(delta) >= JITTER_DEGREES;
        if (turning) {
            // The last hand angle only moves on a counted turn, so slow sub-jitter drift still
            // adds up against the old reference and is counted once it reaches the threshold.
            grab.lastHandAngle = handAngle;
            grab.wheelAngle += delta;
            grab.sinceDetent += delta;
        }
        // Each DETENT_DEGREES of predicted wheel travel gives a haptic pulse.
        boolean tick = Math.abs(grab.sinceDetent) >= DETENT_DEGREES;
        if (tick) {
            // Subtracting one detent with the sign of the remainder keeps the overshoot, so 95
            // degrees leaves 5 toward the next pulse, and reverse turns count down symmetrically.
            grab.sinceDetent -= Math.copySign(DETENT_DEGREES, grab.sinceDetent);
            VRClientAPI.instance().triggerHapticPulse(VRBodyPart.fromInteractionHand(hand), 0.1f);
        }
        // Show the predicted angle on the client every tick, turning or not.
        ValveHandleAccess.holdAtOnClient(valve, grab.wheelAngle);

        if (turning) {
            PacketDistributor.sendToServer(new ValveHandleTurnPacket(
                    grab.pos, Math.round((float) grab.wheelAngle), delta > 0, tick));
        }
        return true;
    }

    @Override
    public void onRelease(LocalPlayer player, InteractionHand hand) {
        grabs.remove(hand);
    }

    @Override
    public void reset(LocalPlayer player, InteractionHand hand) {
        grabs.remove(hand);
    }

    private static Vec3 handPosition(InteractionHand hand) {
        VRPose pose = VRClientAPI.instance().getPreTickWorldPose();
        return pose == null ? null : pose.getHand(hand).getPos();
    }

    /**
     * The nearest valve handle whose grab volume (inflated by {@code slack} radially and axially) contains the hand,
     * or null. The wheel's axis is its facing's axis.
     */
    private static BlockPos findWheel(Level level, Vec3 handPos, double slack) {
        BlockPos center = BlockPos.containing(handPos);
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        // Only the 3x3x3 blocks around the hand's block are searched, which covers any grab volume
        // since its reach from a center stays under one block plus slack.
        for (BlockPos candidate : BlockPos.betweenClosed(center.offset(-1, -1, -1), center.offset(1, 1, 1))) {
            BlockState state = level.getBlockState(candidate);
            if (!CrankBlocks.isValveHandle(state)) continue;
            Vec3 rel = handPos.subtract(Vec3.atCenterOf(candidate));
            if (!ValveHandleMath.isWithinGrabVolume(rel, CrankBlocks.facingOf(state).getAxis(), slack)) continue;
            double dist = rel.lengthSqr();
            if (dist < bestDist) {
                bestDist = dist;
                // The loop position is mutable and reused by the iterator, so a kept candidate has
                // to be copied.
                best = candidate.immutable();
            }
        }
        return best;
    }
}
