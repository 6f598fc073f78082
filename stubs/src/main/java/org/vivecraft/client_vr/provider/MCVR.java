// Stand-in for Vivecraft: the VR runtime's seated rotation.
package org.vivecraft.client_vr.provider;

public class MCVR {
    public float seatedRot;
}
