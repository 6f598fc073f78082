// Stand-in for Create: the blaze burner block, with its heat level and fuel insertion.
package com.simibubi.create.content.processing.burner;

import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class BlazeBurnerBlock extends Block {
    public enum HeatLevel {
        NONE, SMOULDERING, FADING, KINDLED, SEETHING
    }

    public static final Property<HeatLevel> HEAT_LEVEL = new Property<>("blaze", HeatLevel.class);
    /** Most fuel, in ticks, a burner takes without forceOverflow. */
    private static final int MAX_HEAT_CAPACITY = 10000;

    @Override
    public BlockState defaultBlockState() {
        return new BlockState(this, Map.of(HEAT_LEVEL, HeatLevel.NONE));
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BlazeBurnerBlockEntity(pos, state);
    }

    public static HeatLevel getHeatLevelOf(BlockState state) {
        return state.getOptionalValue(HEAT_LEVEL).orElse(HeatLevel.NONE);
    }

    /**
     * A burner with a blaze takes a burnable item as fuel and is kindled; the stack loses one item
     * unless doNotConsume. Only the server's level changes; the client's call only predicts.
     */
    public static InteractionResultHolder<ItemStack> tryInsert(BlockState state, Level world, BlockPos pos,
            ItemStack stack, boolean doNotConsume, boolean forceOverflow, boolean simulate) {
        if (!(world.getBlockEntity(pos) instanceof BlazeBurnerBlockEntity burner) || getHeatLevelOf(state) == HeatLevel.NONE)
            return InteractionResultHolder.fail(ItemStack.EMPTY);
        int burnTime = stack.getItem().getBurnTime();
        if (burnTime <= 0 || !forceOverflow && burner.remainingBurnTime + burnTime > MAX_HEAT_CAPACITY)
            return InteractionResultHolder.fail(ItemStack.EMPTY);
        if (simulate || world.isClientSide()) return InteractionResultHolder.success(ItemStack.EMPTY);
        burner.remainingBurnTime += burnTime;
        // Every fuel kindles the burner here, unlike Create, where a blaze cake makes it seething.
        world.setBlock(pos, state.setValue(HEAT_LEVEL, HeatLevel.KINDLED));
        if (!doNotConsume) stack.shrink(1);
        return InteractionResultHolder.success(ItemStack.EMPTY);
    }
}
