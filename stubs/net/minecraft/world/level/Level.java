// Stand-in for net.minecraft.world.level.Level: a flat world (stone for -64<=y<=-1) with set blocks in a map, straight-line light, time, weather and entity storage.
package net.minecraft.world.level;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.ServerLevelData;
import net.minecraft.world.level.storage.WorldData;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;

public abstract class Level implements LevelReader {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(ResourceLocation.withDefaultNamespace("dimension"), ResourceLocation.withDefaultNamespace("overworld"));
    public static final int MIN_Y = -64, MAX_Y = 320;

    public final boolean isClientSide;
    protected final RandomSource random;
    protected final WorldData worldData;
    private final ResourceKey<Level> dimension;
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final Map<Long, Integer> columnTop = new HashMap<>();
    private final Set<Long> emitters = new HashSet<>();
    private final Map<Integer, long[]> destroyProgress = new HashMap<>();
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final Map<UUID, Entity> byUuid = new HashMap<>();
    private final List<Player> players = new ArrayList<>();
    private final Deque<PlayedSound> sounds = new ArrayDeque<>();
    private Holder<Biome> biome = Biomes.holder(Biomes.PLAINS);
    private DamageSources damageSources;

    public record PlayedSound(SoundEvent sound, double x, double y, double z, float volume, float pitch, long gameTime) {}

    protected Level(ResourceKey<Level> dimension, WorldData worldData, boolean isClientSide) {
        this.dimension = dimension;
        this.worldData = worldData;
        this.isClientSide = isClientSide;
        // One fixed world seed per dimension: a level, and through it every entity, replays the same way.
        this.random = RandomSource.create(dimension.location().hashCode());
    }

    // ---- blocks ----
    private static long column(int x, int z) { return ((long) x << 32) ^ (z & 0xFFFFFFFFL); }
    private static BlockState defaultState(int y) { return y >= MIN_Y && y <= -1 ? Blocks.STONE.defaultBlockState() : Blocks.AIR.defaultBlockState(); }
    /**
     * Build height is fixed at -64 to 319 for every dimension here, whereas the game takes it from
     * the dimension type.
     */
    public boolean isOutsideBuildHeight(BlockPos pos) { return pos.getY() < MIN_Y || pos.getY() >= MAX_Y; }

    @Override public BlockState getBlockState(BlockPos pos) {
        BlockState s = blocks.get(pos.asLong());
        return s != null ? s : defaultState(pos.getY());
    }

    /** Flags as in the game: bit 1 makes neighbours that can no longer stand there break. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos)) return false;
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        long key = pos.asLong();
        if (state == defaultState(pos.getY())) blocks.remove(key); else blocks.put(key, state);
        if (state.getLightEmission() > 0) emitters.add(key); else emitters.remove(key);
        if (!state.isAir()) columnTop.merge(column(pos.getX(), pos.getZ()), pos.getY(), Math::max);
        if (old.getBlock() != state.getBlock()) destroyProgress.values().removeIf(p -> p[0] == key);
        if ((flags & 1) != 0) {
            for (Direction d : Direction.values()) {
                BlockPos n = pos.relative(d);
                BlockState ns = getBlockState(n);
                if (!ns.isAir() && !ns.canSurvive(this, n)) destroyBlock(n, true);
            }
        }
        return true;
    }
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }
    public boolean removeBlock(BlockPos pos, boolean isMoving) { return setBlock(pos, getFluidState(pos).createLegacyBlock(), 3); }
    public boolean destroyBlock(BlockPos pos, boolean drop) { return destroyBlock(pos, drop, null); }

    /** Breaks the block (leaving its fluid, if any); with drop, its item falls at the block centre. */
    public boolean destroyBlock(BlockPos pos, boolean drop, @Nullable Entity breaker) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        // The game announces the break through a level event that also shows particles; here only
        // a sound is recorded.
        playSound(null, pos, state.getSoundType().getBreakSound(), SoundSource.BLOCKS, (state.getSoundType().getVolume() + 1.0F) / 2.0F, state.getSoundType().getPitch() * 0.8F);
        // Drops one stack from the state's getDrop, where the game rolls the block's loot table.
        if (drop && !isClientSide && getGameRules().getBoolean(GameRules.RULE_DOBLOCKDROPS)) {
            ItemStack stack = state.getDrop();
            if (!stack.isEmpty()) {
                ItemEntity item = new ItemEntity(this, pos.getX() + 0.5 + (random.nextDouble() - 0.5) * 0.5, pos.getY() + 0.25,
                        pos.getZ() + 0.5 + (random.nextDouble() - 0.5) * 0.5, stack);
                item.setPickUpDelay(10);
                addFreshEntity(item);
            }
        }
        return setBlock(pos, state.getFluidState().createLegacyBlock(), 3);
    }

    public void destroyBlockProgress(int breakerId, BlockPos pos, int stage) {
        if (stage < 0 || stage >= 10) destroyProgress.remove(breakerId);
        else destroyProgress.put(breakerId, new long[] { pos.asLong(), stage });
    }

    @Override public int getHeight(Heightmap.Types type, int x, int z) {
        int y = Math.max(columnTop.getOrDefault(column(x, z), -1), -1);
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (; y >= MIN_Y; y--) if (type.isOpaque(getBlockState(p.set(x, y, z)))) return y + 1;
        return MIN_Y;
    }
    @Override public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) { return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ()); }
    /**
     * Every position counts as loaded in this stub, unlike the game, where this depends on which
     * chunks are loaded.
     */
    @Override public boolean hasChunkAt(BlockPos pos) { return true; }
    @Override public boolean isLoaded(BlockPos pos) { return true; }

    /** [host] world-space collision boxes of the blocks around area that intersect it. */
    public List<AABB> collisionBoxes(AABB area) {
        List<AABB> out = new ArrayList<>();
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int x = Mth.floor(area.minX); x < Math.ceil(area.maxX); x++)
            for (int z = Mth.floor(area.minZ); z < Math.ceil(area.maxZ); z++)
                for (int y = Mth.floor(area.minY) - 1; y < Math.ceil(area.maxY); y++) {
                    BlockState s = getBlockState(p.set(x, y, z));
                    if (!s.blocksMotion()) continue;
                    for (AABB b : s.getCollisionShape(this, p).toAabbs()) {
                        AABB w = b.move(x, y, z);
                        if (w.intersects(area)) out.add(w);
                    }
                }
        return out;
    }
    public boolean noCollision(AABB box) { return collisionBoxes(box).isEmpty(); }
    public boolean noCollision(Entity entity) { return noCollision(entity.getBoundingBox()); }

    // ---- light and sky ----
    @Override public boolean canSeeSky(BlockPos pos) {
        int top = Math.max(columnTop.getOrDefault(column(pos.getX(), pos.getZ()), -1), -1);
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        // Any non-air block above, even glass, leaves or water, hides the sky here; the game lets
        // sky light through transparent blocks.
        for (int y = pos.getY() + 1; y <= top; y++) if (!getBlockState(p.set(pos.getX(), y, pos.getZ())).isAir()) return false;
        return true;
    }
    private int blockLight(BlockPos pos) {
        int best = 0;
        // Block light falls by one per block of Manhattan distance from each emitter and passes
        // through solid blocks, so a torch of 14 gives 11 three blocks away even behind a wall;
        // the game's light stops at opaque blocks.
        for (long e : emitters) {
            BlockPos ep = BlockPos.of(e);
            int dist = Math.abs(ep.getX() - pos.getX()) + Math.abs(ep.getY() - pos.getY()) + Math.abs(ep.getZ() - pos.getZ());
            if (dist < 15) best = Math.max(best, getBlockState(ep).getLightEmission() - dist);
        }
        return best;
    }
    /**
     * Sky light is only 15 or 0 in this stub; the game spreads it sideways and under overhangs.
     */
    @Override public int getBrightness(LightLayer layer, BlockPos pos) { return layer == LightLayer.SKY ? (canSeeSky(pos) ? 15 : 0) : blockLight(pos); }
    @Override public int getRawBrightness(BlockPos pos, int skyDarkening) {
        return Math.max(blockLight(pos), getBrightness(LightLayer.SKY, pos) - skyDarkening);
    }
    @Override public int getMaxLocalRawBrightness(BlockPos pos) { return getRawBrightness(pos, getSkyDarken()); }
    /**
     * Darkening jumps between 0 and 11 with the day time alone, ignoring the sun's angle and rain,
     * which the game blends in.
     */
    @Override public int getSkyDarken() { return isNight() ? 11 : 0; }

    // ---- time, weather, rules ----
    public ServerLevelData getLevelData() { return worldData.overworldData(); }
    public long getGameTime() { return getLevelData().getGameTime(); }
    public long getDayTime() { return getLevelData().getDayTime(); }
    public void setDayTime(long time) { getLevelData().setDayTime(time); }
    public boolean isNight() {
        long t = Math.floorMod(getDayTime(), 24000L);
        return t >= 13000L && t < 23000L;
    }
    public boolean isDay() { return !isNight(); }
    private float getMoonBrightness() { return new float[] { 1.0F, 0.75F, 0.5F, 0.25F, 0.0F, 0.25F, 0.5F, 0.75F }[(int) Math.floorMod(getDayTime() / 24000L, 8L)]; }
    public boolean isRaining() { return getLevelData().isRaining(); }
    /** [host] */
    public void setRaining(boolean raining) { getLevelData().setRaining(raining); }
    public Difficulty getDifficulty() { return worldData.getDifficulty(); }
    /**
     * Inhabited time is fixed at 0 here, where the game uses the chunk's inhabited time.
     */
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) { return new DifficultyInstance(getDifficulty(), getDayTime(), 0L, getMoonBrightness()); }
    public GameRules getGameRules() { return worldData.getGameRules(); }
    @Override public Holder<Biome> getBiome(BlockPos pos) { return biome; }
    /** [host] the biome of the whole level. */
    public void setBiome(ResourceKey<Biome> key) { biome = Biomes.holder(key); }
    public RandomSource getRandom() { return random; }
    public ResourceKey<Level> dimension() { return dimension; }
    /**
     * No registries are available in this stub, unlike the game's level.
     */
    public RegistryAccess registryAccess() { return RegistryAccess.EMPTY; }
    public DamageSources damageSources() {
        if (damageSources == null) damageSources = new DamageSources(registryAccess());
        return damageSources;
    }
    @Nullable public MinecraftServer getServer() { return null; }

    // ---- sounds ----
    public void playSound(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Sounds are only recorded here, never sent to players, and the except player is ignored.
        sounds.addLast(new PlayedSound(sound, x, y, z, volume, pitch, getGameTime()));
        while (sounds.size() > 512) sounds.removeFirst();
    }
    public void playSound(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }
    /** [host] the last 512 sounds played, oldest first. */
    public List<PlayedSound> getPlayedSounds() { return new ArrayList<>(sounds); }

    // ---- entities ----
    /** Posts EntityJoinLevelEvent; unless it is cancelled the entity is stored (and moved into this level). */
    public boolean addFreshEntity(Entity entity) {
        if (byUuid.containsKey(entity.getUUID()) || entity.isRemoved()) return false;
        if (entity.level() != this) entity.setLevel(this);
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entities.put(entity.getId(), entity);
        byUuid.put(entity.getUUID(), entity);
        if (entity instanceof Player p) players.add(p);
        return true;
    }
    /** Drops the entity from storage and posts EntityLeaveLevelEvent. */
    protected void removeEntity(Entity entity) {
        if (entities.remove(entity.getId()) == null) return;
        byUuid.remove(entity.getUUID());
        if (entity instanceof Player p) players.remove(p);
        MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
    }
    protected List<Entity> entitySnapshot() { return new ArrayList<>(entities.values()); }

    @Nullable public Entity getEntity(int id) { return entities.get(id); }
    @Nullable public Entity getEntity(UUID uuid) { return byUuid.get(uuid); }
    public List<? extends Player> players() { return players; }
    @Nullable public Player getPlayerByUUID(UUID uuid) { return byUuid.get(uuid) instanceof Player p ? p : null; }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (e.isRemoved() || !type.isInstance(e) || !e.getBoundingBox().intersects(box)) continue;
            T t = type.cast(e);
            if (filter.test(t)) out.add(t);
        }
        return out;
    }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> true); }
    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = getEntitiesOfClass(Entity.class, box, filter);
        out.remove(except);
        return out;
    }
    public List<Entity> getEntities(@Nullable Entity except, AABB box) { return getEntities(except, box, e -> true); }

    /** Nearest non-spectator living player within dist (dist < 0: any distance); creative players too unless excluded. */
    @Nullable public Player getNearestPlayer(double x, double y, double z, double dist, boolean creativeExcluded) {
        Player best = null;
        double bestSq = Double.MAX_VALUE;
        for (Player p : players) {
            if (p.isRemoved() || !p.isAlive() || p.isSpectator() || (creativeExcluded && p.isCreative())) continue;
            double d = p.distanceToSqr(x, y, z);
            if ((dist < 0 || d < dist * dist) && d < bestSq) { best = p; bestSq = d; }
        }
        return best;
    }
    @Nullable public Player getNearestPlayer(Entity entity, double dist) { return getNearestPlayer(entity.getX(), entity.getY(), entity.getZ(), dist, false); }
}
