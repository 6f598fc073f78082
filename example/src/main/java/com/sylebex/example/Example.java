package com.sylebex.example;

import com.hammy275.immersivemc.api.client.ImmersiveMCClientRegistration;
import com.hammy275.immersivemc.api.client.immersive.BuiltBlockBasedImmersive;
import com.hammy275.immersivemc.api.common.ImmersiveMCRegistration;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.contraptions.OrientedContraptionEntity;
import com.simibubi.create.content.contraptions.actors.trainControls.ControlsHandler;
import com.simibubi.create.content.contraptions.actors.trainControls.ControlsInputPacket;
import com.sylebex.SyleBex;
import com.sylebex.client.util.TrainControlsMath;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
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
        trainControls();
        mc.leaveWorld();
    }

    /** Drives a train turned 30 degrees, pushes its throttle forward by hand, then lets go. */
    private static void trainControls() {
        Minecraft mc = Minecraft.getInstance();
        mc.joinWorld();
        BlockPos local = new BlockPos(1, 0, 2);
        OrientedContraptionEntity train = new OrientedContraptionEntity();
        train.setPos(new Vec3(40.5, 64, -20.25));
        train.yaw = 30;
        train.getContraption().getBlocks().put(local,
                new StructureTemplate.StructureBlockInfo(local, AllBlocks.TRAIN_CONTROLS.defaultBlockState()));
        mc.getServerLevel().addFreshEntity(train);
        ControlsHandler.startControlling(train, local);
        VRClientAPI api = VRClientAPI.instance();
        api.setInVR(true);
        List<CustomPacketPayload> received = PacketDistributor.serverReceived();
        int seen = received.size();
        for (float angle : new float[] {TrainControlsMath.THROTTLE_REST_ANGLE, 20f}) {
            api.setHand(InteractionHand.MAIN_HAND, train.toGlobalVector(TrainControlsMath.tip(
                    local, Direction.NORTH, TrainControlsMath.Lever.THROTTLE, angle), 1f));
            api.setGrip(InteractionHand.MAIN_HAND, true);
            mc.tick(3);
        }
        System.out.println("train controls: throttle pushed, server holds keys " + train.heldControls);
        api.setGrip(InteractionHand.MAIN_HAND, false);
        mc.tick();
        System.out.println("train controls: let go, server holds keys " + train.heldControls);
        for (CustomPacketPayload payload : received.subList(seen, received.size())) {
            if (payload instanceof ControlsInputPacket keys) {
                System.out.println("  server saw keys " + keys.activatedButtons() + (keys.press() ? " down" : " up"));
            }
        }
    }
}
