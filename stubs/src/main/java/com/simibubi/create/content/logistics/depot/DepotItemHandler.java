// Stand-in for Create: the depot's slots: 0 is the held item, the rest hold processing output.
package com.simibubi.create.content.logistics.depot;

import net.minecraft.world.item.ItemStack;

public class DepotItemHandler {
    private final DepotBehaviour behaviour;

    DepotItemHandler(DepotBehaviour behaviour) {
        this.behaviour = behaviour;
    }

    public int getSlots() {
        return 1 + behaviour.outputs.length;
    }

    public int getSlotLimit(int slot) {
        return 64;
    }

    public void setStackInSlot(int slot, ItemStack stack) {
        if (slot == 0) behaviour.setHeldItem(stack);
        else behaviour.outputs[slot - 1] = stack;
    }

    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack stack = slot == 0 ? behaviour.getHeldItemStack() : behaviour.outputs[slot - 1];
        ItemStack taken = stack.isEmpty() ? ItemStack.EMPTY : stack.copyWithCount(Math.min(amount, stack.getCount()));
        if (!simulate && !taken.isEmpty()) {
            ItemStack rest = stack.copyWithCount(stack.getCount() - taken.getCount()).copy();
            setStackInSlot(slot, rest);
        }
        return taken;
    }
}
