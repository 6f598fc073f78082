/*
 * Registers Create shaft blocks as targets for an ImmersiveMC block-based immersive that carries
 * no items. The storage made here is an anonymous one whose encode and decode are empty, so
 * nothing about the shaft is sent over the network. swap does nothing, client sync is never
 * flagged, and the client is not authoritative. Validity is decided by Create's own shaft check on
 * the block state.
 */
package com.sylebex.handler;

import com.sylebex.SyleBex;
import com.hammy275.immersivemc.api.common.immersive.BlockBasedImmersiveHandler;
import com.hammy275.immersivemc.api.common.immersive.ItemSwapAmount;
import com.hammy275.immersivemc.api.common.immersive.NetworkStorage;
import com.simibubi.create.content.kinetics.simpleRelays.ShaftBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ShaftImmersiveHandler implements BlockBasedImmersiveHandler<NetworkStorage> {

    @Override
    public NetworkStorage makeInventoryContents(ServerPlayer serverPlayer, BlockPos blockPos) {
        return new NetworkStorage() {
            @Override
            public void encode(RegistryFriendlyByteBuf buf) {
                // No data to sync for immersive
            }

            @Override
            public void decode(RegistryFriendlyByteBuf buf) {
                // No data to sync for immersive
            }
        };
    }

    @Override
    public NetworkStorage getEmptyNetworkStorage() {
        // Reuses the same empty storage, and the null arguments are never read.
        return makeInventoryContents(null, null);
    }

    @Override
    public void swap(int slot, InteractionHand hand, BlockPos pos, ServerPlayer player, ItemSwapAmount swapAmount) {
        // Shafts don't have directly swappable items
    }

    @Override
    public boolean isDirtyForClientSync(ServerPlayer player, BlockPos pos) {
        // Nothing is stored, so nothing can fall out of date on the client.
        return false;
    }

    @Override
    public boolean isValidBlock(BlockPos blockPos, Level level) {
        BlockState state = level.getBlockState(blockPos);
        // Uses Create's static state check rather than an instanceof test on the block.
        return ShaftBlock.isShaft(state);
    }

    @Override
    public boolean enabledInConfig(Player player) {
        return true;
    }

    @Override
    public boolean clientAuthoritative() {
        // Returns false, the same as the lever, crank and valve handlers.
        return false;
    }

    @Override
    public ResourceLocation getID() {
        return ResourceLocation.fromNamespaceAndPath(SyleBex.MODID, "shaft_handler");
    }
}
