// Stand-in for Vivecraft: the tracked hands at one moment.
package org.vivecraft.api.data;

import java.util.Map;
import net.minecraft.world.InteractionHand;

public class VRPose {
    private final Map<InteractionHand, VRBodyPartData> hands;

    public VRPose(Map<InteractionHand, VRBodyPartData> hands) {
        this.hands = hands;
    }

    public VRBodyPartData getHand(InteractionHand hand) {
        return hands.get(hand);
    }
}
