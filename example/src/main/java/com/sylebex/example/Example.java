package com.sylebex.example;

import com.hammy275.immersivemc.api.client.ImmersiveMCClientRegistration;
import com.hammy275.immersivemc.api.client.immersive.BuiltBlockBasedImmersive;
import com.hammy275.immersivemc.api.common.ImmersiveMCRegistration;
import com.hammy275.immersivemc.client.immersive.BuiltBlockBasedImmersiveImpl;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.crank.HandCrankBlock;
import com.simibubi.create.content.redstone.analogLever.AnalogLeverBlockEntity;
import com.sylebex.SyleBex;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.ModLoader;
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
        clickImmersives(mc);
        mc.leaveWorld();
    }

    /** A VR hand clicks once in the mod's hitbox on a shaft, a hand crank, a valve handle and an analog lever. */
    static void clickImmersives(Minecraft mc) {
        Level level = mc.getServerLevel();
        BlockPos shaft = new BlockPos(2, 0, 0), crank = new BlockPos(0, 0, 2);
        BlockPos valve = new BlockPos(-2, 0, 0), lever = new BlockPos(0, 0, -2);
        level.setBlock(shaft, AllBlocks.SHAFT.defaultBlockState());
        level.setBlock(crank, AllBlocks.HAND_CRANK.defaultBlockState().setValue(HandCrankBlock.FACING, Direction.NORTH));
        level.setBlock(crank.above(), Blocks.STONE.defaultBlockState());
        level.setBlock(valve, AllBlocks.VALVE_HANDLE.defaultBlockState().setValue(HandCrankBlock.FACING, Direction.NORTH));
        level.setBlock(lever, AllBlocks.ANALOG_LEVER.defaultBlockState());
        VRClientAPI api = VRClientAPI.instance();
        api.setInVR(true);
        List<BlockPos> blocks = List.of(shaft, crank, valve, lever);
        for (int i = 0; i < blocks.size(); i++) {
            var immersive = (BuiltBlockBasedImmersiveImpl<?>) ImmersiveMCClientRegistration.instance().immersives().get(i);
            api.setHand(InteractionHand.MAIN_HAND, immersive.hitboxCenter(immersive.hitboxes().get(0), blocks.get(i)));
            api.pressTrigger(InteractionHand.MAIN_HAND);
            mc.tick();
        }
        System.out.println("shaft: speed " + ((KineticBlockEntity) level.getBlockEntity(shaft)).getSpeed()
                + ", source " + ((KineticBlockEntity) level.getBlockEntity(shaft)).source);
        System.out.println("hand crank: speed " + ((KineticBlockEntity) level.getBlockEntity(crank)).getSpeed());
        System.out.println("valve handle: speed " + ((KineticBlockEntity) level.getBlockEntity(valve)).getSpeed());
        System.out.println("analog lever: state " + ((AnalogLeverBlockEntity) level.getBlockEntity(lever)).getState()
                + ", sounds " + level.sounds());
    }
}
