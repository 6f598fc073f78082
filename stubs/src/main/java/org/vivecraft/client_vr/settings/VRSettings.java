// Stand-in for Vivecraft: the VR settings the mod reads and turns.
package org.vivecraft.client_vr.settings;

public class VRSettings {
    public boolean vehicleRotation = true;
    public float worldRotation;
}
