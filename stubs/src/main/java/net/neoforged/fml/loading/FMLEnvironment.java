// Stand-in for NeoForge: the side this process runs, a client unless the game's client classes are
// missing, as on a dedicated server.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    public static final Dist dist = hasClient() ? Dist.CLIENT : Dist.DEDICATED_SERVER;

    private FMLEnvironment() {
    }

    private static boolean hasClient() {
        try {
            Class.forName("net.minecraft.client.Minecraft", false, FMLEnvironment.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
