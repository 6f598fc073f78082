/*
 * Registers hand crank blocks, as recognised by CrankBlocks, as targets for an ImmersiveMC
 * block-based immersive with no items. The storage writes and reads nothing and swap does nothing.
 * The client is never asked to resync, and authority stays with the server side.
 */
package com.sylebex.handler;

import com.sylebex.SyleBex;
import com.sylebex.util.CrankBlocks;
import com.hammy275.immersivemc.api.common.immersive.BlockBasedImmersiveHandler;
import com.hammy275.immersivemc.api.common.immersive.ItemSwapAmount;
import com.hammy275.immersivemc.api.common.immersive.NetworkStorage;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class HandCrankHandler implements BlockBasedImmersiveHandler<NetworkStorage> {

    @Override
    public NetworkStorage makeInventoryContents(ServerPlayer serverPlayer, BlockPos blockPos) {
        // Writes and reads zero bytes, so there is no layout for the two sides to keep in step.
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
        // The nulls are safe because the anonymous storage ignores both arguments.
        return makeInventoryContents(null, null);
    }

    @Override
    public void swap(int slot, InteractionHand hand, BlockPos pos, ServerPlayer player, ItemSwapAmount swapAmount) {
    }

    @Override
    public boolean isDirtyForClientSync(ServerPlayer player, BlockPos pos) {
        // There is no stored state, so a resync would never carry anything.
        return false;
    }

    @Override
    public boolean isValidBlock(BlockPos blockPos, Level level) {
        // Which block states count as a hand crank is decided entirely by CrankBlocks.isHandCrank.
        return CrankBlocks.isHandCrank(level.getBlockState(blockPos));
    }

    @Override
    public boolean enabledInConfig(Player player) {
        return true;
    }

    @Override
    public boolean clientAuthoritative() {
        return false;
    }

    @Override
    public ResourceLocation getID() {
        // Registered under the mod's namespace with its own path, apart from the valve handle
        // handler's.
        return ResourceLocation.fromNamespaceAndPath(SyleBex.MODID, "hand_crank_handler");
    }
}
