package com.sylebex.example;

import com.hammy275.immersivemc.api.client.ImmersiveMCClientRegistration;
import com.hammy275.immersivemc.api.client.immersive.BuiltBlockBasedImmersive;
import com.hammy275.immersivemc.api.common.ImmersiveMCRegistration;
import com.hammy275.immersivemc.client.immersive.BuiltBlockBasedImmersiveImpl;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.crank.HandCrankBlock;
import com.simibubi.create.content.kinetics.crank.HandCrankBlockEntity;
import com.simibubi.create.content.kinetics.crank.ValveHandleBlockEntity;
import com.simibubi.create.content.redstone.analogLever.AnalogLeverBlockEntity;
import com.sylebex.SyleBex;
import com.sylebex.network.AnalogLeverSetPacket;
import com.sylebex.network.HandCrankPacket;
import com.sylebex.network.ValveHandleTurnPacket;
import com.sylebex.util.ValveHandleAccess;
import java.util.function.IntFunction;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import org.vivecraft.api.client.VRClientAPI;

/** Does the host's part: loads the mod beside the stand-in hosts and works each of its jobs once. */
public final class Example {
    public static void main(String[] args) {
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

        Minecraft mc = Minecraft.getInstance();
        mc.joinWorld();
        mc.leaveWorld();
        heldModules(mc);
    }

    /** A VR hand grips and turns a hand crank once round, a valve wheel by 200 degrees, and sweeps an analog lever. */
    static void heldModules(Minecraft mc) {
        mc.joinWorld();
        VRClientAPI vr = VRClientAPI.instance();
        vr.setInVR(true);
        Level level = mc.getServerLevel();
        BlockPos crankPos = new BlockPos(0, 64, 2), valvePos = new BlockPos(2, 64, 2), leverPos = new BlockPos(4, 64, 2);
        mc.player.setPos(new Vec3(2.5, 64, 0.5));
        level.setBlock(crankPos, AllBlocks.HAND_CRANK.defaultBlockState().setValue(HandCrankBlock.FACING, Direction.NORTH));
        level.setBlock(valvePos, AllBlocks.VALVE_HANDLE.defaultBlockState().setValue(HandCrankBlock.FACING, Direction.NORTH));
        level.setBlock(leverPos, AllBlocks.ANALOG_LEVER.defaultBlockState());
        PacketDistributor.serverReceived().clear();

        var crankImmersive = (BuiltBlockBasedImmersiveImpl<?>) ImmersiveMCClientRegistration.instance().immersives().get(1);
        Vec3 handle = crankImmersive.hitboxCenter(crankImmersive.hitboxes().get(0), crankPos);
        gripAndMove(mc, d -> turnAbout(Vec3.atCenterOf(crankPos), handle, d), 360);
        System.out.println("hand crank turned once round: " + received(HandCrankPacket.class) + " turns, speed "
                + ((HandCrankBlockEntity) level.getBlockEntity(crankPos)).getSpeed());

        Vec3 rim = Vec3.atCenterOf(valvePos).add(0.4, 0, 0);
        gripAndMove(mc, d -> turnAbout(Vec3.atCenterOf(valvePos), rim, 2 * d), 100);
        ValveHandleBlockEntity valve = (ValveHandleBlockEntity) level.getBlockEntity(valvePos);
        System.out.println("valve handle turned 200 degrees: " + received(ValveHandleTurnPacket.class) + " updates, held at "
                + ValveHandleAccess.renderedAngle(valve) + " degrees, speed " + valve.getSpeed()
                + ", haptic pulses " + vr.hapticPulses().size());

        int pulses = vr.hapticPulses().size();
        Vec3 pivot = Vec3.atCenterOf(leverPos).add(0, -0.4375, 0);
        gripAndMove(mc, d -> pivot.add(0, 0.4 * Math.cos(Math.toRadians(d - 45)), -0.4 * Math.sin(Math.toRadians(d - 45))), 90);
        System.out.println("analog lever swept: " + received(AnalogLeverSetPacket.class) + " settings, state "
                + ((AnalogLeverBlockEntity) level.getBlockEntity(leverPos)).getState()
                + ", haptic pulses " + (vr.hapticPulses().size() - pulses));
        mc.leaveWorld();
    }

    /** Grips with the main hand at path(0), holds a tick, moves along path(1..steps) a tick each, and lets go. */
    private static void gripAndMove(Minecraft mc, IntFunction<Vec3> path, int steps) {
        VRClientAPI vr = VRClientAPI.instance();
        vr.setHand(InteractionHand.MAIN_HAND, path.apply(0));
        vr.setGrip(InteractionHand.MAIN_HAND, true);
        mc.tick(2);
        for (int i = 1; i <= steps; i++) {
            vr.setHand(InteractionHand.MAIN_HAND, path.apply(i));
            mc.tick();
        }
        vr.setGrip(InteractionHand.MAIN_HAND, false);
        mc.tick();
    }

    /** p turned by deg degrees about the north-south axis through c. */
    private static Vec3 turnAbout(Vec3 c, Vec3 p, double deg) {
        Vec3 r = p.subtract(c);
        double cos = Math.cos(Math.toRadians(deg)), sin = Math.sin(Math.toRadians(deg));
        return c.add(r.x * cos - r.y * sin, r.x * sin + r.y * cos, r.z);
    }

    private static long received(Class<?> type) {
        return PacketDistributor.serverReceived().stream().filter(type::isInstance).count();
    }
}
