// Stand-in for Vivecraft: a module that a VR hand can grab with the grip and hold.
package org.vivecraft.api.client;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.Vec3;

public interface HeldInteractModule {
    ResourceLocation getId();

    boolean isActive(LocalPlayer player, InteractionHand hand, Vec3 handPos);

    boolean onPress(LocalPlayer player, InteractionHand hand);

    boolean onHoldTick(LocalPlayer player, InteractionHand hand);

    void onRelease(LocalPlayer player, InteractionHand hand);

    void reset(LocalPlayer player, InteractionHand hand);
}
