/*
 * Tests the mod's click immersives and the server handlers behind them. A VR trigger press in an
 * immersive's hitbox must send the matching payload and change the shaft, hand crank, valve handle
 * or analog lever as expected. Clicks or payloads aimed at blocks that are out of reach, unloaded,
 * protected, of the wrong kind, or made out of VR must change nothing. join reloads the mod, joins
 * a world, clears the server's received payloads and turns VR on before each test, and click aims
 * the main hand, presses the trigger and ticks once. One test also round-trips ShaftNetworkStorage
 * through a byte buffer and checks how it wraps the angle.
 */
package com.sylebex;

import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hammy275.immersivemc.client.ImmersiveMCClient;
import com.hammy275.immersivemc.api.client.ImmersiveMCClientRegistration;
import com.hammy275.immersivemc.client.immersive.BuiltBlockBasedImmersiveImpl;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.crank.HandCrankBlock;
import com.simibubi.create.content.kinetics.crank.HandCrankBlockEntity;
import com.simibubi.create.content.kinetics.crank.ValveHandleBlockEntity;
import com.simibubi.create.content.redstone.analogLever.AnalogLeverBlockEntity;
import com.sylebex.handler.ShaftNetworkStorage;
import com.sylebex.network.AnalogLeverSetPacket;
import com.sylebex.network.HandCrankPacket;
import com.sylebex.network.RotateShaftPacket;
import com.sylebex.network.ValveHandleActivatePacket;
import com.sylebex.network.ValveHandleTurnPacket;
import io.netty.buffer.Unpooled;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.vivecraft.api.client.VRClientAPI;

class ImmersiveClickTest {
    /**
     * These indices must match the order in which the mod registers its immersives.
     */
    private static final int SHAFT = 0, CRANK = 1, VALVE = 2, LEVER = 3;
    private final Minecraft mc = Minecraft.getInstance();
    private final VRClientAPI api = VRClientAPI.instance();
    private Level server;

    @BeforeEach
    void join() {
        ModLoader.load(SyleBex.class);
        mc.joinWorld();
        server = mc.getServerLevel();
        PacketDistributor.serverReceived().clear();
        api.setInVR(true);
    }

    /** The centre of the mod's hitbox for that immersive at pos, as ImmersiveMC places it. */
    private static Vec3 hitbox(int immersive, BlockPos pos) {
        var built = (BuiltBlockBasedImmersiveImpl<?>) ImmersiveMCClientRegistration.instance().immersives().get(immersive);
        return built.hitboxCenter(built.hitboxes().get(0), pos);
    }

    private void click(Vec3 hand) {
        api.setHand(MAIN_HAND, hand);
        api.pressTrigger(MAIN_HAND);
        mc.tick();
    }

    private <T> T place(BlockPos pos, BlockState state) {
        server.setBlock(pos, state);
        // The cast is unchecked, so the caller's declared type picks the block-entity class, and a
        // mismatch fails at the caller's assignment.
        @SuppressWarnings("unchecked") T be = (T) server.getBlockEntity(pos);
        return be;
    }

    private static BlockState crank(BlockState state) {
        // Faces any state that has HandCrankBlock.FACING north; it is used for valve handles as
        // well as cranks.
        return state.setValue(HandCrankBlock.FACING, Direction.NORTH);
    }

    @Test
    void shaftClickStartsItAsItsOwnSourceAndTheNextClickStopsIt() {
        BlockPos pos = new BlockPos(2, 0, 0);
        KineticBlockEntity shaft = place(pos, AllBlocks.SHAFT.defaultBlockState());

        click(hitbox(SHAFT, pos));
        // One click starts the shaft at 32 and makes it its own source.
        assertEquals(32f, shaft.getTheoreticalSpeed());
        assertEquals(pos, shaft.source);
        // No cooldown: a click on the very next tick goes through.
        click(hitbox(SHAFT, pos));
        assertEquals(0f, shaft.getTheoreticalSpeed());
        assertNull(shaft.source);
        // Both clicks send the same payload; the server toggles the shaft between running and
        // stopped.
        assertEquals(List.of(new RotateShaftPacket(pos), new RotateShaftPacket(pos)), PacketDistributor.serverReceived());
    }

    @Test
    void handCrankClickOnItsHandleTurnsItForwardOnceAndTheHandleHitboxFollowsTheAngle() {
        BlockPos pos = new BlockPos(0, 0, 2);
        HandCrankBlockEntity crank = place(pos, crank(AllBlocks.HAND_CRANK.defaultBlockState()));
        // Stone above the crank does not block the click, unlike the covered shaft in
        // clicksNeedAirAboveTheShaftVrAndAHitbox.
        server.setBlock(pos.above(), Blocks.STONE.defaultBlockState());
        Vec3 handle = hitbox(CRANK, pos);

        click(handle);
        // backwards is false, so a plain click turns the crank forward.
        assertEquals(List.of(new HandCrankPacket(pos, false)), PacketDistributor.serverReceived());
        assertEquals(32f, crank.getSpeed());
        assertEquals(pos, crank.source);
        mc.tick(12);
        // Twelve ticks later the single turn has run out and the speed is back to 0.
        assertEquals(0f, crank.getSpeed());

        // The handle went round by 96 degrees: where it was, and the block's centre, miss now.
        Vec3 moved = hitbox(CRANK, pos);
        assertTrue(moved.distanceTo(handle) > 0.3);
        click(handle);
        click(Vec3.atCenterOf(pos));
        // Both the old handle spot and the block's centre miss, so only the first payload was ever
        // sent.
        assertEquals(1, PacketDistributor.serverReceived().size());
        click(moved);
        // Clicking where the handle hitbox now sits turns the crank again.
        assertEquals(32f, crank.getSpeed());
    }

    @Test
    void valveHandleClickActivatesItForwardAndShiftClickBackwards() {
        BlockPos pos = new BlockPos(0, 0, -2);
        ValveHandleBlockEntity valve = place(pos, crank(AllBlocks.VALVE_HANDLE.defaultBlockState()));

        click(hitbox(VALVE, pos));
        assertTrue(valve.getSpeed() > 0);
        mc.tick(30);
        mc.player.setShiftKeyDown(true);
        // With shift held, the payload carries backwards = true and the valve turns negative.
        click(hitbox(VALVE, pos));
        assertTrue(valve.getSpeed() < 0);
        assertTrue(valve.backwards);
        assertEquals(List.of(new ValveHandleActivatePacket(pos, false), new ValveHandleActivatePacket(pos, true)),
                PacketDistributor.serverReceived());
    }

    @Test
    void analogLeverClickStepsItUpAndShiftClickDownWithTheClickSound() {
        BlockPos pos = new BlockPos(-2, 0, 0);
        AnalogLeverBlockEntity lever = place(pos, AllBlocks.ANALOG_LEVER.defaultBlockState());
        // Seven steps up bring the lever to state 7 before any click.
        for (int i = 0; i < 7; i++) lever.changeState(false);

        click(hitbox(LEVER, pos));
        assertEquals(8, lever.getState());
        mc.player.setShiftKeyDown(true);
        click(hitbox(LEVER, pos));
        assertEquals(7, lever.getState());
        // Volume is 0.2 and pitch is 0.25 + (state + 5) / 15 * 0.5. Going up to 8 uses 13/15, and
        // coming back down to 7 uses 12/15.
        assertEquals(List.of(new Level.PlayedSound(pos, SoundEvents.LEVER_CLICK, SoundSource.BLOCKS, 0.2f, 0.25f + 13 / 15f * 0.5f),
                new Level.PlayedSound(pos, SoundEvents.LEVER_CLICK, SoundSource.BLOCKS, 0.2f, 0.25f + 12 / 15f * 0.5f)),
                server.sounds());
    }

    @Test
    void shaftNetworkStorageRoundTripsAndKeepsTheAngleInRange() {
        ShaftNetworkStorage sent = new ShaftNetworkStorage();
        sent.setRotationAngle(123.5f);
        sent.setRotationSpeed(-32f);
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        sent.encode(buf);
        ShaftNetworkStorage read = new ShaftNetworkStorage();
        read.decode(buf);
        assertEquals(123.5f, read.getRotationAngle());
        assertEquals(-32f, read.getRotationSpeed());
        // The fields are read back in the order they were written, and nothing is left over in the
        // buffer.
        assertEquals(0, buf.readableBytes());

        ShaftNetworkStorage s = new ShaftNetworkStorage();
        s.setRotationAngle(350f);
        s.addRotation(20f);
        // 350 + 20 = 370 wraps to 10, and 5 - 10 = -5 wraps to 355.
        assertEquals(10f, s.getRotationAngle());
        s.setRotationAngle(5f);
        s.addRotation(-10f);
        assertEquals(355f, s.getRotationAngle());
        s.setRotationAngle(0f);
        // The edge case: in float arithmetic, 360 - 1e-6 rounds to 360f, yet the angle must still
        // end up at or above 0 and below 360.
        s.addRotation(-1e-6f);
        assertTrue(s.getRotationAngle() >= 0f && s.getRotationAngle() < 360f, "angle " + s.getRotationAngle());
    }

    @Test
    void blocksOutOfReachUnloadedOrProtectedAreLeftAsTheyWere() {
        BlockPos far = new BlockPos(9, 0, 0), unloaded = new BlockPos(0, 0, 3), lever = new BlockPos(0, 0, -9);
        KineticBlockEntity farShaft = place(far, AllBlocks.SHAFT.defaultBlockState());
        KineticBlockEntity unloadedShaft = place(unloaded, AllBlocks.SHAFT.defaultBlockState());
        AnalogLeverBlockEntity farLever = place(lever, AllBlocks.ANALOG_LEVER.defaultBlockState());
        // The second shaft is placed and then unloaded, so its payload refers to a position that
        // is not loaded.
        server.unload(unloaded);
        // Within reach, where the player has no right to use blocks.
        BlockPos shaftPos = new BlockPos(0, 0, -4), crankPos = new BlockPos(1, 0, -4);
        BlockPos valvePos = new BlockPos(-1, 0, -4), leverPos = new BlockPos(0, 0, -5);
        KineticBlockEntity shaft = place(shaftPos, AllBlocks.SHAFT.defaultBlockState());
        HandCrankBlockEntity crank = place(crankPos, crank(AllBlocks.HAND_CRANK.defaultBlockState()));
        ValveHandleBlockEntity valve = place(valvePos, crank(AllBlocks.VALVE_HANDLE.defaultBlockState()));
        AnalogLeverBlockEntity protectedLever = place(leverPos, AllBlocks.ANALOG_LEVER.defaultBlockState());
        // Protection of radius 1 around (0, 0, -4) covers all four blocks placed just above.
        server.protect(new BlockPos(0, 0, -4), 1);

        click(hitbox(SHAFT, far));
        click(hitbox(SHAFT, unloaded));
        click(hitbox(LEVER, lever));
        click(hitbox(SHAFT, shaftPos));
        // These payloads go straight to the server, without any hitbox, so the server's own checks
        // are what leave the blocks unchanged.
        PacketDistributor.sendToServer(new HandCrankPacket(crankPos, false));
        PacketDistributor.sendToServer(new ValveHandleActivatePacket(valvePos, false));
        PacketDistributor.sendToServer(new ValveHandleTurnPacket(valvePos, 90, true, false));
        PacketDistributor.sendToServer(new AnalogLeverSetPacket(leverPos, 5));
        // All four clicks did send a payload (4 clicks plus 4 direct payloads make 8), so the
        // refusals come from the server side.
        assertEquals(8, PacketDistributor.serverReceived().size());
        assertEquals(0f, farShaft.getTheoreticalSpeed());
        assertEquals(0f, unloadedShaft.getTheoreticalSpeed());
        assertEquals(0, farLever.getState());
        assertEquals(0f, shaft.getTheoreticalSpeed());
        assertEquals(0f, crank.getSpeed());
        assertEquals(0f, valve.getSpeed());
        assertEquals(0, protectedLever.getState());
        assertTrue(server.sounds().isEmpty());
    }

    @Test
    void payloadsForAnotherKindOfBlockChangeNothing() {
        BlockPos valvePos = new BlockPos(1, 0, 0), leverPos = new BlockPos(-1, 0, 0), crankPos = new BlockPos(0, 0, 1);
        ValveHandleBlockEntity valve = place(valvePos, crank(AllBlocks.VALVE_HANDLE.defaultBlockState()));
        AnalogLeverBlockEntity lever = place(leverPos, AllBlocks.ANALOG_LEVER.defaultBlockState());
        HandCrankBlockEntity crank = place(crankPos, crank(AllBlocks.HAND_CRANK.defaultBlockState()));

        // A valve handle is never taken for a hand crank, whether clicked where a crank's hitbox
        // would fall back to (its centre) or sent a crank's payload.
        click(hitbox(CRANK, valvePos));
        click(hitbox(VALVE, valvePos));
        assertEquals(List.of(new ValveHandleActivatePacket(valvePos, false), new ValveHandleActivatePacket(valvePos, false)),
                PacketDistributor.serverReceived());
        // Thirty ticks pass so the two activations have stopped, leaving the checks below to show
        // that the mismatched payloads changed nothing.
        mc.tick(30);
        PacketDistributor.sendToServer(new HandCrankPacket(valvePos, true));
        PacketDistributor.sendToServer(new ValveHandleActivatePacket(crankPos, false));
        PacketDistributor.sendToServer(new RotateShaftPacket(leverPos));
        PacketDistributor.sendToServer(new AnalogLeverSetPacket(crankPos, 5));
        assertEquals(0f, valve.getSpeed());
        assertEquals(0f, crank.getSpeed());
        assertEquals(0, lever.getState());
        assertTrue(server.sounds().isEmpty());
    }

    @Test
    void leverPayloadIsClampedAndMovesAtMostThreeSteps() {
        BlockPos pos = new BlockPos(1, 0, 1);
        AnalogLeverBlockEntity lever = place(pos, AllBlocks.ANALOG_LEVER.defaultBlockState());

        PacketDistributor.sendToServer(new AnalogLeverSetPacket(pos, 15));
        // A target of 15 from state 0 moves only 3 steps. The pitch for state 3 is 0.25 + 8/15 *
        // 0.5.
        assertEquals(3, lever.getState());
        assertEquals(0.25f + 8 / 15f * 0.5f, server.sounds().get(0).pitch());
        // Steps the lever up to 14.
        for (int i = 3; i < 14; i++) lever.changeState(false);
        PacketDistributor.sendToServer(new AnalogLeverSetPacket(pos, 40));
        // 40 is clamped to 15, which is one step up from 14.
        assertEquals(15, lever.getState());
        // Already at the clamped target: no step, no sound.
        PacketDistributor.sendToServer(new AnalogLeverSetPacket(pos, 40));
        assertEquals(15, lever.getState());
        // Only the two moves played a sound; the repeat played none.
        assertEquals(2, server.sounds().size());
    }

    @Test
    void clicksNeedAirAboveTheShaftVrAndAHitbox() {
        BlockPos covered = new BlockPos(2, 0, 0), open = new BlockPos(-2, 0, 0);
        KineticBlockEntity coveredShaft = place(covered, AllBlocks.SHAFT.defaultBlockState());
        KineticBlockEntity openShaft = place(open, AllBlocks.SHAFT.defaultBlockState());
        server.setBlock(covered.above(), Blocks.STONE.defaultBlockState());

        // The covered shaft's click sends nothing at all.
        click(hitbox(SHAFT, covered));
        // Out of VR, the use key on the hitbox does nothing: the immersives are VR-only.
        api.setInVR(false);
        // Out of VR, the hitbox is aimed at the way a desktop player would, and then the use key
        // is pressed.
        ImmersiveMCClient.aimAt(hitbox(SHAFT, open));
        api.pressTrigger(MAIN_HAND);
        mc.tick();
        api.setInVR(true);
        // The shaft's hitbox is 0.4 wide around the block's centre.
        click(hitbox(SHAFT, open).add(0.25, 0, 0));
        assertTrue(PacketDistributor.serverReceived().isEmpty());
        assertEquals(0f, coveredShaft.getTheoreticalSpeed());
        assertEquals(0f, openShaft.getTheoreticalSpeed());
    }

    @Test
    void leverHitboxSitsOnItsHandleAndFollowsTheState() {
        BlockPos pos = new BlockPos(0, 0, 2);
        AnalogLeverBlockEntity lever = place(pos, AllBlocks.ANALOG_LEVER.defaultBlockState());
        for (int i = 0; i < 7; i++) lever.changeState(false);

        Vec3 at7 = hitbox(LEVER, pos);
        // At state 7, the handle's hitbox stays inside the lever's own block.
        assertEquals(pos, BlockPos.containing(at7));
        click(at7);
        Vec3 at8 = hitbox(LEVER, pos);
        // Stepping to 8 moves the hitbox, so the box follows the handle's angle.
        assertTrue(at8.distanceTo(at7) > 0.01);
        assertEquals(pos, BlockPos.containing(at8));
        assertEquals(8, lever.getState());
    }
}
