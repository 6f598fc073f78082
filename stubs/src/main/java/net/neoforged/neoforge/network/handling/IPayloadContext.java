// Stand-in for NeoForge: what a payload handler knows of where the payload came from.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** Runs the task on the server thread; the integrated server stand-in runs it at once. */
    void enqueueWork(Runnable task);

    Player player();
}
