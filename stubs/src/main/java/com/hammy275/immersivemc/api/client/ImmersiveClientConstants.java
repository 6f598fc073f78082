// Stand-in for ImmersiveMC: client timing constants.
package com.hammy275.immersivemc.api.client;

public class ImmersiveClientConstants {
    private static final ImmersiveClientConstants INSTANCE = new ImmersiveClientConstants();

    public static ImmersiveClientConstants instance() {
        return INSTANCE;
    }

    /** Ticks a hand waits after an interaction before the next one. */
    public int defaultCooldown() {
        return 8;
    }
}
