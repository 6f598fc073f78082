// Stand-in for ImmersiveMC: builds a RelativeHitboxInfo.
package com.hammy275.immersivemc.api.client.immersive;

import java.util.function.Function;
import net.minecraft.world.phys.Vec3;

public class RelativeHitboxInfoBuilder {
    private final Function<BuiltImmersiveInfo, Vec3> offset;
    private final Vec3 size;
    private boolean input;

    private RelativeHitboxInfoBuilder(Function<BuiltImmersiveInfo, Vec3> offset, Vec3 size) {
        this.offset = offset;
        this.size = size;
    }

    public static RelativeHitboxInfoBuilder create(Function<BuiltImmersiveInfo, Vec3> offset, double size) {
        return create(offset, size, size, size);
    }

    public static RelativeHitboxInfoBuilder create(Function<BuiltImmersiveInfo, Vec3> offset, double x, double y, double z) {
        return new RelativeHitboxInfoBuilder(offset, new Vec3(x, y, z));
    }

    public static RelativeHitboxInfoBuilder create(Vec3 offset, double size) {
        return create(info -> offset, size);
    }

    public static RelativeHitboxInfoBuilder create(Vec3 offset, double x, double y, double z) {
        return create(info -> offset, x, y, z);
    }

    public RelativeHitboxInfoBuilder isInput(boolean input) {
        this.input = input;
        return this;
    }

    public RelativeHitboxInfo build() {
        return new RelativeHitboxInfo(offset, size, input);
    }
}
