// Stand-in for Minecraft: an item type, registered under its id; burnTime > 0 makes it a furnace fuel.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Item {
    private final ResourceLocation id;
    private final int burnTime;

    public Item(ResourceLocation id, int burnTime) {
        this.id = id;
        this.burnTime = burnTime;
        BuiltInRegistries.ITEM.register(id, this);
    }

    public int getBurnTime() {
        return burnTime;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
