// Stand-in for Minecraft: the integrated server's player.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    public ServerPlayer(Level level, Body body) {
        super(level, body);
    }

    public boolean mayInteract(Level level, BlockPos pos) {
        return level.mayInteract(this, pos);
    }
}
