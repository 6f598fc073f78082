/*
 * Holds a shaft's rotation angle in degrees and its rotation speed, and sends both as two floats
 * in a fixed order. addRotation advances the angle and wraps it back into the 0 to 360 range. The
 * plain setters store their values without any wrapping.
 */
package com.sylebex.handler;

import com.hammy275.immersivemc.api.common.immersive.NetworkStorage;

import net.minecraft.network.RegistryFriendlyByteBuf;

public class ShaftNetworkStorage implements NetworkStorage {

    private float rotationAngle = 0;
    private float rotationSpeed = 0;

    public float getRotationAngle() {
        return rotationAngle;
    }

    public void setRotationAngle(float rotationAngle) {
        this.rotationAngle = rotationAngle;
    }

    public float getRotationSpeed() {
        return rotationSpeed;
    }

    public void setRotationSpeed(float rotationSpeed) {
        this.rotationSpeed = rotationSpeed;
    }

    /**
     * Applies a single wrap only, so the result lands in the 0 to 360 range only while angle plus
     * delta stays between -360 and 720. For example, 350 + 20 gives 10, and 5 + (-15) gives 350.
     */
    public void addRotation(float delta) {
        rotationAngle += delta;
        // Keep angle in 0-360 range
        if (rotationAngle < 0) {
            rotationAngle += 360;
        }
        if (rotationAngle >= 360) {
            rotationAngle -= 360;
        }
    }

    @Override
    public void encode(RegistryFriendlyByteBuf buf) {
        // Writes the angle first and the speed second, and decode must read them back in that same
        // order.
        buf.writeFloat(rotationAngle);
        buf.writeFloat(rotationSpeed);
    }

    @Override
    public void decode(RegistryFriendlyByteBuf buf) {
        rotationAngle = buf.readFloat();
        rotationSpeed = buf.readFloat();
    }
}
