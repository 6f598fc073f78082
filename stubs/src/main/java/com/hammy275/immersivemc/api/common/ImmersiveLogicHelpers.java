// Stand-in for ImmersiveMC: works out an item swap between a hand and an immersive's slot.
package com.hammy275.immersivemc.api.common;

import com.hammy275.immersivemc.api.common.immersive.ItemSwapAmount;
import com.hammy275.immersivemc.api.common.immersive.SwapResult;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public class ImmersiveLogicHelpers {
    private static final ImmersiveLogicHelpers INSTANCE = new ImmersiveLogicHelpers();

    public static ImmersiveLogicHelpers instance() {
        return INSTANCE;
    }

    /**
     * An empty hand takes the slot. Otherwise the hand's items (one with ONE) go into the slot up to
     * maxInImmersive, merging with the same item; a different item in the slot goes to the hand, or
     * to the inventory when the hand keeps some of its own.
     */
    public SwapResult swapItems(ItemStack playerStack, ItemStack immersiveStack, ItemSwapAmount amount,
            ServerPlayer player, int maxInImmersive) {
        if (playerStack.isEmpty()) return new SwapResult(immersiveStack, ItemStack.EMPTY, ItemStack.EMPTY);
        boolean merge = ItemStack.isSameItem(playerStack, immersiveStack);
        int base = merge ? immersiveStack.getCount() : 0;
        int offered = amount == ItemSwapAmount.ONE ? 1 : playerStack.getCount();
        int moved = Math.max(0, Math.min(offered, maxInImmersive - base));
        if (moved == 0) return new SwapResult(playerStack, immersiveStack, ItemStack.EMPTY);
        ItemStack placed = playerStack.copyWithCount(base + moved);
        ItemStack kept = playerStack.copyWithCount(playerStack.getCount() - moved);
        if (merge || immersiveStack.isEmpty()) return new SwapResult(kept.copy(), placed, ItemStack.EMPTY);
        return kept.isEmpty() ? new SwapResult(immersiveStack, placed, ItemStack.EMPTY)
                : new SwapResult(kept, placed, immersiveStack);
    }
}
