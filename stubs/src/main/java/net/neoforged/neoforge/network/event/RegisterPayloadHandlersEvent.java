// Stand-in for NeoForge: hands each namespace its payload registrar.
package net.neoforged.neoforge.network.event;

import java.util.LinkedHashMap;
import java.util.Map;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class RegisterPayloadHandlersEvent extends Event {
    private final Map<String, PayloadRegistrar> registrars = new LinkedHashMap<>();

    public PayloadRegistrar registrar(String namespace) {
        return registrars.computeIfAbsent(namespace, PayloadRegistrar::new);
    }

    public Map<String, PayloadRegistrar> registrars() {
        return registrars;
    }
}
