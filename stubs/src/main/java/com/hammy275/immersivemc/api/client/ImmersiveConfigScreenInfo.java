// Stand-in for ImmersiveMC: an immersive's entry on the config screen.
package com.hammy275.immersivemc.api.client;

import java.util.function.Consumer;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public record ImmersiveConfigScreenInfo(String id, String name, Supplier<ItemStack> icon, Component tooltip,
        Supplier<Boolean> isEnabled, Consumer<Boolean> setEnabled) {
}
