// Stand-in for Minecraft: one world's blocks, block entities and entities, seen by the server's
// Level and by the client's Level over the same store.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Level implements BlockGetter {
    /** Chunks within this many blocks of the origin, horizontally, are loaded. */
    private static final int LOADED_RADIUS = 256;

    public record PlayedSound(BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    private static final class Store {
        final Map<BlockPos, BlockState> blocks = new HashMap<>();
        final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
        final Set<BlockPos> unloaded = new HashSet<>();
        final Map<BlockPos, Integer> protectedAreas = new HashMap<>();
        final Map<Integer, Entity> entities = new HashMap<>();
        final List<PlayedSound> sounds = new ArrayList<>();
        final Random random = new Random(0);
        Level server;
        long gameTime;
    }

    private final Store store;
    private final boolean clientSide;

    /** The server's level of a new world. */
    public Level() {
        store = new Store();
        store.server = this;
        clientSide = false;
    }

    /** The client's level, over the same world as the server's. */
    public Level(Level server) {
        store = server.store;
        clientSide = true;
    }

    public boolean isClientSide() { return clientSide; }
    public long getGameTime() { return store.gameTime; }
    public Random getRandom() { return store.random; }
    public List<PlayedSound> sounds() { return store.sounds; }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return store.blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return store.blockEntities.get(pos);
    }

    /** Places a state; a new block type gets a new block entity, the same type keeps its own. */
    public boolean setBlock(BlockPos pos, BlockState state) {
        BlockState old = getBlockState(pos);
        store.blocks.put(pos, state);
        BlockEntity be = store.blockEntities.get(pos);
        if (be != null && old.getBlock() == state.getBlock()) {
            be.setBlockState(state);
            return true;
        }
        store.blockEntities.remove(pos);
        be = state.getBlock().newBlockEntity(pos, state);
        if (be != null) {
            be.setLevel(store.server);
            store.blockEntities.put(pos, be);
        }
        return true;
    }

    public boolean isLoaded(BlockPos pos) {
        return Math.abs(pos.getX()) <= LOADED_RADIUS && Math.abs(pos.getZ()) <= LOADED_RADIUS
                && !store.unloaded.contains(pos);
    }

    public void unload(BlockPos pos) {
        store.unloaded.add(pos);
    }

    /** Players may use no block within radius of center, horizontally, as around a protected spawn. */
    public void protect(BlockPos center, int radius) {
        store.protectedAreas.put(center, radius);
    }

    public boolean mayInteract(Player player, BlockPos pos) {
        return store.protectedAreas.entrySet().stream().noneMatch(area -> Math.max(
                Math.abs(pos.getX() - area.getKey().getX()), Math.abs(pos.getZ() - area.getKey().getZ())) <= area.getValue());
    }

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        store.sounds.add(new PlayedSound(pos, sound, source, volume, pitch));
    }

    public void addFreshEntity(Entity entity) {
        store.entities.put(entity.getId(), entity);
    }

    public Entity getEntity(int id) {
        return store.entities.get(id);
    }

    /** One server tick: the game time advances and every block entity ticks. */
    public void tickServer() {
        store.gameTime++;
        new ArrayList<>(store.blockEntities.values()).forEach(BlockEntity::tick);
    }
}
