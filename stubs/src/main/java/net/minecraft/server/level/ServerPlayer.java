// Stand-in for Minecraft: the integrated server's player.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    public ServerPlayer(Level level, Body body) {
        super(level, body);
    }
}
