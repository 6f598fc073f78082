// Stand-in for Minecraft: the client's player.
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {
    public LocalPlayer(Level level, Body body) {
        super(level, body);
    }
}
