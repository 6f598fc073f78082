// Stand-in for Minecraft: the item registry.
package net.minecraft.core.registries;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class BuiltInRegistries {
    public static final ItemRegistry ITEM = new ItemRegistry();

    private BuiltInRegistries() {
    }

    public static final class ItemRegistry {
        private final Map<ResourceLocation, Item> items = new HashMap<>();

        public void register(ResourceLocation id, Item item) {
            items.put(id, item);
        }

        /** Unknown ids give air, as the game's defaulted registry does. */
        public Item get(ResourceLocation id) {
            Item item = items.get(id);
            return item != null ? item : Items.AIR;
        }
    }
}
