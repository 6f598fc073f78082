/*
 * Lets a player swap the item in one hand with the item sitting on a Create depot. swap resolves
 * the depot's behaviour and has ImmersiveLogicHelpers work out the split, capped at the held
 * slot's limit. It then gives the player their share, moves any finished processing outputs into
 * the player's inventory, and writes the new held stack back. It finishes with a block update and,
 * when the depot's contents changed, a sound. No item data is synced, so the storage is empty.
 */
package com.sylebex.handler;

import com.sylebex.SyleBex;
import com.hammy275.immersivemc.api.common.ImmersiveLogicHelpers;
import com.hammy275.immersivemc.api.common.immersive.BlockBasedImmersiveHandler;
import com.hammy275.immersivemc.api.common.immersive.ItemSwapAmount;
import com.hammy275.immersivemc.api.common.immersive.NetworkStorage;
import com.hammy275.immersivemc.api.common.immersive.SwapResult;
import com.simibubi.create.AllSoundEvents;
import com.simibubi.create.content.logistics.depot.DepotBehaviour;
import com.simibubi.create.content.logistics.depot.DepotBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class DepotHandler implements BlockBasedImmersiveHandler<NetworkStorage> {

    /**
     * Slot 0 of the depot's item handler is the held item. Slots from 1 upward are treated as
     * processing outputs.
     */
    private static final int HELD_SLOT = 0;

    @Override
    public NetworkStorage makeInventoryContents(ServerPlayer serverPlayer, BlockPos blockPos) {
        return new NetworkStorage() {
            @Override
            public void encode(RegistryFriendlyByteBuf buf) {
            }

            @Override
            public void decode(RegistryFriendlyByteBuf buf) {
            }
        };
    }

    @Override
    public NetworkStorage getEmptyNetworkStorage() {
        return makeInventoryContents(null, null);
    }

    @Override
    public void swap(int slot, InteractionHand hand, BlockPos pos, ServerPlayer player, ItemSwapAmount swapAmount) {
        Level level = player.level();

        // Returns quietly when the position holds no depot block entity, and binds the typed
        // entity otherwise.
        if (!(level.getBlockEntity(pos) instanceof DepotBlockEntity depot)) {
            return;
        }

        DepotBehaviour inventory = BlockEntityBehaviour.get(depot, DepotBehaviour.TYPE);
        // Without the depot behaviour there is no inventory to swap with, so nothing changes.
        if (inventory == null) {
            return;
        }

        ItemStack playerItem = player.getItemInHand(hand);
        // An empty hand skips this test, because taking the depot's item off needs no validity
        // check.
        if (!playerItem.isEmpty() && !inventory.isItemValid(playerItem)) {
            return;
        }

        // Copied so the later sound comparison sees the contents before any mutation.
        ItemStack before = inventory.getHeldItemStack().copy();
        // Copies go into the helper so the live hand and depot stacks stay unchanged until the
        // result is applied below.
        SwapResult result = ImmersiveLogicHelpers.instance().swapItems(
                playerItem.copy(),
                before.copy(),
                swapAmount,
                player,
                inventory.itemHandler.getSlotLimit(HELD_SLOT));
        // The stack that should now sit on the depot; the player's share goes to the hand first,
        // so outputs placed in the inventory below are not overwritten in an emptied hand slot.
        ItemStack after = result.immersiveStack();
        result.giveToPlayer(player, hand);

        // Runs after the hand is settled, so outputs fill other inventory slots instead of the
        // hand slot that was just emptied.
        returnProcessingOutput(inventory, player);

        // An empty result clears the held item through the behaviour, and anything else replaces
        // it.
        if (after.isEmpty()) {
            inventory.removeHeldItem();
        } else {
            depot.setHeldItem(after);
        }

        // Sent once, after both the held item and the outputs have changed, so a single update
        // covers the whole swap.
        depot.notifyUpdate();

        // Swapping identical stacks leaves before equal to after, so no sound plays.
        if (!ItemStack.matches(before, after)) {
            playSwapSound(level, pos, after.isEmpty());
        }
    }

    /**
     * Walks every slot after the held one and extracts up to 64 items from each for real, with
     * simulate set to false. Each non-empty extraction is placed back in the player's inventory.
     * If the handler reports only one slot, the loop body never runs.
     */
    private static void returnProcessingOutput(DepotBehaviour inventory, ServerPlayer player) {
        for (int slot = 1; slot < inventory.itemHandler.getSlots(); slot++) {
            ItemStack output = inventory.itemHandler.extractItem(slot, 64, false);
            if (!output.isEmpty()) {
                player.getInventory().placeItemBackInInventory(output);
            }
        }
    }

    /**
     * tookItem means the depot is now empty. That case plays the pickup sound at volume 0.2 with a
     * pitch between 1.0 and 2.0, and every other case plays Create's depot slide sound.
     */
    private static void playSwapSound(Level level, BlockPos pos, boolean tookItem) {
        if (tookItem) {
            level.playSound(null, pos, SoundEvents.ITEM_PICKUP, SoundSource.PLAYERS, 0.2F,
                    1.0F + level.getRandom().nextFloat());
        } else {
            AllSoundEvents.DEPOT_SLIDE.playOnServer(level, pos);
        }
    }

    @Override
    public boolean isDirtyForClientSync(ServerPlayer player, BlockPos pos) {
        return false;
    }

    @Override
    public boolean isValidBlock(BlockPos blockPos, Level level) {
        // Unlike the blaze burner check, any depot block entity qualifies, with no further test on
        // block state.
        return level.getBlockEntity(blockPos) instanceof DepotBlockEntity;
    }

    @Override
    public boolean enabledInConfig(Player player) {
        return true;
    }

    @Override
    public boolean clientAuthoritative() {
        return true;
    }

    @Override
    public ResourceLocation getID() {
        return ResourceLocation.fromNamespaceAndPath(SyleBex.MODID, "depot_handler");
    }
}
