// Stand-in for Minecraft: a player; the client's and the server's player of one person share a Body.
package net.minecraft.world.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Player {
    public static final class Body {
        Vec3 position = Vec3.ZERO;
        boolean creative;
        boolean shiftKeyDown;
        final Inventory inventory = new Inventory();
    }

    private final Body body;
    private final Level level;

    protected Player(Level level, Body body) {
        this.level = level;
        this.body = body;
    }

    public Level level() { return level; }
    public Vec3 position() { return body.position; }
    public void setPos(Vec3 position) { body.position = position; }
    public BlockPos blockPosition() { return BlockPos.containing(body.position); }
    public double distanceToSqr(Vec3 v) { return body.position.distanceToSqr(v); }
    public boolean isCreative() { return body.creative; }
    public void setCreative(boolean creative) { body.creative = creative; }
    public boolean isShiftKeyDown() { return body.shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { body.shiftKeyDown = down; }
    public Inventory getInventory() { return body.inventory; }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? body.inventory.items[0] : body.inventory.offhand;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) body.inventory.items[0] = stack;
        else body.inventory.offhand = stack;
    }

    public Object drop(ItemStack stack, boolean throwRandomly) {
        body.inventory.dropped.add(stack);
        return null;
    }
}
