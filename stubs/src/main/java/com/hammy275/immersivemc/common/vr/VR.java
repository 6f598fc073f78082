// Stand-in for ImmersiveMC: its handle on Vivecraft's client API.
package com.hammy275.immersivemc.common.vr;

import org.vivecraft.api.client.VRClientAPI;

public final class VR {
    public static final VRClientAPI ClientAPI = VRClientAPI.instance();

    private VR() {
    }
}
