// Stand-in for Create: a contraption entity that faces a yaw, such as a train carriage.
package com.simibubi.create.content.contraptions;

public class OrientedContraptionEntity extends AbstractContraptionEntity {
    public float yaw;

    @Override
    protected float yawDegrees() {
        return yaw;
    }
}
