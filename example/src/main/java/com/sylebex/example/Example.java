/*
 * Runs the mod's features one after another and prints what each one did. It loads the mod and
 * prints each play-to-server payload, immersive handler, immersive (with its air-check offsets)
 * and VR interact module the mod registered, then turns VR on and plays four scenes. Each scene
 * calls mc.joinWorld, places Create blocks, moves the VR hand through VRClientAPI's hand pose,
 * trigger and grip, advances with mc.tick, and prints the resulting block-entity state. Immersives
 * are looked up by their index in ImmersiveMCClientRegistration's list, so the order the mod
 * registers them in matters: 0 shaft, 1 hand crank, 2 valve handle, 3 analog lever, 4 depot, 5
 * blaze burner.
 */
package com.sylebex.example;

import com.hammy275.immersivemc.api.client.ImmersiveMCClientRegistration;
import com.hammy275.immersivemc.api.client.immersive.BuiltBlockBasedImmersive;
import com.hammy275.immersivemc.api.common.ImmersiveMCRegistration;
import com.hammy275.immersivemc.client.immersive.BuiltBlockBasedImmersiveImpl;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.contraptions.OrientedContraptionEntity;
import com.simibubi.create.content.contraptions.actors.trainControls.ControlsHandler;
import com.simibubi.create.content.contraptions.actors.trainControls.ControlsInputPacket;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.crank.HandCrankBlock;
import com.simibubi.create.content.kinetics.crank.ValveHandleBlockEntity;
import com.simibubi.create.content.logistics.depot.DepotBehaviour;
import com.simibubi.create.content.processing.burner.BlazeBurnerBlock;
import com.simibubi.create.content.processing.burner.BlazeBurnerBlockEntity;
import com.simibubi.create.content.redstone.analogLever.AnalogLeverBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.sylebex.SyleBex;
import com.sylebex.client.util.TrainControlsMath;
import com.sylebex.network.AnalogLeverSetPacket;
import com.sylebex.network.HandCrankPacket;
import com.sylebex.network.ValveHandleTurnPacket;
import com.sylebex.util.ValveHandleAccess;
import java.util.List;
import java.util.function.IntFunction;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import org.vivecraft.api.client.VRClientAPI;

/** Does the host's part: loads the mod beside the stand-in hosts and works each of its jobs once. */
public final class Example {
    public static void main(String[] args) {
        // Loading fills the registries that the loops below print and that every scene indexes
        // into, so it has to come before anything else.
        ModLoader.load(SyleBex.class);
        for (PayloadRegistrar.Entry<?> entry : ModLoader.payloads().registrar(SyleBex.MODID).playToServer()) {
            System.out.println("payload: " + entry.type().id());
        }
        ImmersiveMCRegistration.instance().handlers().forEach(h -> System.out.println("handler: " + h.getID()));
        for (BuiltBlockBasedImmersive<?, ?, ?> immersive : ImmersiveMCClientRegistration.instance().immersives()) {
            System.out.println("immersive: " + immersive.getConfigScreenInfo().id()
                    + " air check " + immersive.airCheckPositionOffsets());
        }
        VRClientAPI.instance().interactModules().forEach(m -> System.out.println("VR module: " + m.getId()));
        // Every scene below depends on VR being on; ImmersiveClickTest checks that the use key
        // does nothing on these hitboxes out of VR.
        VRClientAPI.instance().setInVR(true);

        Minecraft mc = Minecraft.getInstance();
        clickImmersives(mc);
        depotAndBlazeBurner(mc);
        heldModules(mc);
        trainControls(mc);
        // Closes the world that the last scene joined.
        mc.leaveWorld();
    }

    /** A VR hand clicks once in the mod's hitbox on a shaft, a hand crank, a valve handle and an analog lever. */
    static void clickImmersives(Minecraft mc) {
        mc.joinWorld();
        Level level = mc.getServerLevel();
        // Each block sits two blocks from the origin on its own side, with an empty block between
        // any two of them.
        BlockPos shaft = new BlockPos(2, 0, 0), crank = new BlockPos(0, 0, 2);
        BlockPos valve = new BlockPos(-2, 0, 0), lever = new BlockPos(0, 0, -2);
        level.setBlock(shaft, AllBlocks.SHAFT.defaultBlockState());
        level.setBlock(crank, AllBlocks.HAND_CRANK.defaultBlockState().setValue(HandCrankBlock.FACING, Direction.NORTH));
        // Stone above the crank shows that the crank still answers a click when covered, whereas a
        // covered shaft does not (see ImmersiveClickTest).
        level.setBlock(crank.above(), Blocks.STONE.defaultBlockState());
        level.setBlock(valve, AllBlocks.VALVE_HANDLE.defaultBlockState().setValue(HandCrankBlock.FACING, Direction.NORTH));
        level.setBlock(lever, AllBlocks.ANALOG_LEVER.defaultBlockState());
        List<BlockPos> blocks = List.of(shaft, crank, valve, lever);
        // Index i is both the block's position in this list and the immersive's position in the
        // registry, so the list must keep the order shaft, crank, valve, lever.
        for (int i = 0; i < blocks.size(); i++) {
            clickInHitbox(mc, i, blocks.get(i), InteractionHand.MAIN_HAND);
        }
        // source is printed because a clicked shaft becomes its own source: ImmersiveClickTest
        // expects source to equal the shaft's own position.
        System.out.println("shaft: speed " + ((KineticBlockEntity) level.getBlockEntity(shaft)).getSpeed()
                + ", source " + ((KineticBlockEntity) level.getBlockEntity(shaft)).source);
        System.out.println("hand crank: speed " + ((KineticBlockEntity) level.getBlockEntity(crank)).getSpeed());
        System.out.println("valve handle: speed " + ((KineticBlockEntity) level.getBlockEntity(valve)).getSpeed());
        // sounds() gives the lever's click sound, whose pitch grows with the new state.
        System.out.println("analog lever: state " + ((AnalogLeverBlockEntity) level.getBlockEntity(lever)).getState()
                + ", sounds " + level.sounds());
    }

    /** A VR hand swaps 5 iron ingots onto a depot, then feeds 4 coal to a blaze burner. */
    static void depotAndBlazeBurner(Minecraft mc) {
        mc.joinWorld();
        Level level = mc.getServerLevel();
        ServerPlayer player = mc.getServerPlayer();
        BlockPos depotPos = new BlockPos(0, 64, 3);
        BlockPos burnerPos = new BlockPos(2, 64, 3);
        level.setBlock(depotPos, AllBlocks.DEPOT.defaultBlockState());
        // The burner starts at SMOULDERING, so the printout shows the heat level and burn time
        // after the coal goes in.
        level.setBlock(burnerPos, AllBlocks.BLAZE_BURNER.defaultBlockState()
                .setValue(BlazeBurnerBlock.HEAT_LEVEL, BlazeBurnerBlock.HeatLevel.SMOULDERING));

        // The depot starts empty, so the swap puts the five ingots on the depot and leaves the
        // hand with the depot's former contents.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_INGOT, 5));
        clickInHitbox(mc, 4, depotPos, InteractionHand.MAIN_HAND);
        DepotBehaviour depot = BlockEntityBehaviour.get(level.getBlockEntity(depotPos), DepotBehaviour.TYPE);
        System.out.println("depot swap: depot holds " + depot.getHeldItemStack() + ", hand holds "
                + player.getItemInHand(InteractionHand.MAIN_HAND) + ", sounds "
                + level.sounds().stream().map(s -> s.sound().location().toString()).toList());

        // The coal goes in the off hand and that same hand clicks, so the burner is fed from the
        // hand that holds the fuel.
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.COAL, 4));
        clickInHitbox(mc, 5, burnerPos, InteractionHand.OFF_HAND);
        System.out.println("blaze burner fed: hand holds " + player.getItemInHand(InteractionHand.OFF_HAND)
                + ", heat " + BlazeBurnerBlock.getHeatLevelOf(level.getBlockState(burnerPos)) + ", fuel "
                + ((BlazeBurnerBlockEntity) level.getBlockEntity(burnerPos)).remainingBurnTime + " ticks");
    }

    /** Puts the hand in the first hitbox of the n-th immersive at pos and pulls its trigger for a tick. */
    private static void clickInHitbox(Minecraft mc, int immersive, BlockPos pos, InteractionHand hand) {
        // The cast to the implementation type is what gives access to hitboxCenter, which places
        // the immersive's first hitbox at pos as it would sit in the world.
        var built = (BuiltBlockBasedImmersiveImpl<?>) ImmersiveMCClientRegistration.instance().immersives().get(immersive);
        VRClientAPI.instance().setHand(hand, built.hitboxCenter(built.hitboxes().get(0), pos));
        VRClientAPI.instance().pressTrigger(hand);
        // A single tick carries the click through: the tests read the block's new state right
        // after it.
        mc.tick();
    }

    /** A VR hand grips and turns a hand crank once round, a valve wheel by 200 degrees, and sweeps an analog lever. */
    static void heldModules(Minecraft mc) {
        mc.joinWorld();
        VRClientAPI vr = VRClientAPI.instance();
        Level level = mc.getServerLevel();
        BlockPos crankPos = new BlockPos(0, 64, 2), valvePos = new BlockPos(2, 64, 2), leverPos = new BlockPos(4, 64, 2);
        // The player stands at x 2.5, z 0.5, within a few blocks of all three blocks in the row at
        // z 2.
        mc.player.setPos(new Vec3(2.5, 64, 0.5));
        level.setBlock(crankPos, AllBlocks.HAND_CRANK.defaultBlockState().setValue(HandCrankBlock.FACING, Direction.NORTH));
        level.setBlock(valvePos, AllBlocks.VALVE_HANDLE.defaultBlockState().setValue(HandCrankBlock.FACING, Direction.NORTH));
        level.setBlock(leverPos, AllBlocks.ANALOG_LEVER.defaultBlockState());
        // Clearing here makes the counts below cover only this scene; each count filters by a
        // different payload type.
        PacketDistributor.serverReceived().clear();

        // Immersive 1 is the hand crank, and the grip starts at the centre of its handle hitbox.
        var crankImmersive = (BuiltBlockBasedImmersiveImpl<?>) ImmersiveMCClientRegistration.instance().immersives().get(1);
        Vec3 handle = crankImmersive.hitboxCenter(crankImmersive.hitboxes().get(0), crankPos);
        // Makes 360 one-degree steps about the crank's centre. HeldModuleTest expects 15 turn
        // payloads (one per 24 degrees) and speed -32 for a north-facing crank.
        gripAndMove(mc, d -> turnAbout(Vec3.atCenterOf(crankPos), handle, d), 360);
        System.out.println("hand crank turned once round: " + received(HandCrankPacket.class) + " turns, speed "
                + ((KineticBlockEntity) level.getBlockEntity(crankPos)).getSpeed());

        // The haptic list is never cleared in this scene, so pulses are counted as the growth
        // since this point.
        int pulses = vr.hapticPulses().size();
        // The hand grips the wheel's rim 0.4 blocks east of its centre.
        Vec3 rim = Vec3.atCenterOf(valvePos).add(0.4, 0, 0);
        // 2 * d for d = 1..100 gives 2, 4, ... 200 degrees, two degrees per tick.
        gripAndMove(mc, d -> turnAbout(Vec3.atCenterOf(valvePos), rim, 2 * d), 100);
        ValveHandleBlockEntity valve = (ValveHandleBlockEntity) level.getBlockEntity(valvePos);
        System.out.println("valve handle turned 200 degrees: " + received(ValveHandleTurnPacket.class) + " updates, held at "
                + ValveHandleAccess.renderedAngle(valve) + " degrees, speed " + valve.getSpeed()
                + ", haptic pulses " + (vr.hapticPulses().size() - pulses));

        pulses = vr.hapticPulses().size();
        // 0.5 - 0.4375 = 0.0625, so the pivot is 1/16 above the block's bottom, matching
        // HeldModuleTest's PIVOT.
        Vec3 pivot = Vec3.atCenterOf(leverPos).add(0, -0.4375, 0);
        // d - 45 for d = 0..90 sweeps from -45 to 45 degrees. At -45 the hand is 0.283 above and
        // 0.283 south of the pivot, and at 45 it is 0.283 north. HeldModuleTest expects this sweep
        // to produce settings 1 through 15.
        gripAndMove(mc, d -> pivot.add(0, 0.4 * Math.cos(Math.toRadians(d - 45)), -0.4 * Math.sin(Math.toRadians(d - 45))), 90);
        System.out.println("analog lever swept: " + received(AnalogLeverSetPacket.class) + " settings, state "
                + ((AnalogLeverBlockEntity) level.getBlockEntity(leverPos)).getState()
                + ", haptic pulses " + (vr.hapticPulses().size() - pulses));
    }

    /** Grips with the main hand at path(0), holds a tick, moves along path(1..steps) a tick each, and lets go. */
    private static void gripAndMove(Minecraft mc, IntFunction<Vec3> path, int steps) {
        VRClientAPI vr = VRClientAPI.instance();
        vr.setHand(InteractionHand.MAIN_HAND, path.apply(0));
        vr.setGrip(InteractionHand.MAIN_HAND, true);
        // The same two ticks as HeldModuleTest.grip: one tick for the grip to go down and one
        // holding still before the hand moves.
        mc.tick(2);
        // path(0) is used for the grip and path(1..steps) for the moves, one tick each, so each
        // tick's motion is exactly one step of the path.
        for (int i = 1; i <= steps; i++) {
            vr.setHand(InteractionHand.MAIN_HAND, path.apply(i));
            mc.tick();
        }
        // Releasing and ticking once ends the grab before the next module is gripped.
        vr.setGrip(InteractionHand.MAIN_HAND, false);
        mc.tick();
    }

    /** p turned by deg degrees about the north-south axis through c. */
    private static Vec3 turnAbout(Vec3 c, Vec3 p, double deg) {
        Vec3 r = p.subtract(c);
        double cos = Math.cos(Math.toRadians(deg)), sin = Math.sin(Math.toRadians(deg));
        // A rotation in the x-y plane with z left unchanged. For example, c = origin, p = (0.4, 0,
        // 0) and deg = 90 give (0, 0.4, 0); deg = 180 gives (-0.4, 0, 0).
        return c.add(r.x * cos - r.y * sin, r.x * sin + r.y * cos, r.z);
    }

    /**
     * Counts the payloads of that type among those the server has received since the clear at the
     * start of heldModules.
     */
    private static long received(Class<?> type) {
        return PacketDistributor.serverReceived().stream().filter(type::isInstance).count();
    }

    /** Drives a train turned 30 degrees, pushes its throttle forward by hand, then lets go. */
    static void trainControls(Minecraft mc) {
        mc.joinWorld();
        // The controls' position inside the contraption, in the contraption's own block
        // coordinates.
        BlockPos local = new BlockPos(1, 0, 2);
        OrientedContraptionEntity train = new OrientedContraptionEntity();
        train.setPos(new Vec3(40.5, 64, -20.25));
        // A 30-degree yaw makes the local-to-world conversion below a real rotation rather than
        // just an offset.
        train.yaw = 30;
        train.getContraption().getBlocks().put(local,
                new StructureTemplate.StructureBlockInfo(local, AllBlocks.TRAIN_CONTROLS.defaultBlockState()));
        mc.getServerLevel().addFreshEntity(train);
        // The client starts driving the train from the controls block at local.
        ControlsHandler.startControlling(train, local);
        VRClientAPI api = VRClientAPI.instance();
        List<CustomPacketPayload> received = PacketDistributor.serverReceived();
        // seen marks how many payloads came before the driving started; only later payloads are
        // printed at the end.
        int seen = received.size();
        // Two poses, three ticks each with the grip down: first at the throttle's rest angle so
        // the grip lands on the lever where it sits, then at 20 degrees to push it. toGlobalVector
        // turns the lever tip from contraption space into world space using the train's position
        // and yaw.
        for (float angle : new float[] {TrainControlsMath.THROTTLE_REST_ANGLE, 20f}) {
            api.setHand(InteractionHand.MAIN_HAND, train.toGlobalVector(TrainControlsMath.tip(
                    local, Direction.NORTH, TrainControlsMath.Lever.THROTTLE, angle), 1f));
            // On the second pose the grip is already down, so setting it again just keeps holding.
            api.setGrip(InteractionHand.MAIN_HAND, true);
            mc.tick(3);
        }
        System.out.println("train controls: throttle pushed, server holds keys " + train.heldControls);
        // Letting go should release the keys the throttle was holding on the server, which the
        // next line prints.
        api.setGrip(InteractionHand.MAIN_HAND, false);
        mc.tick();
        System.out.println("train controls: let go, server holds keys " + train.heldControls);
        // subList from seen skips payloads that arrived before the train was driven.
        for (CustomPacketPayload payload : received.subList(seen, received.size())) {
            if (payload instanceof ControlsInputPacket keys) {
                // Each controls payload carries the set of buttons and whether they went down or
                // up.
                System.out.println("  server saw keys " + keys.activatedButtons() + (keys.press() ? " down" : " up"));
            }
        }
    }
}
