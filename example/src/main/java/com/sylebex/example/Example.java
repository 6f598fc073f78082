package com.sylebex.example;

import com.hammy275.immersivemc.api.client.ImmersiveMCClientRegistration;
import com.hammy275.immersivemc.api.client.immersive.BuiltBlockBasedImmersive;
import com.hammy275.immersivemc.api.common.ImmersiveMCRegistration;
import com.hammy275.immersivemc.client.immersive.BuiltBlockBasedImmersiveImpl;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.logistics.depot.DepotBehaviour;
import com.simibubi.create.content.processing.burner.BlazeBurnerBlock;
import com.simibubi.create.content.processing.burner.BlazeBurnerBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import com.sylebex.SyleBex;
import net.minecraft.client.Minecraft;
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
        mc.leaveWorld();
        depotAndBlazeBurner(mc);
    }

    /** A VR hand swaps 5 iron ingots onto a depot, then feeds 4 coal to a blaze burner. */
    static void depotAndBlazeBurner(Minecraft mc) {
        mc.joinWorld();
        Level level = mc.getServerLevel();
        ServerPlayer player = mc.getServerPlayer();
        VRClientAPI.instance().setInVR(true);
        BlockPos depotPos = new BlockPos(0, 64, 3);
        BlockPos burnerPos = new BlockPos(2, 64, 3);
        level.setBlock(depotPos, AllBlocks.DEPOT.defaultBlockState());
        level.setBlock(burnerPos, AllBlocks.BLAZE_BURNER.defaultBlockState()
                .setValue(BlazeBurnerBlock.HEAT_LEVEL, BlazeBurnerBlock.HeatLevel.SMOULDERING));

        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_INGOT, 5));
        clickInHitbox(mc, 4, depotPos, InteractionHand.MAIN_HAND);
        DepotBehaviour depot = BlockEntityBehaviour.get(level.getBlockEntity(depotPos), DepotBehaviour.TYPE);
        System.out.println("depot swap: depot holds " + depot.getHeldItemStack() + ", hand holds "
                + player.getItemInHand(InteractionHand.MAIN_HAND) + ", sounds "
                + level.sounds().stream().map(s -> s.sound().location().toString()).toList());

        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.COAL, 4));
        clickInHitbox(mc, 5, burnerPos, InteractionHand.OFF_HAND);
        System.out.println("blaze burner fed: hand holds " + player.getItemInHand(InteractionHand.OFF_HAND)
                + ", heat " + BlazeBurnerBlock.getHeatLevelOf(level.getBlockState(burnerPos)) + ", fuel "
                + ((BlazeBurnerBlockEntity) level.getBlockEntity(burnerPos)).remainingBurnTime + " ticks");
        mc.leaveWorld();
    }

    /** Puts the hand in the first hitbox of the n-th immersive at pos and pulls its trigger for a tick. */
    private static void clickInHitbox(Minecraft mc, int immersive, BlockPos pos, InteractionHand hand) {
        var built = (BuiltBlockBasedImmersiveImpl<?>) ImmersiveMCClientRegistration.instance().immersives().get(immersive);
        VRClientAPI.instance().setHand(hand, built.hitboxCenter(built.hitboxes().get(0), pos));
        VRClientAPI.instance().pressTrigger(hand);
        mc.tick();
    }
}
