/*
 * Registers Create analog lever blocks as targets for an ImmersiveMC block-based immersive that
 * carries no items and no synced data. The storage writes and reads nothing, swap does nothing,
 * and the client is never asked to resync. Whether a position qualifies depends only on the class
 * of the block placed there.
 */
package com.sylebex.handler;

import com.sylebex.SyleBex;
import com.hammy275.immersivemc.api.common.immersive.BlockBasedImmersiveHandler;
import com.hammy275.immersivemc.api.common.immersive.ItemSwapAmount;
import com.hammy275.immersivemc.api.common.immersive.NetworkStorage;
import com.simibubi.create.content.redstone.analogLever.AnalogLeverBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class AnalogLeverHandler implements BlockBasedImmersiveHandler<NetworkStorage> {

    @Override
    public NetworkStorage makeInventoryContents(ServerPlayer serverPlayer, BlockPos blockPos) {
        // Writes and reads zero bytes, so encode and decode match without needing a shared layout.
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
        // Passing nulls is harmless because the anonymous storage never reads the player or
        // position.
        return makeInventoryContents(null, null);
    }

    @Override
    public void swap(int slot, InteractionHand hand, BlockPos pos, ServerPlayer player, ItemSwapAmount swapAmount) {
    }

    @Override
    public boolean isDirtyForClientSync(ServerPlayer player, BlockPos pos) {
        // The storage holds no state that could change, so there is never anything to send again.
        return false;
    }

    @Override
    public boolean isValidBlock(BlockPos blockPos, Level level) {
        // The instanceof test also accepts any subclass of the lever block.
        return level.getBlockState(blockPos).getBlock() instanceof AnalogLeverBlock;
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
        // The path differs from the other handlers' paths, so each ID stays distinct under the
        // shared mod namespace.
        return ResourceLocation.fromNamespaceAndPath(SyleBex.MODID, "analog_lever_handler");
    }
}
