// Stand-in for Minecraft: an entity with an id and a position.
package net.minecraft.world.entity;

import net.minecraft.world.phys.Vec3;

public class Entity {
    private static int nextId = 1;
    private final int id = nextId++;
    private Vec3 position = Vec3.ZERO;
    private boolean removed;

    public int getId() { return id; }
    public Vec3 position() { return position; }
    public void setPos(Vec3 position) { this.position = position; }
    public boolean isRemoved() { return removed; }
    public void discard() { removed = true; }
}
