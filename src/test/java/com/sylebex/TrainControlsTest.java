/*
 * Tests driving Create's train controls with VR hands through TrainControlsInteractModule. Before
 * each test a train is placed off the origin and turned 30 degrees, with controls at LOCAL facing
 * north, and the player starts controlling it in VR with vehicle rotation on. The helpers compute
 * a lever's grab point at a given angle in the contraption frame with TrainControlsMath. They
 * convert it to world space through the train, grip or release, and tick the client. The checks
 * cover the set of controls the train holds and the press and release packets the server got. They
 * also cover the module's throttle and steering visuals, the mixin handlers that feed those
 * visuals to the renderer, and world rotation following the train's yaw.
 */
package com.sylebex;

import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static net.minecraft.world.InteractionHand.OFF_HAND;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.contraptions.OrientedContraptionEntity;
import com.simibubi.create.content.contraptions.actors.trainControls.ControlsHandler;
import com.simibubi.create.content.contraptions.actors.trainControls.ControlsInputPacket;
import com.simibubi.create.content.contraptions.actors.trainControls.ControlsRenderer;
import com.simibubi.create.content.contraptions.behaviour.MovementContext;
import com.simibubi.create.content.contraptions.render.ContraptionMatrices;
import com.simibubi.create.foundation.virtualWorld.VirtualRenderWorld;
import com.sylebex.client.TrainControlsInteractModule;
import com.sylebex.client.util.TrainControlsMath;
import com.sylebex.client.util.TrainControlsMath.Lever;
import com.sylebex.mixin.ControlsRendererMixin;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.vivecraft.api.client.VRClientAPI;
import org.vivecraft.client_vr.ClientDataHolderVR;

class TrainControlsTest {
    /**
     * The controls' position in the contraption's own frame, not in the world.
     */
    private static final BlockPos LOCAL = new BlockPos(1, 0, 2);
    private static final TrainControlsInteractModule MODULE = TrainControlsInteractModule.INSTANCE;
    private final Minecraft mc = Minecraft.getInstance();
    private final VRClientAPI api = VRClientAPI.instance();
    private final ClientDataHolderVR dh = ClientDataHolderVR.getInstance();
    /**
     * A fresh train for each test, since JUnit makes a new test instance per test method.
     */
    private final OrientedContraptionEntity train = new OrientedContraptionEntity();

    /** Driving controls that face north, on a train turned 30 degrees and away from the origin. */
    @BeforeEach
    void drive() {
        ModLoader.load(SyleBex.class);
        mc.joinWorld();
        // A non-zero position and yaw make any mix-up between local and world coordinates show in
        // the hand positions.
        train.setPos(new Vec3(40.5, 64, -20.25));
        train.yaw = 30;
        train.getContraption().getBlocks().put(LOCAL, new StructureBlockInfo(LOCAL, AllBlocks.TRAIN_CONTROLS.defaultBlockState()));
        mc.getServerLevel().addFreshEntity(train);
        ControlsHandler.startControlling(train, LOCAL);
        api.setInVR(true);
        // Vehicle rotation on and world rotation at 0 give seatedViewTurnsWithTheTrain a known
        // start.
        dh.vrSettings.vehicleRotation = true;
        dh.vrSettings.worldRotation = 0;
        PacketDistributor.serverReceived().clear();
    }

    /** Puts the hand where the lever's grab point is at that angle. */
    private void hand(InteractionHand hand, Lever lever, float angle) {
        // The grab point for the lever at that angle is turned into world space through the train
        // with a partial tick of 1.
        api.setHand(hand, train.toGlobalVector(TrainControlsMath.tip(LOCAL, Direction.NORTH, lever, angle), 1f));
    }

    private void grab(InteractionHand hand, Lever lever) {
        // Gripping at the rest angle means the grab itself does not move the lever.
        hand(hand, lever, TrainControlsMath.restVAngle(lever));
        api.setGrip(hand, true);
        mc.tick();
    }

    private void letGo(InteractionHand hand) {
        api.setGrip(hand, false);
        mc.tick();
    }

    /** Each key packet the server got, as "+key" (pressed) or "-key" (released). */
    private List<String> keys() {
        // Reads only the first activated button and casts every received packet, so each packet
        // must be a ControlsInputPacket with at least one button.
        return PacketDistributor.serverReceived().stream().map(p -> (ControlsInputPacket) p)
                .map(p -> (p.press() ? "+" : "-") + p.activatedButtons().get(0)).toList();
    }

    @Test
    void leversDriveTheTrainByHand() {
        grab(MAIN_HAND, Lever.THROTTLE);
        grab(OFF_HAND, Lever.STEERING);
        // Both levers pushed 20 degrees; after three ticks the throttle holds control 0 and the
        // steering holds control 3.
        hand(MAIN_HAND, Lever.THROTTLE, 20);
        hand(OFF_HAND, Lever.STEERING, 20);
        mc.tick(3);
        assertEquals(Set.of(0, 3), train.heldControls);

        // Steering swung to -45 swaps control 3 for 2 while the throttle keeps 0.
        hand(OFF_HAND, Lever.STEERING, -45);
        mc.tick();
        assertEquals(Set.of(0, 2), train.heldControls);
        // Throttle back to -25 releases 0, leaving only the steering's 2.
        hand(MAIN_HAND, Lever.THROTTLE, -25);
        mc.tick(2);
        assertEquals(Set.of(2), train.heldControls);
        // The packet order records each change as it happened, with the steering's press coming
        // before the throttle's.
        assertEquals(List.of("+3", "+0", "-3", "+2", "-0"), keys());

        hand(MAIN_HAND, Lever.THROTTLE, 20);
        mc.tick(3);
        letGo(MAIN_HAND);
        letGo(OFF_HAND);
        // Letting go of both levers releases every held control.
        assertEquals(Set.of(), train.heldControls);
    }

    @Test
    void seatedViewTurnsWithTheTrain() {
        // Create turns the train's frame into the world by -yaw, Vivecraft the room by +worldRotation:
        // the view follows the train when worldRotation moves by minus the yaw change.
        mc.tick();
        // A 5-degree yaw change turns the world by -5 on the next tick.
        train.yaw = 35;
        mc.tick();
        assertEquals(-5f, dh.vrSettings.worldRotation, 1e-4);
        // Seated rotation is kept equal to world rotation.
        assertEquals(dh.vrSettings.worldRotation, dh.vr.seatedRot);

        // A 20-degree jump is spread over ticks: -5 goes to -17 on the first tick and reaches -25
        // on the second.
        train.yaw = 55;
        mc.tick();
        assertEquals(-17f, dh.vrSettings.worldRotation, 1e-4);
        mc.tick();
        assertEquals(-25f, dh.vrSettings.worldRotation, 1e-4);

        // A 0.3-degree change moves nothing, but it is not lost: at 55.6 the whole 0.6 since the
        // last followed yaw is applied, giving -25.6.
        train.yaw = 55.3f;
        mc.tick();
        assertEquals(-25f, dh.vrSettings.worldRotation, 1e-4);
        train.yaw = 55.6f;
        mc.tick();
        assertEquals(-25.6f, dh.vrSettings.worldRotation, 1e-4);

        // With vehicle rotation off the turn to 90 is not followed, and turning it back on does
        // not catch up: both values stay at -25.6.
        dh.vrSettings.vehicleRotation = false;
        train.yaw = 90;
        mc.tick(2);
        dh.vrSettings.vehicleRotation = true;
        mc.tick();
        assertEquals(-25.6f, dh.vrSettings.worldRotation, 1e-4);
        assertEquals(-25.6f, dh.vr.seatedRot, 1e-4);
    }

    /** Mixin's part: both handlers get render's arguments at HEAD, then render runs with their results. */
    private List<Float> render(float throttle, float steering) throws Exception {
        // These are render's arguments in order; the handlers take the value they replace first,
        // then all seven of these.
        Object[] args = {new MovementContext(), new VirtualRenderWorld(), new ContraptionMatrices(),
                new MultiBufferSource() { }, 1f, throttle, steering};
        float t = handler("sylebex$throttleFromHand", throttle, args);
        float s = handler("sylebex$steeringFromHand", steering, args);
        // Render gets the handlers' results in place of the given throttle and steering, as the
        // injected code would pass them.
        ControlsRenderer.render((MovementContext) args[0], (VirtualRenderWorld) args[1], (ContraptionMatrices) args[2],
                (MultiBufferSource) args[3], 1f, t, s);
        return List.of(ControlsRenderer.renderedThrottle, ControlsRenderer.renderedSteering);
    }

    /**
     * Reflection is used because the handlers are reached by name and made accessible before the
     * call; invoking on null means they are static.
     */
    private static float handler(String name, float value, Object[] args) throws Exception {
        Method m = ControlsRendererMixin.class.getDeclaredMethod(name, float.class, MovementContext.class,
                VirtualRenderWorld.class, ContraptionMatrices.class, MultiBufferSource.class,
                float.class, float.class, float.class);
        m.setAccessible(true);
        // Slot 0 holds the value being replaced and slots 1 to 7 render's arguments, matching the
        // parameter list above.
        Object[] all = new Object[8];
        all[0] = value;
        System.arraycopy(args, 0, all, 1, 7);
        return (float) m.invoke(null, all);
    }

    @Test
    void heldLeversShowInTheRenderer() throws Exception {
        // The handlers are called directly here, so the config is checked to name the mixin
        // package and list ControlsRendererMixin first among client mixins.
        try (InputStream in = getClass().getResourceAsStream("/sylebex.mixins.json")) {
            String config = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(config.matches("(?s).*\"package\"\\s*:\\s*\"com\\.sylebex\\.mixin\".*"
                    + "\"client\"\\s*:\\s*\\[\\s*\"ControlsRendererMixin\".*"), config);
        }
        // With no lever held, both handlers return the given values unchanged.
        assertEquals(List.of(0.2f, -0.4f), render(0.2f, -0.4f));

        grab(MAIN_HAND, Lever.THROTTLE);
        grab(OFF_HAND, Lever.STEERING);
        hand(MAIN_HAND, Lever.THROTTLE, 20);
        hand(OFF_HAND, Lever.STEERING, -30);
        mc.tick(10);
        float throttle = MODULE.throttleVisual();
        // Throttle at 20 degrees gives about (20+25)/70, roughly 0.64, as if the lever's travel
        // from -25 to 45 degrees spanned 0 to 1, within a 0.03 tolerance.
        assertEquals((20 + 25) / 70f, throttle, 0.03f);
        // Steering at -30 degrees already reads fully -1.
        assertEquals(-1f, MODULE.steeringVisual());
        assertEquals(List.of(throttle, -1f), render(0.2f, -0.4f));

        letGo(MAIN_HAND);
        // Releasing the throttle clears only its visual: the renderer goes back to the given 0.2
        // while steering stays at -1.
        assertNull(MODULE.throttleVisual());
        assertEquals(List.of(0.2f, -1f), render(0.2f, -0.4f));
        // Stopping control clears the steering visual on the next tick even though the off hand
        // still grips.
        ControlsHandler.stopControlling();
        mc.tick();
        assertNull(MODULE.steeringVisual());
        assertEquals(List.of(0.2f, -0.4f), render(0.2f, -0.4f));
    }

    @Test
    void deadZonesEndStopResendAndWalkingOff() {
        grab(MAIN_HAND, Lever.THROTTLE);
        // -24 degrees is within the dead zone: the visual reads 0 and no key is sent.
        hand(MAIN_HAND, Lever.THROTTLE, -24);
        mc.tick();
        assertEquals(0f, MODULE.throttleVisual());
        // -5 also sends nothing even after ten ticks.
        hand(MAIN_HAND, Lever.THROTTLE, -5);
        mc.tick(10);
        assertEquals(List.of(), keys());

        // Pushed onto the end stop, then eased back under 5 degrees: the lever goes on as if still pushed.
        letGo(MAIN_HAND);
        grab(MAIN_HAND, Lever.THROTTLE);
        hand(MAIN_HAND, Lever.THROTTLE, 60);
        mc.tick();
        hand(MAIN_HAND, Lever.THROTTLE, 42);
        mc.tick(10);
        // The value reached after easing back from the end stop.
        float latched = MODULE.throttleVisual();
        letGo(MAIN_HAND);
        grab(MAIN_HAND, Lever.THROTTLE);
        hand(MAIN_HAND, Lever.THROTTLE, 60);
        mc.tick(11);
        // Pushing onto the end stop again gives the same value as the latched one.
        assertEquals(MODULE.throttleVisual(), latched);
        hand(MAIN_HAND, Lever.THROTTLE, 35);
        mc.tick(2);
        // Pulling back to 35 degrees takes the lever off the latched value.
        assertTrue(MODULE.throttleVisual() < latched);

        PacketDistributor.serverReceived().clear();
        mc.tick(10);
        // A press held for ten ticks is sent again, so two "+0" packets arrive with no release
        // between them.
        assertEquals(List.of("+0", "+0"), keys());

        // The hand is moved to a point away from the lever while still gripping: this releases 0
        // and clears the visual.
        api.setHand(MAIN_HAND, train.toGlobalVector(new Vec3(1.5, 2.5, 2.5), 1f));
        mc.tick();
        assertEquals(List.of("+0", "+0", "-0"), keys());
        assertEquals(Set.of(), train.heldControls);
        assertNull(MODULE.throttleVisual());
    }

    @Test
    void oneHandPerLeverAndNothingWhileNotDriving() {
        grab(MAIN_HAND, Lever.THROTTLE);
        // The throttle is already held by the main hand, so the off hand's grab is ignored and
        // moving it sends nothing.
        grab(OFF_HAND, Lever.THROTTLE);
        hand(OFF_HAND, Lever.THROTTLE, 20);
        mc.tick(5);
        assertEquals(List.of(), keys());

        hand(MAIN_HAND, Lever.THROTTLE, 20);
        mc.tick(3);
        // Stopping control clears the visual, and no release packet follows the earlier "+0".
        ControlsHandler.stopControlling();
        mc.tick();
        assertEquals(List.of("+0"), keys());
        assertNull(MODULE.throttleVisual());
        letGo(OFF_HAND);
        // Grabbing while not driving sends nothing.
        grab(OFF_HAND, Lever.THROTTLE);
        mc.tick(3);
        assertEquals(List.of("+0"), keys());

        // Once driving again, the off hand can take the throttle, since the main hand's earlier
        // hold ended when control stopped.
        ControlsHandler.startControlling(train, LOCAL);
        letGo(OFF_HAND);
        grab(OFF_HAND, Lever.THROTTLE);
        hand(OFF_HAND, Lever.THROTTLE, 20);
        mc.tick(3);
        assertEquals(List.of("+0", "+0"), keys());
    }
}
