/*
 * Mixin on Create's ControlsRenderer that lets the two lever angles drawn for train controls come
 * from TrainControlsInteractModule instead of the values Create passes to render. Each handler
 * runs at the head of render and asks the shared singleton for its visual value. It swaps that
 * value in only when one is set, so with no value both levers render as Create computed them.
 */
package com.sylebex.mixin;

import com.sylebex.client.TrainControlsInteractModule;
import com.simibubi.create.content.contraptions.actors.trainControls.ControlsRenderer;
import com.simibubi.create.content.contraptions.behaviour.MovementContext;
import com.simibubi.create.content.contraptions.render.ContraptionMatrices;
import com.simibubi.create.foundation.virtualWorld.VirtualRenderWorld;

import net.minecraft.client.renderer.MultiBufferSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Подменяет значения поворота рычагов в ControlsRenderer на значения
 * из {@link TrainControlsInteractModule}, если они заданы.
 */
@Mixin(value = ControlsRenderer.class, remap = false)
public class ControlsRendererMixin {

    /**
     * With argsOnly, ordinal = 1 picks the second float argument of render, firstLever
     * (equipAnimation is ordinal 0). The trailing parameters mirror the target signature and are
     * only captured, not changed.
     */
    @ModifyVariable(method = "render", at = @At("HEAD"), argsOnly = true, ordinal = 1)
    private static float sylebex$throttleFromHand(float throttle, MovementContext context,
            VirtualRenderWorld renderWorld, ContraptionMatrices matrices, MultiBufferSource buffer,
            float equipAnimation, float firstLever, float secondLever) {
        Float visual = TrainControlsInteractModule.INSTANCE.throttleVisual();
        // A null Float means the module has no override; the boxed value is unboxed only when it
        // is present.
        return visual != null ? visual : throttle;
    }

    /**
     * Same pattern with ordinal = 2, the third float argument secondLever, fed from
     * steeringVisual.
     */
    @ModifyVariable(method = "render", at = @At("HEAD"), argsOnly = true, ordinal = 2)
    private static float sylebex$steeringFromHand(float steering, MovementContext context,
            VirtualRenderWorld renderWorld, ContraptionMatrices matrices, MultiBufferSource buffer,
            float equipAnimation, float firstLever, float secondLever) {
        Float visual = TrainControlsInteractModule.INSTANCE.steeringVisual();
        return visual != null ? visual : steering;
    }
}
