// Stand-in for Minecraft: the render frame's progress between two ticks.
package net.minecraft.client;

public class DeltaTracker {
    private float partialTick = 1.0f;

    /**
     * runsNormally is ignored here; the game returns the paused partial tick when it is false.
     */
    public float getGameTimeDeltaPartialTick(boolean runsNormally) {
        return partialTick;
    }

    public void setPartialTick(float partialTick) {
        this.partialTick = partialTick;
    }
}
