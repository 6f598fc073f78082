/*
 * Checks what loading the mod registers and in what order. This covers five play-to-server
 * payloads under the sylebex namespace, six server handlers and six client immersives in matching
 * order, and four Vivecraft interact modules. A second test loads the mod as a dedicated server
 * and checks that the same payloads are registered there.
 */
package com.sylebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.hammy275.immersivemc.api.client.ImmersiveMCClientRegistration;
import com.hammy275.immersivemc.api.client.immersive.BuiltBlockBasedImmersive;
import com.hammy275.immersivemc.api.common.ImmersiveMCRegistration;
import java.util.List;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import org.junit.jupiter.api.Test;
import org.vivecraft.api.client.VRClientAPI;

class LoadingTest {
    /**
     * Shared by both tests, and compared as ordered lists, so registration order matters as much
     * as the ids.
     */
    private static final List<String> PAYLOADS = List.of("sylebex:rotate_shaft", "sylebex:hand_crank",
            "sylebex:valve_handle_turn", "sylebex:valve_handle_activate", "sylebex:analog_lever_set");

    @Test
    void loadingRegistersPayloadsImmersivesAndModules() {
        ModLoader.load(SyleBex.class);

        // Only the play-to-server entries of the "sylebex" registrar are read, so payloads of
        // other namespaces do not count.
        List<PayloadRegistrar.Entry<?>> payloads = ModLoader.payloads().registrar("sylebex").playToServer();
        assertEquals(PAYLOADS, payloads.stream().map(e -> e.type().id().toString()).toList());
        payloads.forEach(e -> {
            assertNotNull(e.codec());
            assertNotNull(e.handler());
        });

        assertEquals(List.of("sylebex:shaft_handler", "sylebex:hand_crank_handler", "sylebex:valve_handle_handler",
                "sylebex:analog_lever_handler", "sylebex:depot_handler", "sylebex:blaze_burner_handler"),
                ImmersiveMCRegistration.instance().handlers().stream().map(h -> h.getID().toString()).toList());

        List<BuiltBlockBasedImmersive<?, ?, ?>> immersives = ImmersiveMCClientRegistration.instance().immersives();
        assertEquals(List.of("sylebex.shaft", "sylebex.hand_crank", "sylebex.valve_handle", "sylebex.analog_lever",
                "sylebex.depot", "sylebex.blaze_burner"),
                immersives.stream().map(i -> i.getConfigScreenInfo().id()).toList());
        // Only the hand crank, valve handle and analog lever have no air-check offsets; the shaft,
        // depot and blaze burner do, which is why a block above the depot turns it off in
        // ItemImmersiveTest.
        assertEquals(List.of(false, true, true, true, false, false),
                immersives.stream().map(i -> i.airCheckPositionOffsets().isEmpty()).toList());
        // Pairs by index, so the handler list and the immersive list must be registered in the
        // same order.
        for (int i = 0; i < immersives.size(); i++) {
            assertEquals(ImmersiveMCRegistration.instance().handlers().get(i), immersives.get(i).getHandler());
        }

        // Train controls get an interact module but no immersive or handler, so this list has four
        // entries where the others have six.
        assertEquals(List.of("sylebex:hand_crank", "sylebex:valve_handle", "sylebex:analog_lever", "sylebex:train_controls"),
                VRClientAPI.instance().interactModules().stream().map(m -> m.getId().toString()).toList());
    }

    @Test
    void aDedicatedServerWithoutClientClassesLoadsTheModAndItsPayloads() throws Exception {
        // The filter drops payload ids of other namespaces, leaving only the mod's own to compare
        // in order.
        List<String> payloads = ModLoader.loadDedicatedServer(SyleBex.class);
        assertEquals(PAYLOADS, payloads.stream().filter(id -> id.startsWith("sylebex:")).toList());
    }
}
