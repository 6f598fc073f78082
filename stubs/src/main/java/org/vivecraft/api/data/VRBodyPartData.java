// Stand-in for Vivecraft: where a tracked body part is.
package org.vivecraft.api.data;

import net.minecraft.world.phys.Vec3;

public class VRBodyPartData {
    private final Vec3 pos;

    public VRBodyPartData(Vec3 pos) {
        this.pos = pos;
    }

    public Vec3 getPos() {
        return pos;
    }
}
