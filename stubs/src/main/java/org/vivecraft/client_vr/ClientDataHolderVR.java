// Stand-in for Vivecraft: the VR client's data holder; null until Vivecraft has loaded.
package org.vivecraft.client_vr;

import org.vivecraft.client_vr.gameplay.VRPlayer;
import org.vivecraft.client_vr.provider.MCVR;
import org.vivecraft.client_vr.settings.VRSettings;

public class ClientDataHolderVR {
    private static ClientDataHolderVR instance;

    public final VRPlayer vrPlayer = new VRPlayer();
    public final VRSettings vrSettings = new VRSettings();
    public final MCVR vr = new MCVR();

    public static ClientDataHolderVR getInstance() {
        return instance;
    }

    public static void init() {
        instance = new ClientDataHolderVR();
    }
}
