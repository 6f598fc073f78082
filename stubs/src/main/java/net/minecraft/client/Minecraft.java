// Stand-in for Minecraft: the client with its integrated server, one world at a time, ticked by
// the host. Mods hook in through NeoForge's event bus, as in the game.
package net.minecraft.client;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public Level level;
    public LocalPlayer player;
    private Level serverLevel;
    private ServerPlayer serverPlayer;
    private final DeltaTracker timer = new DeltaTracker();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public DeltaTracker getTimer() { return timer; }
    public Level getServerLevel() { return serverLevel; }
    public ServerPlayer getServerPlayer() { return serverPlayer; }

    /** Leaves the open world, if any, and joins a new empty one with the player at the origin. */
    public void joinWorld() {
        leaveWorld();
        serverLevel = new Level();
        level = new Level(serverLevel);
        Player.Body body = new Player.Body();
        serverPlayer = new ServerPlayer(serverLevel, body);
        player = new LocalPlayer(level, body);
    }

    /** Logs out, then ticks once in the menu, with no world, as the client keeps ticking. */
    public void leaveWorld() {
        if (player == null) return;
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(player));
        level = null;
        player = null;
        serverLevel = null;
        serverPlayer = null;
        tick();
    }

    /** One game tick: the server's, then the client's. */
    public void tick() {
        // Here the server ticks inline before the client, unlike the game, where the integrated
        // server ticks on its own thread.
        if (serverLevel != null) serverLevel.tickServer();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) tick();
    }
}
