/*
 * Tests the mod's held modules (gripping and turning a hand crank, turning a valve handle,
 * sweeping an analog lever) and its controller speed tracker. Each block test begins with place,
 * which reloads the mod, joins a world, turns VR on, puts the block at POS with the player two
 * blocks north of its centre, and clears both the server's received payloads and the haptic
 * pulses, so counts start at zero. The hand is moved with grip, moveTo and turnCrank, one tick per
 * pose. The tests then check the payloads the server got, the block entity's speed, angle or
 * state, and the hand's pose against the handle.
 */
package com.sylebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hammy275.immersivemc.api.client.ImmersiveMCClientRegistration;
import com.hammy275.immersivemc.client.immersive.BuiltBlockBasedImmersiveImpl;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.crank.HandCrankBlock;
import com.simibubi.create.content.kinetics.crank.HandCrankBlockEntity;
import com.simibubi.create.content.kinetics.crank.ValveHandleBlockEntity;
import com.simibubi.create.content.redstone.analogLever.AnalogLeverBlockEntity;
import com.sylebex.network.AnalogLeverSetPacket;
import com.sylebex.network.HandCrankPacket;
import com.sylebex.network.ValveHandleTurnPacket;
import com.sylebex.util.ValveHandleAccess;
import com.sylebex.vr.VRControllerTracker;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;
import org.vivecraft.api.client.VRClientAPI;
import org.vivecraft.api.data.VRBodyPart;

class HeldModuleTest {
    /**
     * These instances are shared across all tests; place resets the state the assertions read.
     */
    static final Minecraft mc = Minecraft.getInstance();
    static final VRClientAPI vr = VRClientAPI.instance();
    static final InteractionHand HAND = InteractionHand.MAIN_HAND;
    static final BlockPos POS = new BlockPos(0, 1, 0);
    static final Vec3 C = Vec3.atCenterOf(POS);
    /** Floor lever facing north: pivot 1/16 above the bottom, the handle leaning north as it rises. */
    static final Vec3 PIVOT = new Vec3(0.5, 1.0625, 0.5);

    /** A new world with the block at POS and the player in VR standing beside it. */
    static <T> T place(BlockState state) {
        ModLoader.load(SyleBex.class);
        mc.joinWorld();
        vr.setInVR(true);
        // The player stands at z -1.5, two blocks north of the block's centre at z 0.5.
        mc.player.setPos(new Vec3(0.5, 0, -1.5));
        mc.getServerLevel().setBlock(POS, state);
        PacketDistributor.serverReceived().clear();
        vr.hapticPulses().clear();
        // The cast is unchecked because of erasure, so the caller's declared type decides the
        // block-entity type, and a mismatch fails with ClassCastException at the caller's
        // assignment.
        @SuppressWarnings("unchecked") T be = (T) mc.level.getBlockEntity(POS);
        return be;
    }

    static BlockState crank(Direction facing) {
        return AllBlocks.HAND_CRANK.defaultBlockState().setValue(HandCrankBlock.FACING, facing);
    }

    static BlockState valve(Direction facing) {
        return AllBlocks.VALVE_HANDLE.defaultBlockState().setValue(HandCrankBlock.FACING, facing);
    }

    /** Where the mod puts the crank's handle hitbox. */
    static Vec3 handle() {
        // Immersive 1 is the hand crank in the mod's registration order.
        var crank = (BuiltBlockBasedImmersiveImpl<?>) ImmersiveMCClientRegistration.instance().immersives().get(1);
        return crank.hitboxCenter(crank.hitboxes().get(0), POS);
    }

    /** rel turned by deg about the axis through c, positive from the first perpendicular component to the second. */
    static Vec3 around(Vec3 c, Vec3 rel, Direction.Axis axis, double deg) {
        double cos = Math.cos(Math.toRadians(deg)), sin = Math.sin(Math.toRadians(deg));
        // For example, axis Z with rel = (0.45, 0, 0) and deg = 90 gives c + (0, 0.45, 0). About Y
        // the turn runs from x toward z, and about X from y toward z.
        return c.add(switch (axis) {
            case X -> new Vec3(rel.x, rel.y * cos - rel.z * sin, rel.y * sin + rel.z * cos);
            case Y -> new Vec3(rel.x * cos - rel.z * sin, rel.y, rel.x * sin + rel.z * cos);
            case Z -> new Vec3(rel.x * cos - rel.y * sin, rel.x * sin + rel.y * cos, rel.z);
        });
    }

    /**
     * deg 0 puts the hand 0.4 straight above PIVOT; positive deg leans it north (lower z) and
     * negative deg leans it south. At -45 the hand is at (0.5, 1.3453, 0.7828), and at 45 its z is
     * 0.2172.
     */
    static Vec3 leverHand(double deg) {
        return PIVOT.add(0, 0.4 * Math.cos(Math.toRadians(deg)), -0.4 * Math.sin(Math.toRadians(deg)));
    }

    /** The grip goes down with the hand there, then one tick holding still. */
    static void grip(Vec3 hand) {
        vr.setHand(HAND, hand);
        vr.setGrip(HAND, true);
        mc.tick(2);
    }

    static void moveTo(Vec3 hand) {
        vr.setHand(HAND, hand);
        mc.tick();
    }

    /**
     * The hand's pose as VR holds it before the next tick; the crank test compares it with where
     * the handle hitbox now sits.
     */
    static Vec3 hand() {
        return vr.getPreTickWorldPose().getHand(HAND).getPos();
    }

    static <T> List<T> received(Class<T> type) {
        // Keeps the payloads in the order the server received them, so indices line up with the
        // order of the steps.
        return PacketDistributor.serverReceived().stream().filter(type::isInstance).map(type::cast).toList();
    }

    /** Grips the crank's handle and turns the hand deg degrees about the crank's axis, one degree a tick. */
    static void turnCrank(Direction.Axis axis, int deg, Runnable eachTick) {
        Vec3 start = handle();
        grip(start);
        // A deg-degree turn takes deg ticks, and eachTick runs after every move, once the tick has
        // been processed.
        for (int d = 1; d <= deg; d++) {
            moveTo(around(C, start.subtract(C), axis, d));
            eachTick.run();
        }
    }

    @Test
    void handCrankFollowsTheHandAndTurnsOncePerStep() {
        HandCrankBlockEntity crank = place(crank(Direction.NORTH));
        // While the crank turns, each server tick moves the handle on by 9.6 degrees, which the
        // module's next follow undoes: the handle trails the hand by about 0.075 blocks at most.
        turnCrank(Direction.Axis.Z, 360, () -> assertTrue(handle().distanceTo(hand()) < 0.1));
        List<HandCrankPacket> turns = received(HandCrankPacket.class);
        // 360 degrees at one turn per 24 degrees gives 15 turns. A positive turn about Z on a
        // north-facing crank counts as backwards, which leaves the crank at -32.
        assertEquals(15, turns.size());
        assertTrue(turns.stream().allMatch(HandCrankPacket::backwards));
        assertEquals(-32, crank.getSpeed());

        Vec3 back = hand();
        // Turning back from where the hand ended, by -1 to -360 degrees, adds 15 forward turns,
        // and the speed flips to 32.
        for (int d = 1; d <= 360; d++) moveTo(around(C, back.subtract(C), Direction.Axis.Z, -d));
        turns = received(HandCrankPacket.class);
        assertEquals(30, turns.size());
        assertTrue(turns.subList(15, 30).stream().noneMatch(HandCrankPacket::backwards));
        assertEquals(32, crank.getSpeed());
    }

    @Test
    void aHandStrayingFromTheCrankDropsIt() {
        place(crank(Direction.NORTH));
        Vec3 start = handle();
        grip(start);
        // 1.0 block straight out from the handle keeps the grab (the limit is 2.5 x 0.45 = 1.125)...
        moveTo(start.add(start.subtract(C).scale(1.0 / 0.45)));
        moveTo(start);
        // 30 degrees passes one 24-degree step, so exactly one turn is sent.
        for (int d = 1; d <= 30; d++) moveTo(around(C, start.subtract(C), Direction.Axis.Z, d));
        assertEquals(1, received(HandCrankPacket.class).size());

        // ...1.2 blocks drops it, and turning on with the grip still down sends nothing.
        Vec3 here = hand();
        moveTo(here.add(here.subtract(C).scale(1.2 / 0.45)));
        moveTo(here);
        for (int d = 1; d <= 60; d++) moveTo(around(C, here.subtract(C), Direction.Axis.Z, d));
        // The 60 degrees would have given two more turns; the count stays at one.
        assertEquals(1, received(HandCrankPacket.class).size());
    }

    @Test
    void crankDirectionFollowsTheFacing() {
        // place runs again for each facing, so each pass counts its payloads from zero. A
        // 30-degree turn yields exactly one payload, which is backwards for NORTH, EAST and WEST
        // and forward for SOUTH, UP and DOWN.
        for (Direction facing : Direction.values()) {
            place(crank(facing));
            turnCrank(facing.getAxis(), 30, () -> { });
            boolean inverted = facing == Direction.NORTH || facing == Direction.EAST || facing == Direction.WEST;
            assertEquals(List.of(inverted), received(HandCrankPacket.class).stream().map(HandCrankPacket::backwards).toList(), facing.toString());
        }
    }

    @Test
    void valveHandleTurnsWithTheHand() {
        ValveHandleBlockEntity valve = place(valve(Direction.NORTH));
        // The hand grips the rim 0.4 blocks east of the valve's centre.
        Vec3 start = C.add(0.4, 0, 0);
        grip(start);
        for (int step = 1; step <= 100; step++) {
            // The count of data sends before this step, used to tell whether this step's tick sent
            // data.
            int sent = valve.dataSentAt.size();
            moveTo(around(C, start.subtract(C), Direction.Axis.Z, 2 * step));
            // The drawn angle follows the hand exactly: 2 degrees per step, up to 200.
            assertEquals(2 * step, ValveHandleAccess.renderedAngle(valve));
            List<ValveHandleTurnPacket> turns = received(ValveHandleTurnPacket.class);
            // Each step that moves the hand sends one turn payload.
            assertEquals(step, turns.size());
            if (step > 1 && !turns.get(step - 1).detent()) {
                // For steps other than the first and the detent steps, the block entity's data
                // goes out only on even game ticks, so growth of dataSentAt must match the tick's
                // parity.
                assertEquals(mc.level.getGameTime() % 2 == 0, valve.dataSentAt.size() > sent);
            }
        }
        assertEquals(-16, valve.getSpeed());
        // 200 degrees crosses two detents, and each detent gives one haptic pulse on the main
        // hand.
        assertEquals(2, received(ValveHandleTurnPacket.class).stream().filter(ValveHandleTurnPacket::detent).count());
        assertEquals(List.of(VRBodyPart.MAIN_HAND, VRBodyPart.MAIN_HAND),
                vr.hapticPulses().stream().map(VRClientAPI.HapticPulse::part).toList());
    }

    @Test
    void valveDirectionFollowsTheFacingAndPreset() {
        for (int preset : new int[] {90, -90}) {
            for (Direction facing : List.of(Direction.NORTH, Direction.SOUTH)) {
                ValveHandleBlockEntity valve = place(valve(facing));
                valve.angleInput.setValue(preset);
                Vec3 start = C.add(0.4, 0, 0);
                grip(start);
                moveTo(around(C, start.subtract(C), Direction.Axis.Z, 10));
                // Worked cases: NORTH with +90 gives -16, NORTH with -90 gives 16, SOUTH with +90
                // gives 16, and SOUTH with -90 gives -16. Flipping either the facing or the
                // preset's sign reverses the direction.
                assertEquals((facing == Direction.NORTH) == (preset > 0) ? -16 : 16, valve.getSpeed(), facing + " " + preset);
            }
        }
    }

    @Test
    void jitterFiltersLetSlowTurnsAddUp() {
        place(crank(Direction.NORTH));
        Vec3 start = handle();
        grip(start);
        // The hand moves 0.39, then 0.41, then 0.43 radians, 0.02 at a time. The crank's 24-degree
        // step is about 0.419 radians, so only the third move completes a turn, which shows the
        // small moves add up.
        moveTo(around(C, start.subtract(C), Direction.Axis.Z, Math.toDegrees(0.39)));
        moveTo(around(C, start.subtract(C), Direction.Axis.Z, Math.toDegrees(0.41)));
        assertEquals(0, received(HandCrankPacket.class).size());
        moveTo(around(C, start.subtract(C), Direction.Axis.Z, Math.toDegrees(0.43)));
        assertEquals(1, received(HandCrankPacket.class).size());

        place(valve(Direction.NORTH));
        grip(C.add(0.4, 0, 0));
        // 0.2 degrees sends nothing; the next 0.2 degrees, 0.4 in total, sends one turn, so the
        // valve also counts the total rather than each tick's share.
        moveTo(around(C, new Vec3(0.4, 0, 0), Direction.Axis.Z, 0.2));
        assertEquals(0, received(ValveHandleTurnPacket.class).size());
        moveTo(around(C, new Vec3(0.4, 0, 0), Direction.Axis.Z, 0.4));
        assertEquals(1, received(ValveHandleTurnPacket.class).size());
    }

    @Test
    void analogLeverFollowsASweep() {
        AnalogLeverBlockEntity lever = place(AllBlocks.ANALOG_LEVER.defaultBlockState());
        grip(leverHand(-45));
        // 90 one-degree moves from -45 to 45 go through 15 steps, about one per 6 degrees.
        for (int deg = -44; deg <= 45; deg++) moveTo(leverHand(deg));
        List<AnalogLeverSetPacket> sets = received(AnalogLeverSetPacket.class);
        assertEquals(15, sets.size());
        // The targets arrive in order from 1 to 15, with one haptic pulse for each.
        for (int i = 0; i < 15; i++) assertEquals(i + 1, sets.get(i).targetState());
        assertEquals(15, lever.getState());
        assertEquals(15, vr.hapticPulses().size());
    }

    @Test
    void leverGrabWindowFollowsTheHandle() {
        place(AllBlocks.ANALOG_LEVER.defaultBlockState());
        // At state 0 the handle sits near -45 degrees. A grip at -10, 35 degrees away, takes
        // nothing, and sweeping with the grip still down sends nothing.
        grip(leverHand(-10));
        for (int deg = -9; deg <= 45; deg++) moveTo(leverHand(deg));
        assertEquals(0, received(AnalogLeverSetPacket.class).size());

        vr.setGrip(HAND, false);
        mc.tick();
        // After a release, a grip at -20, 25 degrees from the handle, is taken at once and sends
        // target 4 (25 / 6 is about 4.2).
        grip(leverHand(-20));
        assertEquals(List.of(4), received(AnalogLeverSetPacket.class).stream().map(AnalogLeverSetPacket::targetState).toList());
    }

    @Test
    void aLeverBrokenWhileHeldIsLetGo() {
        AnalogLeverBlockEntity lever = place(AllBlocks.ANALOG_LEVER.defaultBlockState());
        grip(leverHand(-45));
        for (int deg = -44; deg <= -30; deg++) moveTo(leverHand(deg));
        int sent = received(AnalogLeverSetPacket.class).size();
        // Each payload sent matched one step of the lever, so the number sent equals the lever's
        // state.
        assertEquals(lever.getState(), sent);
        // Stone replaces the lever for one tick, removing the block the hand was holding.
        mc.getServerLevel().setBlock(POS, Blocks.STONE.defaultBlockState());
        mc.tick();
        mc.getServerLevel().setBlock(POS, AllBlocks.ANALOG_LEVER.defaultBlockState());
        // A fresh lever is placed and the sweep goes on with the grip still down. Nothing more is
        // sent, because the grab ended with the old block.
        for (int deg = -30; deg <= 45; deg++) moveTo(leverHand(deg));
        assertEquals(sent, received(AnalogLeverSetPacket.class).size());
    }

    @Test
    void controllerTrackerGivesHalfTheSpeed() throws InterruptedException {
        VRControllerTracker.reset();
        long a0 = System.currentTimeMillis();
        VRControllerTracker.updatePosition(Vec3.ZERO);
        long a1 = System.currentTimeMillis();
        // The first position has nothing to compare against, so the speed is 0.
        assertEquals(0, VRControllerTracker.getSpeed());
        Thread.sleep(50);
        long b0 = System.currentTimeMillis();
        VRControllerTracker.updatePosition(new Vec3(3, 0, 4));
        long b1 = System.currentTimeMillis();
        float speed = VRControllerTracker.getSpeed();
        // The move is 5 blocks (3-4-5). Half of 5 blocks over dt milliseconds is 2500 / dt blocks
        // per second. Since dt lies between b0 - a1 and b1 - a0, the speed must fall between 2500
        // divided by each bound, with 1 of slack for float rounding.
        assertTrue(speed >= 2499f / (b1 - a0) && speed <= 2501f / (b0 - a1), "speed " + speed);

        Thread.sleep(5);
        VRControllerTracker.updatePosition(new Vec3(1000, 0, 0));
        // About 1000 blocks in about 5 ms would be far above 128, so the speed is capped at 128.
        assertEquals(128, VRControllerTracker.getSpeed());
        VRControllerTracker.reset();
        assertEquals(0, VRControllerTracker.getSpeed());
    }
}
