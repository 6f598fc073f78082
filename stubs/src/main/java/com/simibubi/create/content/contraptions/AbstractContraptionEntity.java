// Stand-in for Create: an entity carrying a contraption. Local coordinates have their origin at
// the entity's position, turned by its yaw; it does not move between ticks, so partialTicks
// changes nothing here.
package com.simibubi.create.content.contraptions;

import java.util.Set;
import java.util.TreeSet;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class AbstractContraptionEntity extends Entity {
    private final Contraption contraption = new Contraption();
    /** Control keys that a driver holds down, as the server last heard. */
    public final Set<Integer> heldControls = new TreeSet<>();

    public Contraption getContraption() {
        return contraption;
    }

    protected float yawDegrees() {
        return 0f;
    }

    public Vec3 toLocalVector(Vec3 worldPos, float partialTicks) {
        return worldPos.subtract(position()).yRot(yawDegrees() * Mth.DEG_TO_RAD);
    }

    public Vec3 toGlobalVector(Vec3 localPos, float partialTicks) {
        return localPos.yRot(-yawDegrees() * Mth.DEG_TO_RAD).add(position());
    }
}
