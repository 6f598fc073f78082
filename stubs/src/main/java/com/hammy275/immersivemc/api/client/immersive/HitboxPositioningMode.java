// Stand-in for ImmersiveMC: where hitbox offsets are measured from.
package com.hammy275.immersivemc.api.client.immersive;

public enum HitboxPositioningMode {
    /** From the centre of the block's top face, with no rotation. */
    TOP_LITERAL
}
