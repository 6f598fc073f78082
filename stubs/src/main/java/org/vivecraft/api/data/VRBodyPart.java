// Stand-in for Vivecraft: tracked body parts.
package org.vivecraft.api.data;

import net.minecraft.world.InteractionHand;

/**
 * Only MAIN_HAND and OFF_HAND come from a hand; HEAD never does.
 */
public enum VRBodyPart {
    MAIN_HAND, OFF_HAND, HEAD;

    public static VRBodyPart fromInteractionHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? MAIN_HAND : OFF_HAND;
    }
}
