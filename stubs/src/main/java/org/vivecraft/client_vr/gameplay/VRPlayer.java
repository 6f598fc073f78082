// Stand-in for Vivecraft: the VR player's rotation helper.
package org.vivecraft.client_vr.gameplay;

public class VRPlayer {
    /** b - a, wrapped to (-180, 180]. */
    public float rotDiff_Degrees(float a, float b) {
        float d = (b - a) % 360f;
        if (d > 180f) d -= 360f;
        if (d <= -180f) d += 360f;
        return d;
    }
}
