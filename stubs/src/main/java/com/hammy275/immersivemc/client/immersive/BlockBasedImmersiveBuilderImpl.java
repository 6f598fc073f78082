// Stand-in for ImmersiveMC: the builder behind BlockBasedImmersiveBuilder; its built immersive
// reads the air-check offsets through it.
package com.hammy275.immersivemc.client.immersive;

import com.hammy275.immersivemc.api.client.ImmersiveConfigScreenInfo;
import com.hammy275.immersivemc.api.client.immersive.BlockBasedImmersiveBuilder;
import com.hammy275.immersivemc.api.client.immersive.BuiltBlockBasedImmersive;
import com.hammy275.immersivemc.api.client.immersive.BuiltImmersiveInfo;
import com.hammy275.immersivemc.api.client.immersive.HitboxPositioningMode;
import com.hammy275.immersivemc.api.client.immersive.RelativeHitboxInfo;
import com.hammy275.immersivemc.api.common.immersive.BlockBasedImmersiveHandler;
import com.hammy275.immersivemc.api.common.immersive.NetworkStorage;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Vec3i;

public class BlockBasedImmersiveBuilderImpl<E, I, S extends NetworkStorage> implements BlockBasedImmersiveBuilder<S> {
    final BlockBasedImmersiveHandler<S> handler;
    final List<RelativeHitboxInfo> hitboxes = new ArrayList<>();
    HitboxPositioningMode positioningMode = HitboxPositioningMode.TOP_LITERAL;
    HitboxInteractHandler interactHandler;
    boolean noDrag;
    boolean vrOnly;
    ImmersiveConfigScreenInfo configScreenInfo;
    private List<Vec3i> airCheckPositionOffsets = List.of(new Vec3i(0, 1, 0));

    public BlockBasedImmersiveBuilderImpl(BlockBasedImmersiveHandler<S> handler) {
        this.handler = handler;
    }

    List<Vec3i> airCheckPositionOffsets() {
        return airCheckPositionOffsets;
    }

    public BlockBasedImmersiveBuilder<S> addHitbox(RelativeHitboxInfo hitbox) {
        hitboxes.add(hitbox);
        return this;
    }

    public BlockBasedImmersiveBuilder<S> setPositioningMode(HitboxPositioningMode mode) {
        positioningMode = mode;
        return this;
    }

    public BlockBasedImmersiveBuilder<S> setHitboxInteractHandler(HitboxInteractHandler handler) {
        interactHandler = handler;
        return this;
    }

    public BlockBasedImmersiveBuilder<S> setNoDragHitbox() {
        noDrag = true;
        return this;
    }

    public BlockBasedImmersiveBuilder<S> setConfigScreenInfo(ImmersiveConfigScreenInfo info) {
        configScreenInfo = info;
        return this;
    }

    public BlockBasedImmersiveBuilder<S> setVROnly(boolean vrOnly) {
        this.vrOnly = vrOnly;
        return this;
    }

    public BuiltBlockBasedImmersive<Object, BuiltImmersiveInfo, S> build() {
        return new BuiltBlockBasedImmersiveImpl<>(new BlockBasedImmersiveBuilderImpl<Object, BuiltImmersiveInfo, S>(handler).copyFrom(this));
    }

    private BlockBasedImmersiveBuilderImpl<E, I, S> copyFrom(BlockBasedImmersiveBuilderImpl<?, ?, S> other) {
        hitboxes.addAll(other.hitboxes);
        positioningMode = other.positioningMode;
        interactHandler = other.interactHandler;
        noDrag = other.noDrag;
        vrOnly = other.vrOnly;
        configScreenInfo = other.configScreenInfo;
        airCheckPositionOffsets = other.airCheckPositionOffsets;
        return this;
    }
}
