/*
 * Lets a player feed the item in one hand straight into a lit Create blaze burner. swap takes the
 * held stack, hands it to the burner's own insertion routine, and on success outside creative mode
 * returns any stack that routine hands back: to the hand, then the inventory, then the ground.
 * isValidBlock only accepts burners whose heat level is not NONE. No item state is synced, so the
 * storage is empty and never dirty.
 */
package com.sylebex.handler;

import com.sylebex.SyleBex;
import com.hammy275.immersivemc.api.common.immersive.BlockBasedImmersiveHandler;
import com.hammy275.immersivemc.api.common.immersive.ItemSwapAmount;
import com.hammy275.immersivemc.api.common.immersive.NetworkStorage;
import com.simibubi.create.content.processing.burner.BlazeBurnerBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BlazeBurnerHandler implements BlockBasedImmersiveHandler<NetworkStorage> {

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
        ItemStack fuel = player.getItemInHand(hand);

        // With an empty hand there is nothing to insert, so the block state is never read.
        if (fuel.isEmpty()) return;

        // Creative mode is passed to the insertion and also skips the leftover handling below.
        boolean creative = player.isCreative();
        BlockState state = level.getBlockState(pos);

        // Try to insert fuel; a burner too full to take it refuses it instead of wasting it
        InteractionResultHolder<ItemStack> result = BlazeBurnerBlock.tryInsert(
            state, level, pos, fuel, creative, false, false);

        // Only a SUCCESS result is acted on. Any other result returns here with the hand left as
        // it was.
        if (result.getResult() == InteractionResult.SUCCESS) {
            if (!creative) {
                // The stack the insertion returns for the player, which is separate from the held
                // fuel stack.
                ItemStack leftover = result.getObject();
                if (!leftover.isEmpty()) {
                    // fuel is the live hand stack, so this re-check sees what the insertion left.
                    // If it consumed the last item, the leftover fills the freed hand slot. If it
                    // took one of five, the hand keeps four and the leftover goes to the inventory
                    // instead.
                    if (fuel.isEmpty()) {
                        player.setItemInHand(hand, leftover);
                    } else if (!player.getInventory().add(leftover)) {
                        // Reached only when the inventory cannot take the leftover, so it is
                        // dropped rather than lost.
                        player.drop(leftover, false);
                    }
                }
            }
        }
    }

    @Override
    public boolean isDirtyForClientSync(ServerPlayer player, BlockPos pos) {
        return false;
    }

    @Override
    public boolean isValidBlock(BlockPos blockPos, Level level) {
        BlockState state = level.getBlockState(blockPos);
        // A burner block whose heat level is NONE is rejected even though its class matches.
        return state.getBlock() instanceof BlazeBurnerBlock
                && BlazeBurnerBlock.getHeatLevelOf(state) != BlazeBurnerBlock.HeatLevel.NONE;
    }

    @Override
    public boolean enabledInConfig(Player player) {
        return true;
    }

    @Override
    public boolean clientAuthoritative() {
        // Returns true here, while the lever, crank, valve and shaft handlers return false.
        return true;
    }

    @Override
    public ResourceLocation getID() {
        return ResourceLocation.fromNamespaceAndPath(SyleBex.MODID, "blaze_burner_handler");
    }
}
