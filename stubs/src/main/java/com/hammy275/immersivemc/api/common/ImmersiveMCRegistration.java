// Stand-in for ImmersiveMC: keeps the handlers that mods register.
package com.hammy275.immersivemc.api.common;

import com.hammy275.immersivemc.api.common.immersive.BlockBasedImmersiveHandler;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class ImmersiveMCRegistration {
    private static final ImmersiveMCRegistration INSTANCE = new ImmersiveMCRegistration();
    private final List<Consumer<ImmersiveRegistrationEvent<BlockBasedImmersiveHandler<?>>>> registrationHandlers = new ArrayList<>();
    private final List<BlockBasedImmersiveHandler<?>> handlers = new ArrayList<>();

    public static ImmersiveMCRegistration instance() {
        return INSTANCE;
    }

    public void addImmersiveHandlerRegistrationHandler(Consumer<ImmersiveRegistrationEvent<BlockBasedImmersiveHandler<?>>> handler) {
        registrationHandlers.add(handler);
    }

    public void fireRegistration() {
        registrationHandlers.forEach(h -> h.accept(handlers::add));
    }

    public List<BlockBasedImmersiveHandler<?>> handlers() {
        return handlers;
    }
}
