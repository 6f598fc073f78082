// Stand-in for Create: a depot's held item, its output slots, and which items it takes.
package com.simibubi.create.content.logistics.depot;

import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import java.util.Arrays;
import java.util.function.Predicate;
import net.minecraft.world.item.ItemStack;

public class DepotBehaviour extends BlockEntityBehaviour {
    public static final BehaviourType<DepotBehaviour> TYPE = new BehaviourType<>();

    final ItemStack[] outputs = new ItemStack[8];
    private ItemStack heldItem = ItemStack.EMPTY;
    public final DepotItemHandler itemHandler = new DepotItemHandler(this);
    /** Items the depot takes; a filter on the depot narrows it. */
    public Predicate<ItemStack> canAcceptItems = stack -> true;

    public DepotBehaviour() {
        Arrays.fill(outputs, ItemStack.EMPTY);
    }

    @Override
    public BehaviourType<?> getType() {
        return TYPE;
    }

    public boolean isItemValid(ItemStack stack) {
        return canAcceptItems.test(stack);
    }

    public ItemStack getHeldItemStack() {
        return heldItem;
    }

    public void setHeldItem(ItemStack stack) {
        heldItem = stack;
    }

    public void removeHeldItem() {
        heldItem = ItemStack.EMPTY;
    }
}
