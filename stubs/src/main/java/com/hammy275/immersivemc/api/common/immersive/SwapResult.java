// Stand-in for ImmersiveMC: the stacks after a swap, for the hand, the immersive and the inventory.
package com.hammy275.immersivemc.api.common.immersive;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

public record SwapResult(ItemStack playerHandStack, ItemStack immersiveStack, ItemStack leftoverStack) {
    public void giveToPlayer(ServerPlayer player, InteractionHand hand) {
        player.setItemInHand(hand, playerHandStack);
        if (!leftoverStack.isEmpty()) player.getInventory().placeItemBackInInventory(leftoverStack);
    }
}
