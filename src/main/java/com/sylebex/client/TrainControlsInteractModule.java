package com.sylebex.client;

import com.sylebex.SyleBex;
import com.sylebex.client.util.TrainControlsMath;
import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.contraptions.OrientedContraptionEntity;
import com.simibubi.create.content.contraptions.actors.trainControls.ControlsBlock;
import com.simibubi.create.content.contraptions.actors.trainControls.ControlsHandler;
import com.simibubi.create.content.contraptions.actors.trainControls.ControlsInputPacket;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.vivecraft.api.client.HeldInteractModule;
import org.vivecraft.api.client.VRClientAPI;
import org.vivecraft.api.data.VRBodyPart;
import org.vivecraft.api.data.VRPose;
import org.vivecraft.client_vr.ClientDataHolderVR;

/**
 * Lets the player operate the train controls' levers by grabbing them in VR while driving.
 *
 * <p>While held, the hand angle is resolved in the lever's local frame ({@link TrainControlsMath})
 * and the resulting key is sent to the server as a {@code ControlsInputPacket} whenever it
 * changes, and re-sent periodically while it stays the same.
 */
public class TrainControlsInteractModule implements HeldInteractModule {

    public static final TrainControlsInteractModule INSTANCE = new TrainControlsInteractModule();

    private static final ResourceLocation ID =
            ResourceLocation.fromNamespaceAndPath(SyleBex.MODID, "train_controls");

    /** Ticks between re-sends of a held key. */
    private static final int RESEND_INTERVAL = 5;

    /* How far the hand may stray from the lever tip before the grab drops */
    private static final double RELEASE_SLACK = 0.55;

    /* Train yaw changes below this are ignored as noise. */
    private static final float YAW_NOISE_DEADZONE = 0.4f;

    private final EnumMap<InteractionHand, Grab> grabs = new EnumMap<>(InteractionHand.class);

    /* Driven levers' visual angles, read during the controls render. */
    private Float throttleVisual;
    private Float steeringVisual;

    /* Train yaw tracking for rotating the seated view with the train. */
    private float lastTrainYaw;
    /**
     * False whenever not driving or vehicle rotation is off, so the next tracked tick sets a new
     * baseline instead of turning the view by a stale gap.
     */
    private boolean trackingTrainYaw; // Whether we can trust lastTrainYaw right now

    public ResourceLocation getId() {
        return ID;
    }

    /**
     * Per client tick: clears all state when not driving; otherwise turns the seated view with the
     * train's yaw and refreshes the lever visuals from the current grabs.
     */
    public void clientTick() {
        Driving driving = driving();
        if (driving == null) {
            clearVisuals();
            trackingTrainYaw = false;
            // Grabs are dropped without key-up packets here, since there is no longer a driven
            // entity to address them to.
            grabs.clear(); // Edge case safeguard
            return;
        }
        followTrainYaw(driving);
        refreshVisualsFromGrabs(driving); // Failsafe
    }

    /** Lever angles to apply during the current controls render ({@code null} = leave vanilla's angle alone). */
    public Float throttleVisual() {
        return throttleVisual;
    }

    public Float steeringVisual() {
        return steeringVisual;
    }

    @Override
    public boolean isActive(LocalPlayer player, InteractionHand hand, Vec3 handPos) {
        Driving driving = driving();
        if (driving == null) return false;

        Grab grab = grabs.get(hand);
        if (grab != null) {
            // Still held while the hand stays near the lever tip (in the contraption's local frame),
            // using the same test as onHoldTick.
            float vAngle = grab.lastVAngle != null
                    ? grab.lastVAngle : TrainControlsMath.restVAngle(grab.lever);
            // Before the first hold tick, the lever's rest angle stands in for the damped angle.
            Vec3 tip = TrainControlsMath.tip(driving.localPos(), driving.facing(), grab.lever, vAngle);
            return TrainControlsMath.isStillHeld(tip, driving.toLocal(handPos), RELEASE_SLACK);
        }

        // Not grabbed: active when a lever not held by the other hand is within reach.
        return freeLeverAt(driving, driving.toLocal(handPos), hand) != null;
    }

    @Override
    public boolean onPress(LocalPlayer player, InteractionHand hand) {
        Driving driving = driving();
        Vec3 handPos = handPosition(hand);
        if (driving == null || handPos == null) return false;

        Vec3 handLocal = driving.toLocal(handPos);
        TrainControlsMath.Lever lever = freeLeverAt(driving, handLocal, hand);
        if (lever == null) return false;

        float handAngle =
                TrainControlsMath.handAngleDegrees(driving.localPos(), driving.facing(), lever, handLocal);
        // Offset from grab geometry, so grabbing the lever does not snap the handle to the hand.
        float angleOffset = TrainControlsMath.restVAngle(lever) - handAngle;
        grabs.put(hand, new Grab(lever, angleOffset, TrainControlsMath.restVAngle(lever)));
        return true;
    }

    @Override
    public boolean onHoldTick(LocalPlayer player, InteractionHand hand) {
        Grab grab = grabs.get(hand);
        if (grab == null) return false;

        Driving driving = driving();
        Vec3 handPos = handPosition(hand);
        if (driving == null || handPos == null) {
            release(hand, driving);
            return false;
        }

        Vec3 handLocal = driving.toLocal(handPos);

        // Raw mapped angle + grab offset, limited by the end stops, then deadzoned so tracker
        // jitter does not move the lever.
        float rawVAngle = TrainControlsMath.handAngleDegrees(
                driving.localPos(), driving.facing(), grab.lever, handLocal) + grab.angleOffset;
        rawVAngle = TrainControlsMath.applyEndStop(rawVAngle, grab.lastRawVAngle);
        grab.lastRawVAngle = rawVAngle;
        float deadzone = TrainControlsMath.angleNoiseDeadzone(
                grab.lastVAngle != null ? grab.lastVAngle : rawVAngle);
        // The deadzone is taken around the last damped angle, so slow drift below it never moves
        // the lever until it adds up past the deadzone.
        float vAngle = (grab.lastVAngle != null
                && Math.abs(rawVAngle - grab.lastVAngle) < deadzone)
                ? grab.lastVAngle : rawVAngle;
        // Second damping layer: exponentially smooth toward the new angle.
        if (grab.lastVAngle != null) vAngle = Mth.lerp(0.45f, grab.lastVAngle, vAngle);
        grab.lastVAngle = vAngle;

        // Hand walked off the lever tip → let go (sends the key-up). Same test isActive
        // uses, so a held grab and a dropped one can never disagree.
        Vec3 tip = TrainControlsMath.tip(driving.localPos(), driving.facing(), grab.lever, vAngle);
        if (!TrainControlsMath.isStillHeld(tip, handLocal, RELEASE_SLACK)) {
            release(hand, driving);
            return false;
        }

        /* From here, this is for Create lever functionality, not as relevant to the VR aspect */

        float visual = TrainControlsMath.visualFromVAngle(grab.lever, vAngle);
        grab.visual = visual;
        applyVisual(grab.lever, visual);

        // Drive the server from the quantized lever position via a control key.
        int key = TrainControlsMath.keyFor(grab.lever, TrainControlsMath.positionFromVisual(visual));
        if (key != grab.sentKey) {
            // The old key is released before the new one is pressed, so the server never holds two
            // keys from one lever; the initial -1 is skipped by sendKey.
            sendKey(driving, grab.sentKey, false);
            sendKey(driving, key, true);
            grab.sentKey = key;
            grab.ticksUntilResend = RESEND_INTERVAL;
            VRClientAPI.instance().triggerHapticPulse(VRBodyPart.fromInteractionHand(hand), 0.05f);
        } else if (--grab.ticksUntilResend <= 0) {
            // Periodic re-press of the held key.
            sendKey(driving, key, true);
            grab.ticksUntilResend = RESEND_INTERVAL;
        }
        return true;
    }

    @Override
    public void onRelease(LocalPlayer player, InteractionHand hand) {
        release(hand, driving());
    }

    @Override
    public void reset(LocalPlayer player, InteractionHand hand) {
        release(hand, driving());
    }

    /** Turns the seated world rotation by the train's yaw change, when vehicle rotation is enabled. */
    private void followTrainYaw(Driving driving) {
        if (!(driving.entity() instanceof OrientedContraptionEntity oriented)) return;
        ClientDataHolderVR dh = ClientDataHolderVR.getInstance();
        if (dh == null || dh.vrPlayer == null || dh.vrSettings == null) return;
        if (!dh.vrSettings.vehicleRotation) {
            trackingTrainYaw = false;
            return;
        }

        float trainYaw = oriented.yaw;
        if (!trackingTrainYaw) { // (Re)baseline: nothing to compensate on the first frame.
            lastTrainYaw = trainYaw;
            trackingTrainYaw = true;
            return;
        }
        float difference = dh.vrPlayer.rotDiff_Degrees(trainYaw, lastTrainYaw);
        // Limit how far a single tick can turn the view.
        difference = Mth.clamp(difference, -12f, 12f);
        // Ignore changes under the dead zone as noise.
        if (Math.abs(difference) < YAW_NOISE_DEADZONE) return;
        dh.vrSettings.worldRotation += difference;
        // Java's % keeps the sign, so worldRotation stays between -360 and 360 rather than 0 to
        // 360.
        dh.vrSettings.worldRotation %= 360.0f;
        dh.vr.seatedRot = dh.vrSettings.worldRotation;
        // Only the applied amount is moved off the baseline; changes under the deadzone stay
        // pending and add up with later ones.
        lastTrainYaw -= difference;
    }

    /** Re-derives the published lever visuals from the live grabs. */
    private void refreshVisualsFromGrabs(Driving driving) {
        Float throttle = null;
        Float steering = null;
        for (Grab grab : grabs.values()) {
            if (grab.visual == null) continue;
            // Every lever that isn't THROTTLE is treated as steering, here and in applyVisual and
            // release.
            if (grab.lever == TrainControlsMath.Lever.THROTTLE) {
                throttle = grab.visual;
            } else {
                steering = grab.visual;
            }
        }
        throttleVisual = throttle;
        steeringVisual = steering;
    }

    private void applyVisual(TrainControlsMath.Lever lever, float visual) {
        if (lever == TrainControlsMath.Lever.THROTTLE) {
            throttleVisual = visual;
        } else {
            steeringVisual = visual;
        }
    }

    private void clearVisuals() {
        throttleVisual = null;
        steeringVisual = null;
    }

    /** Lever at the hand that the other hand is not holding, or null. */
    private TrainControlsMath.Lever freeLeverAt(Driving driving, Vec3 handLocal, InteractionHand hand) {
        // One hand per lever: a two hand grab would alias onto the one server key.
        TrainControlsMath.Lever lever =
                TrainControlsMath.leverAt(driving.localPos(), driving.facing(), handLocal);
        if (lever == null) return null;
        for (Map.Entry<InteractionHand, Grab> entry : grabs.entrySet()) {
            if (entry.getKey() != hand && entry.getValue().lever == lever) return null;
        }
        return lever;
    }

    /** Ends a grab and sends the key-up for its last key. */
    private void release(InteractionHand hand, Driving driving) {
        Grab grab = grabs.remove(hand);
        // Without a driven entity no key-up can be sent, but the grab and its visual are still
        // cleared.
        if (grab != null && driving != null) sendKey(driving, grab.sentKey, false);
        // Hand the lever visual back to vanilla immediately.
        if (grab != null) {
            if (grab.lever == TrainControlsMath.Lever.THROTTLE) {
                throttleVisual = null;
            } else {
                steeringVisual = null;
            }
        }
    }

    /** Sends a control key press or release; negative keys are ignored. */
    private static void sendKey(Driving driving, int key, boolean pressed) {
        if (key < 0) return;
        PacketDistributor.sendToServer(new ControlsInputPacket(
                List.of(key), pressed, driving.entity().getId(), driving.localPos(), false));
    }

    /** Resolves the driven controls (entity + block + facing) or null if not currently driving. */
    private static Driving driving() {
        AbstractContraptionEntity entity = ControlsHandler.getContraption();
        BlockPos localPos = ControlsHandler.getControlsPos();
        if (entity == null || localPos == null || entity.isRemoved()) return null;
        StructureTemplate.StructureBlockInfo info =
                entity.getContraption().getBlocks().get(localPos);
        if (info == null) return null;
        BlockState state = info.state();
        if (!state.hasProperty(ControlsBlock.FACING)) return null;
        return new Driving(entity, localPos, state.getValue(ControlsBlock.FACING));
    }

    private static Vec3 handPosition(InteractionHand hand) {
        VRPose pose = VRClientAPI.instance().getPreTickWorldPose();
        return pose == null ? null : pose.getHand(hand).getPos();
    }

    private static float partialTicks() {
        return Minecraft.getInstance().getTimer().getGameTimeDeltaPartialTick(false);
    }

    /**
     * The controls being driven, resolved once per interaction step.
     */
    private record Driving(AbstractContraptionEntity entity, BlockPos localPos, Direction facing) {
        /** World hand position → contraption-local space (moving trains). */
        private Vec3 toLocal(Vec3 worldPos) {
            // Uses the render partial tick, so the local position matches where the moving
            // contraption is drawn this frame.
            return entity.toLocalVector(worldPos, partialTicks());
        }

        private Vec3 pivot(TrainControlsMath.Lever lever) {
            return TrainControlsMath.pivot(localPos, facing, lever);
        }
    }

    private static final class Grab {
        private final TrainControlsMath.Lever lever;
        /** vAngle - handAngle at grab, so the handle never snaps to the hand. */
        private final float angleOffset;
        /** Key currently held down server-side — released on key change or release. */
        private int sentKey = -1;
        private int ticksUntilResend;
        /** Last visual angle, used to re-derive the published lever visuals. */
        private Float visual;
        /** Damped lever angle: jitter deadzone and smoothing reference. */
        private Float lastVAngle;
        /** Last end-stopped raw angle, the end stop latch's reference. */
        private Float lastRawVAngle;

        private Grab(TrainControlsMath.Lever lever, float angleOffset, float initialVAngle) {
            this.lever = lever;
            this.angleOffset = angleOffset;
            this.lastVAngle = initialVAngle;
            this.visual = TrainControlsMath.visualFromVAngle(lever, initialVAngle);
        }
    }
}
