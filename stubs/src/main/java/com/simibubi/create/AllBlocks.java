// Stand-in for Create: the Create blocks that the mod works, and the items of two of them.
package com.simibubi.create;

import com.simibubi.create.content.contraptions.actors.trainControls.ControlsBlock;
import com.simibubi.create.content.kinetics.crank.HandCrankBlock;
import com.simibubi.create.content.kinetics.crank.ValveHandleBlock;
import com.simibubi.create.content.kinetics.simpleRelays.ShaftBlock;
import com.simibubi.create.content.logistics.depot.DepotBlockEntity;
import com.simibubi.create.content.processing.burner.BlazeBurnerBlock;
import com.simibubi.create.content.redstone.analogLever.AnalogLeverBlock;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Create keeps each of these as a BlockEntry registry entry that is read through get(); in this
 * stub each one is a plain block instance, made when the class loads.
 */
public final class AllBlocks {
    public static final ShaftBlock SHAFT = new ShaftBlock();
    public static final HandCrankBlock HAND_CRANK = new HandCrankBlock();
    public static final ValveHandleBlock VALVE_HANDLE = new ValveHandleBlock();
    public static final AnalogLeverBlock ANALOG_LEVER = new AnalogLeverBlock();
    public static final BlazeBurnerBlock BLAZE_BURNER = new BlazeBurnerBlock();
    public static final ControlsBlock TRAIN_CONTROLS = new ControlsBlock();
    public static final Block DEPOT = new Block() {
        @Override
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
            return new DepotBlockEntity(pos, state);
        }
    };
    public static final Item DEPOT_ITEM = new Item(ResourceLocation.fromNamespaceAndPath("create", "depot"), 0);
    public static final Item BLAZE_BURNER_ITEM = new Item(ResourceLocation.fromNamespaceAndPath("create", "blaze_burner"), 0);

    private AllBlocks() {
    }
}
