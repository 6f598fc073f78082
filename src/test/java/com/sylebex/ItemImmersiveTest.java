/*
 * Tests the depot and blaze burner immersives by clicking them with a VR hand. Each test places
 * one block at POS and sets what the player holds. It then moves a hand to the first hitbox of the
 * chosen immersive, presses the trigger and ticks the client. The checks cover the swap packets
 * the server received, the stacks left in hand, in the inventory and on the block, the burner's
 * heat and fuel, and the sounds played. A hand's clicks are only acted on once its cooldown has
 * passed, so clicks meant to act again on the same hand follow waitOutCooldown.
 */
package com.sylebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hammy275.immersivemc.api.client.ImmersiveClientConstants;
import com.hammy275.immersivemc.api.client.ImmersiveMCClientRegistration;
import com.hammy275.immersivemc.client.immersive.BuiltBlockBasedImmersiveImpl;
import com.hammy275.immersivemc.common.network.SwapPacket;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllSoundEvents;
import com.simibubi.create.content.logistics.depot.DepotBehaviour;
import com.simibubi.create.content.processing.burner.BlazeBurnerBlock;
import com.simibubi.create.content.processing.burner.BlazeBurnerBlock.HeatLevel;
import com.simibubi.create.content.processing.burner.BlazeBurnerBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.vivecraft.api.client.VRClientAPI;

class ItemImmersiveTest {
    /**
     * Indexes into the registered immersive list, which LoadingTest shows as shaft, hand_crank,
     * valve_handle, analog_lever, depot (4), blaze_burner (5); a change in registration order
     * breaks these.
     */
    private static final int DEPOT = 4, BURNER = 5;
    /**
     * Every test uses this one position, and placing a new block there replaces the earlier one
     * and its block entity.
     */
    private static final BlockPos POS = new BlockPos(3, 64, 2);
    private static final InteractionHand MAIN = InteractionHand.MAIN_HAND;

    private final Minecraft mc = Minecraft.getInstance();
    private Level server;
    private ServerPlayer player;

    @BeforeEach
    void joinInVR() {
        // Runs before every test, so each starts in VR in a joined world.
        ModLoader.load(SyleBex.class);
        mc.joinWorld();
        server = mc.getServerLevel();
        player = mc.getServerPlayer();
        VRClientAPI.instance().setInVR(true);
        // Emptied here so packet counts asserted later, such as 2 or 3, count only this test's
        // clicks.
        PacketDistributor.serverReceived().clear();
    }

    /** The hand goes into the hitbox of the given immersive at POS, and its trigger clicks on the next tick. */
    private void click(int immersive, InteractionHand hand) {
        // The cast is needed to reach hitboxCenter; only the first hitbox is ever aimed at.
        var built = (BuiltBlockBasedImmersiveImpl<?>) ImmersiveMCClientRegistration.instance().immersives().get(immersive);
        VRClientAPI.instance().setHand(hand, built.hitboxCenter(built.hitboxes().get(0), POS));
        VRClientAPI.instance().pressTrigger(hand);
        // The click happens on this tick, so the effects can be asserted right after click
        // returns.
        mc.tick();
    }

    private void waitOutCooldown() {
        // Ticks exactly one cooldown so the next click with the same hand is acted on; the
        // gold-on-iron step shows a click inside the cooldown changes nothing.
        mc.tick(ImmersiveClientConstants.instance().defaultCooldown());
    }

    private DepotBehaviour placeDepot() {
        server.setBlock(POS, AllBlocks.DEPOT.defaultBlockState());
        // Returns the depot's behaviour so tests can set its held stack, fill its output slots and
        // swap its acceptance rule.
        return BlockEntityBehaviour.get(server.getBlockEntity(POS), DepotBehaviour.TYPE);
    }

    private BlazeBurnerBlockEntity placeBurner(HeatLevel heat) {
        server.setBlock(POS, AllBlocks.BLAZE_BURNER.defaultBlockState().setValue(BlazeBurnerBlock.HEAT_LEVEL, heat));
        return (BlazeBurnerBlockEntity) server.getBlockEntity(POS);
    }

    private List<SoundEvent> sounds() {
        // Keeps only the events, in play order, so a whole list can be compared, and an empty list
        // means silence.
        return server.sounds().stream().map(Level.PlayedSound::sound).toList();
    }

    private String held(InteractionHand hand) {
        // The text form joins count and item, e.g. "5 minecraft:iron_ingot", so one assertion
        // checks both.
        return player.getItemInHand(hand).toString();
    }

    @Test
    void depotClickPutsTheHeldStackOnTheDepot() {
        DepotBehaviour depot = placeDepot();
        player.setItemInHand(MAIN, new ItemStack(Items.IRON_INGOT, 5));

        click(DEPOT, MAIN);

        // One click sends exactly one swap for slot 0 of the main hand, with no modifier.
        assertEquals(List.of(new SwapPacket(POS, List.of(0), MAIN, false)), PacketDistributor.serverReceived());
        assertEquals("5 minecraft:iron_ingot", depot.getHeldItemStack().toString());
        assertTrue(player.getItemInHand(MAIN).isEmpty());
        assertEquals(List.of(AllSoundEvents.DEPOT_SLIDE.getMainEvent()), sounds());
    }

    @Test
    void depotGivesBackAndExchangesOncePerCooldown() {
        DepotBehaviour depot = placeDepot();
        depot.setHeldItem(new ItemStack(Items.IRON_INGOT, 5));

        // The empty main hand takes the whole stack of 5 back and the pickup sound plays.
        click(DEPOT, MAIN);
        assertEquals("5 minecraft:iron_ingot", held(MAIN));
        assertTrue(depot.getHeldItemStack().isEmpty());
        assertEquals(List.of(SoundEvents.ITEM_PICKUP), sounds());

        // Gold on a depot holding iron: they change places, but only once the hand's cooldown is over.
        depot.setHeldItem(new ItemStack(Items.IRON_INGOT, 2));
        player.setItemInHand(MAIN, new ItemStack(Items.GOLD_INGOT, 3));
        // This follows the previous click within the cooldown, so the gold is still in hand.
        click(DEPOT, MAIN);
        assertEquals("3 minecraft:gold_ingot", held(MAIN));
        waitOutCooldown();
        // After the cooldown the 3 gold go onto the depot and the 2 iron come to the hand.
        click(DEPOT, MAIN);
        assertEquals("3 minecraft:gold_ingot", depot.getHeldItemStack().toString());
        assertEquals("2 minecraft:iron_ingot", held(MAIN));
    }

    @Test
    void depotReturnsOutputsKeepsRefusedItemsAndIsSilentWithoutChange() {
        DepotBehaviour depot = placeDepot();
        // Slots 1 and 3 are filled directly to stand for the depot's outputs.
        depot.itemHandler.setStackInSlot(1, new ItemStack(Items.GOLD_INGOT, 2));
        depot.itemHandler.setStackInSlot(3, new ItemStack(Items.COAL, 7));
        // An empty hand on an empty depot changes nothing, but the outputs come back to the inventory,
        // the first into the empty main hand's slot, which the swap must not overwrite.
        click(DEPOT, MAIN);
        assertEquals(List.of(), sounds());
        assertEquals("2 minecraft:gold_ingot", player.getInventory().items[0].toString());
        assertEquals("7 minecraft:coal", player.getInventory().items[1].toString());
        // The simulated extract shows slot 1 was emptied, not copied.
        assertTrue(depot.itemHandler.extractItem(1, 64, true).isEmpty());

        // The depot now refuses iron only, so the off-hand iron must stay where it is and nothing
        // sounds.
        depot.canAcceptItems = stack -> stack.getItem() != Items.IRON_INGOT;
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.IRON_INGOT, 5));
        // No cooldown wait comes before this off-hand click because the cooldown belongs to the
        // hand that clicked.
        click(DEPOT, InteractionHand.OFF_HAND);
        assertEquals("5 minecraft:iron_ingot", held(InteractionHand.OFF_HAND));
        assertTrue(depot.getHeldItemStack().isEmpty());
        assertEquals(List.of(), sounds());

        // A block above the depot turns its immersive off.
        waitOutCooldown();
        server.setBlock(POS.above(), Blocks.STONE.defaultBlockState());
        player.setItemInHand(MAIN, new ItemStack(Items.GOLD_INGOT, 3));
        click(DEPOT, MAIN);
        // Still the two packets from the earlier clicks: with stone above, the third click sends
        // nothing.
        assertEquals(2, PacketDistributor.serverReceived().size());
        assertEquals("3 minecraft:gold_ingot", held(MAIN));
    }

    @Test
    void burnerClickFeedsOneFuelItemOnce() {
        BlazeBurnerBlockEntity burner = placeBurner(HeatLevel.SMOULDERING);
        player.setItemInHand(MAIN, new ItemStack(Items.COAL, 4));

        click(BURNER, MAIN);

        // A single packet even though the hand holds 4 coal; the server takes only one.
        assertEquals(List.of(new SwapPacket(POS, List.of(0), MAIN, false)), PacketDistributor.serverReceived());
        assertEquals("3 minecraft:coal", held(MAIN));
        // Feeding coal to a smouldering burner raises it to KINDLED and sets the burn time to
        // exactly one coal's worth.
        assertEquals(HeatLevel.KINDLED, BlazeBurnerBlock.getHeatLevelOf(server.getBlockState(POS)));
        assertEquals(Items.COAL.getBurnTime(), burner.remainingBurnTime);
    }

    @Test
    void burnerKeepsCreativeFuelAndIgnoresEmptyHandsNonFuelAndMissingBlaze() {
        BlazeBurnerBlockEntity burner = placeBurner(HeatLevel.SMOULDERING);
        // In creative the coal stays at 4 while the fuel is still added.
        player.setCreative(true);
        player.setItemInHand(MAIN, new ItemStack(Items.COAL, 4));
        click(BURNER, MAIN);
        assertEquals("4 minecraft:coal", held(MAIN));
        assertEquals(Items.COAL.getBurnTime(), burner.remainingBurnTime);

        burner = placeBurner(HeatLevel.SMOULDERING);
        // Reset so that any later fuel would show as a non-zero burn time.
        burner.remainingBurnTime = 0;
        player.setCreative(false);
        // An empty off hand; this click is still counted among the three packets below.
        click(BURNER, InteractionHand.OFF_HAND);
        player.setItemInHand(MAIN, new ItemStack(Items.IRON_INGOT, 2));
        waitOutCooldown();
        click(BURNER, MAIN);
        // The creative click, the empty-hand click and the iron click each sent a packet, yet the
        // iron stays in hand and the burner stays unfed.
        assertEquals(3, PacketDistributor.serverReceived().size());
        assertEquals("2 minecraft:iron_ingot", held(MAIN));
        assertEquals(0, burner.remainingBurnTime);
        assertEquals(HeatLevel.SMOULDERING, BlazeBurnerBlock.getHeatLevelOf(server.getBlockState(POS)));

        // No blaze, no immersive: the click sends nothing.
        burner = placeBurner(HeatLevel.NONE);
        player.setItemInHand(MAIN, new ItemStack(Items.COAL, 4));
        waitOutCooldown();
        click(BURNER, MAIN);
        // Still three: a burner with no blaze sends nothing, so its coal and zero burn time are
        // untouched.
        assertEquals(3, PacketDistributor.serverReceived().size());
        assertEquals("4 minecraft:coal", held(MAIN));
        assertEquals(0, burner.remainingBurnTime);
    }
}
