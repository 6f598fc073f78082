package com.sylebex.client;

import com.sylebex.SyleBex;
import com.sylebex.client.util.AnalogLeverMath;
import com.sylebex.network.AnalogLeverSetPacket;
import com.simibubi.create.content.redstone.analogLever.AnalogLeverBlock;
import com.simibubi.create.content.redstone.analogLever.AnalogLeverBlockEntity;

import java.util.EnumMap;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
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
 * Lets the player grab an Analog Lever's handle in VR and sweep it between its redstone-output
 * states.
 *
 * <p>Built on the {@link HeldInteractModule} framework: an {@code onPress} that returns
 * {@code false} (no handle in reach) leaves the click to the normal interaction.
 *
 * <p>While held, the hand angle is resolved in the block's local frame and mapped to a lever
 * state; each state change is sent to the server as an {@link AnalogLeverSetPacket}.
 */
public class AnalogLeverInteractModule implements HeldInteractModule {

    public static final AnalogLeverInteractModule INSTANCE = new AnalogLeverInteractModule();

    private static final ResourceLocation ID =
            ResourceLocation.fromNamespaceAndPath(SyleBex.MODID, "analog_lever");

    /** Headroom beyond the pick-time radius so the grab doesn't drop on micro-jitter. */
    private static final double RELEASE_SLACK = 0.25;

    /**
     * One grab per hand, so each hand can hold a different lever at the same time; entries are
     * removed on release, reset or when the hand strays.
     */
    private final EnumMap<InteractionHand, Grab> grabs = new EnumMap<>(InteractionHand.class);

    @Override
    public ResourceLocation getId() {
        return ID;
    }

    @Override
    public boolean isActive(LocalPlayer player, InteractionHand hand, Vec3 handPos) {
        // A held grab keeps the module active by the widened release test, not the pick-time
        // reach, so the grab doesn't flicker off at the edge of reach.
        Grab grab = grabs.get(hand);
        if (grab != null) {
            return grab.isStillHeld(player.level(), handPos);
        }
        // With no grab, the module is active only when some lever handle is within grab reach of
        // this hand.
        return findHandle(player.level(), handPos) != null;
    }

    @Override
    public boolean onPress(LocalPlayer player, InteractionHand hand) {
        Vec3 handPos = handPosition(hand);
        // No VR pose this tick means no hand position, so the click is left to the normal
        // interaction.
        if (handPos == null) return false;
        BlockPos pos = findHandle(player.level(), handPos);
        if (pos == null) return false; // not at our handle

        // Begin from the lever's current state, so the first change sent is a real change.
        grabs.put(hand, new Grab(pos, currentState(player.level(), pos)));
        return true;
    }

    @Override
    public boolean onHoldTick(LocalPlayer player, InteractionHand hand) {
        Grab grab = grabs.get(hand);
        if (grab == null) return false; // no grab on this hand

        Vec3 handPos = handPosition(hand);
        // The grab is dropped both when the pose is missing and when the hand or block fails the
        // live test, so a broken lever never keeps a stale grab.
        if (handPos == null || !grab.isStillHeld(player.level(), handPos)) {
            grabs.remove(hand); // hand left the handle; drop the grab
            return false;
        }

        BlockState state = player.level().getBlockState(grab.pos);
        // The frame is rebuilt every tick from the live block state, so a lever whose state
        // changes while held is still resolved in its current orientation.
        AnalogLeverMath.Frame frame = AnalogLeverMath.frameOf(state, grab.pos);
        int target = AnalogLeverMath.stateForHandAngle(AnalogLeverMath.handAngleDegrees(frame, handPos));

        // Packets go out only on a state change: sweeping within one state sends nothing, and a
        // sweep across three states sends three packets.
        if (target != grab.lastSentState) {
            grab.lastSentState = target;
            PacketDistributor.sendToServer(new AnalogLeverSetPacket(grab.pos, target));
            // A little tactile tick per state change.
            VRClientAPI.instance().triggerHapticPulse(VRBodyPart.fromInteractionHand(hand), 0.05f);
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

    private static int currentState(Level level, BlockPos pos) {
        // A missing or foreign block entity reads as state 0, so a grab still starts from a
        // defined value.
        return level.getBlockEntity(pos) instanceof AnalogLeverBlockEntity lever ? lever.getState() : 0;
    }

    /** Closest analog-lever pivot within grab reach of the hand, or null if none. */
    private static BlockPos findHandle(Level level, Vec3 handPos) {
        // Only the 3x3x3 blocks around the hand's block are searched, so a handle must lie within
        // one block of the hand to be found.
        BlockPos origin = BlockPos.containing(handPos);
        BlockPos closest = null;
        double closestDistance = Double.MAX_VALUE;
        for (BlockPos pos : BlockPos.betweenClosed(origin.offset(-1, -1, -1), origin.offset(1, 1, 1))) {
            BlockState state = level.getBlockState(pos);
            if (!(state.getBlock() instanceof AnalogLeverBlock)) continue;
            AnalogLeverMath.Frame frame = AnalogLeverMath.frameOf(state, pos);
            // The lever's current state is passed in, because where the handle sits, and so
            // whether it is in reach, depends on that state.
            if (!AnalogLeverMath.canGrab(frame, handPos, currentState(level, pos))) continue;
            // Squared distance is enough to pick the nearest pivot and avoids a square root per
            // candidate.
            double distance = handPos.distanceToSqr(frame.pivot());
            if (distance < closestDistance) {
                closestDistance = distance;
                // The iterator of betweenClosed reuses one mutable position, so it is copied
                // before being kept past the loop.
                closest = pos.immutable();
            }
        }
        return closest;
    }

    private static final class Grab {
        private final BlockPos pos;
        /**
         * Seeded with the lever's state at grab time and updated on every send, so it always holds
         * the last state the server was asked for.
         */
        private int lastSentState;

        private Grab(BlockPos pos, int lastSentState) {
            this.pos = pos;
            this.lastSentState = lastSentState;
        }

        /**
         * Live, widened test: the grab ends once the hand strays more than {@link #RELEASE_SLACK}
         * blocks beyond the pick-time reach, or the block is no longer an analog lever.
         */
        private boolean isStillHeld(Level level, Vec3 handPos) {
            BlockState state = level.getBlockState(pos);
            if (!(state.getBlock() instanceof AnalogLeverBlock)) return false;
            return AnalogLeverMath.isStillHeld(
                    AnalogLeverMath.frameOf(state, pos), handPos, RELEASE_SLACK);
        }
    }
}
