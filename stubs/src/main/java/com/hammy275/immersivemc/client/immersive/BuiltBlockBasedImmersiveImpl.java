// Stand-in for ImmersiveMC: a built block-based immersive: where it applies, its hitboxes, and a
// hand's click on them.
package com.hammy275.immersivemc.client.immersive;

import com.hammy275.immersivemc.api.client.ImmersiveConfigScreenInfo;
import com.hammy275.immersivemc.api.client.immersive.BuiltBlockBasedImmersive;
import com.hammy275.immersivemc.api.client.immersive.BuiltImmersiveInfo;
import com.hammy275.immersivemc.api.client.immersive.RelativeHitboxInfo;
import com.hammy275.immersivemc.api.common.immersive.BlockBasedImmersiveHandler;
import com.hammy275.immersivemc.api.common.immersive.NetworkStorage;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class BuiltBlockBasedImmersiveImpl<S extends NetworkStorage> implements BuiltBlockBasedImmersive<Object, BuiltImmersiveInfo, S> {
    private final BlockBasedImmersiveBuilderImpl<Object, BuiltImmersiveInfo, S> builder;

    public BuiltBlockBasedImmersiveImpl(BlockBasedImmersiveBuilderImpl<Object, BuiltImmersiveInfo, S> builder) {
        this.builder = builder;
    }

    public BlockBasedImmersiveHandler<S> getHandler() { return builder.handler; }
    public ImmersiveConfigScreenInfo getConfigScreenInfo() { return builder.configScreenInfo; }
    public List<Vec3i> airCheckPositionOffsets() { return builder.airCheckPositionOffsets(); }
    public boolean isVROnly() { return builder.vrOnly; }

    public boolean appliesTo(BlockPos pos, Level level) {
        if (!builder.handler.isValidBlock(pos, level)) return false;
        for (Vec3i o : airCheckPositionOffsets()) {
            if (!level.getBlockState(pos.offset(o.getX(), o.getY(), o.getZ())).isAir()) return false;
        }
        return true;
    }

    /** Centre of an input hitbox: the top face's centre plus the hitbox's offset. */
    public Vec3 hitboxCenter(RelativeHitboxInfo hitbox, BlockPos pos) {
        return Vec3.atCenterOf(pos).add(0, 0.5, 0).add(hitbox.offset().apply(new BuiltImmersiveInfo(pos)));
    }

    public List<RelativeHitboxInfo> hitboxes() {
        return builder.hitboxes;
    }

    /** A click of the hand at handPos: the cooldown that the interact handler answers, or -1 on a miss. */
    public int click(BlockPos pos, Player player, InteractionHand hand, Vec3 handPos, boolean modifierPressed) {
        for (int slot = 0; slot < builder.hitboxes.size(); slot++) {
            RelativeHitboxInfo hitbox = builder.hitboxes.get(slot);
            if (!hitbox.input()) continue;
            Vec3 d = handPos.subtract(hitboxCenter(hitbox, pos));
            Vec3 size = hitbox.size();
            if (Math.abs(d.x) <= size.x / 2 && Math.abs(d.y) <= size.y / 2 && Math.abs(d.z) <= size.z / 2) {
                return builder.interactHandler.apply(new BuiltImmersiveInfo(pos), player, slot, hand, modifierPressed);
            }
        }
        return -1;
    }
}
