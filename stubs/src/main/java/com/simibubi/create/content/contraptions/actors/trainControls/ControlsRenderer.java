// Stand-in for Create: the train controls' renderer; the lever angles that it was last given are kept,
// as nothing is drawn here.
package com.simibubi.create.content.contraptions.actors.trainControls;

import com.simibubi.create.content.contraptions.behaviour.MovementContext;
import com.simibubi.create.content.contraptions.render.ContraptionMatrices;
import com.simibubi.create.foundation.virtualWorld.VirtualRenderWorld;
import net.minecraft.client.renderer.MultiBufferSource;

public class ControlsRenderer {
    public static float renderedThrottle;
    public static float renderedSteering;

    public static void render(MovementContext context, VirtualRenderWorld renderWorld, ContraptionMatrices matrices,
            MultiBufferSource buffer, float equipAnimation, float firstLever, float secondLever) {
        renderedThrottle = firstLever;
        renderedSteering = secondLever;
    }
}
