// Stand-in for ImmersiveMC: a hitbox at an offset (fixed or computed per block) with a size.
package com.hammy275.immersivemc.api.client.immersive;

import java.util.function.Function;
import net.minecraft.world.phys.Vec3;

public record RelativeHitboxInfo(Function<BuiltImmersiveInfo, Vec3> offset, Vec3 size, boolean input) {
}
