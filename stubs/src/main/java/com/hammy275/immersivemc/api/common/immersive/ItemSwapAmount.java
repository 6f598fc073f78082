// Stand-in for ImmersiveMC: how much of the hand's stack a swap moves; the modifier moves one.
package com.hammy275.immersivemc.api.common.immersive;

public enum ItemSwapAmount {
    ALL, ONE;

    public static ItemSwapAmount of(boolean modifierPressed) {
        return modifierPressed ? ONE : ALL;
    }
}
