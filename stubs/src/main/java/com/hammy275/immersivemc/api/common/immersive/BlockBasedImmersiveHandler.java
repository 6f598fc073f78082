// Stand-in for ImmersiveMC: the server side of an immersive bound to a block.
package com.hammy275.immersivemc.api.common.immersive;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public interface BlockBasedImmersiveHandler<S extends NetworkStorage> {
    S makeInventoryContents(ServerPlayer player, BlockPos pos);

    S getEmptyNetworkStorage();

    void swap(int slot, InteractionHand hand, BlockPos pos, ServerPlayer player, ItemSwapAmount amount);

    boolean isDirtyForClientSync(ServerPlayer player, BlockPos pos);

    boolean isValidBlock(BlockPos pos, Level level);

    boolean enabledInConfig(Player player);

    boolean clientAuthoritative();

    ResourceLocation getID();
}
