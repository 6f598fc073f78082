// Stand-in for Vivecraft's client API: the tracked hands (set by the host), haptic pulses
// (recorded), the interact modules, and the per-tick loop that drives the held modules.
package org.vivecraft.api.client;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.Vec3;
import org.vivecraft.api.data.VRBodyPart;
import org.vivecraft.api.data.VRBodyPartData;
import org.vivecraft.api.data.VRPose;

public class VRClientAPI {
    private static final VRClientAPI INSTANCE = new VRClientAPI();

    public interface ClientRegistrationEvent {
        void registerInteractModules(HeldInteractModule... modules);
    }

    public record HapticPulse(VRBodyPart part, float duration) {
    }

    private final List<Consumer<ClientRegistrationEvent>> registrationHandlers = new ArrayList<>();
    private final List<HeldInteractModule> modules = new ArrayList<>();
    private final List<HapticPulse> pulses = new ArrayList<>();
    private final Map<InteractionHand, VRBodyPartData> hands = new EnumMap<>(InteractionHand.class);
    private final EnumSet<InteractionHand> gripDown = EnumSet.noneOf(InteractionHand.class);
    private final EnumSet<InteractionHand> gripWasDown = EnumSet.noneOf(InteractionHand.class);
    private final Map<InteractionHand, HeldInteractModule> holding = new EnumMap<>(InteractionHand.class);
    private final EnumSet<InteractionHand> triggerPressed = EnumSet.noneOf(InteractionHand.class);
    private boolean inVR;

    public static VRClientAPI instance() {
        return INSTANCE;
    }

    public void addClientRegistrationHandler(Consumer<ClientRegistrationEvent> handler) {
        registrationHandlers.add(handler);
    }

    /** Null while the player is not in VR. */
    public VRPose getPreTickWorldPose() {
        return inVR ? new VRPose(Map.copyOf(hands)) : null;
    }

    /**
     * The pulse is only recorded here, unlike Vivecraft, which vibrates the controller.
     */
    public void triggerHapticPulse(VRBodyPart part, float duration) {
        pulses.add(new HapticPulse(part, duration));
    }

    public List<HapticPulse> hapticPulses() { return pulses; }
    public List<HeldInteractModule> interactModules() { return modules; }
    public void setInVR(boolean inVR) { this.inVR = inVR; }
    public void setHand(InteractionHand hand, Vec3 pos) { hands.put(hand, new VRBodyPartData(pos)); }

    public void setGrip(InteractionHand hand, boolean down) {
        if (down) gripDown.add(hand);
        else gripDown.remove(hand);
    }

    /** The hand's trigger was pressed; the next reader of it takes the press. */
    public void pressTrigger(InteractionHand hand) {
        triggerPressed.add(hand);
    }

    public boolean consumeTrigger(InteractionHand hand) {
        return triggerPressed.remove(hand);
    }

    public void fireClientRegistration() {
        registrationHandlers.forEach(h -> h.accept(list -> modules.addAll(List.of(list))));
    }

    /**
     * Per hand: when the grip goes down, the first module active at the hand gets onPress and, if
     * it takes the hand, onHoldTick on each later tick until it answers false or the grip goes up.
     */
    public void tickModules(LocalPlayer player) {
        if (player == null || !inVR) return;
        for (InteractionHand hand : InteractionHand.values()) {
            HeldInteractModule held = holding.get(hand);
            boolean down = gripDown.contains(hand);
            if (held != null && !down) {
                holding.remove(hand);
                held.onRelease(player, hand);
            } else if (held != null) {
                if (!held.onHoldTick(player, hand)) holding.remove(hand);
            } else if (down && !gripWasDown.contains(hand) && hands.containsKey(hand)) {
                for (HeldInteractModule module : modules) {
                    if (module.isActive(player, hand, hands.get(hand).getPos())) {
                        if (module.onPress(player, hand)) holding.put(hand, module);
                        break;
                    }
                }
            }
        }
        gripWasDown.clear();
        gripWasDown.addAll(gripDown);
    }

    /** The player left the world: every module forgets both hands, and no button stays pressed. */
    public void resetModules(LocalPlayer player) {
        holding.clear();
        gripDown.clear();
        gripWasDown.clear();
        triggerPressed.clear();
        for (HeldInteractModule module : modules) {
            for (InteractionHand hand : InteractionHand.values()) module.reset(player, hand);
        }
    }
}
