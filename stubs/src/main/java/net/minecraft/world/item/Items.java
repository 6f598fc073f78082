// Stand-in for Minecraft: the vanilla items used by the mod and its runs.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item AIR = of("air", 0);
    public static final Item IRON_BLOCK = of("iron_block", 0);
    public static final Item STICK = of("stick", 100);
    public static final Item COPPER_INGOT = of("copper_ingot", 0);
    public static final Item LEVER = of("lever", 0);
    public static final Item IRON_INGOT = of("iron_ingot", 0);
    public static final Item GOLD_INGOT = of("gold_ingot", 0);
    public static final Item COAL = of("coal", 1600);

    private Items() {
    }

    private static Item of(String path, int burnTime) {
        return new Item(ResourceLocation.fromNamespaceAndPath("minecraft", path), burnTime);
    }
}
