// Stand-in for ImmersiveMC: keeps the immersives that mods register.
package com.hammy275.immersivemc.api.client;

import com.hammy275.immersivemc.api.client.immersive.BuiltBlockBasedImmersive;
import com.hammy275.immersivemc.api.common.ImmersiveRegistrationEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class ImmersiveMCClientRegistration {
    private static final ImmersiveMCClientRegistration INSTANCE = new ImmersiveMCClientRegistration();
    private final List<Consumer<ImmersiveRegistrationEvent<BuiltBlockBasedImmersive<?, ?, ?>>>> registrationHandlers = new ArrayList<>();
    private final List<BuiltBlockBasedImmersive<?, ?, ?>> immersives = new ArrayList<>();

    public static ImmersiveMCClientRegistration instance() {
        return INSTANCE;
    }

    public ImmersiveConfigScreenInfo createConfigScreenInfoOneItem(String id, String name, Supplier<ItemStack> icon,
            Component tooltip, Supplier<Boolean> isEnabled, Consumer<Boolean> setEnabled) {
        return new ImmersiveConfigScreenInfo(id, name, icon, tooltip, isEnabled, setEnabled);
    }

    public void addImmersiveRegistrationHandler(Consumer<ImmersiveRegistrationEvent<BuiltBlockBasedImmersive<?, ?, ?>>> handler) {
        registrationHandlers.add(handler);
    }

    public void fireRegistration() {
        registrationHandlers.forEach(h -> h.accept(immersives::add));
    }

    public List<BuiltBlockBasedImmersive<?, ?, ?>> immersives() {
        return immersives;
    }
}
