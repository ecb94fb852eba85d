// Stand-in for net.minecraft.server.level.ServerLevel: the server's level; ticks its entities, runs a plain night-time monster spawner, advances day time, saves and loads its data and entities.
package net.minecraft.server.level;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Keeps all its entities in one list saved to a single entities.dat file, where the game uses
 * chunk storage. It replaces the game's chunk-based natural spawning with the single-monster
 * spawner below, and draws no particles.
 */
public class ServerLevel extends Level implements ServerLevelAccessor {
    private static final int MONSTER_CAP = 24;
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final Path entitiesFile;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, server.getWorldData(), false);
        this.server = server;
        Path dir = server.levelDir(dimension);
        dataStorage = new DimensionDataStorage(dir.resolve("data"), registryAccess());
        entitiesFile = dir.resolve("entities.dat");
    }

    @Override public MinecraftServer getServer() { return server; }
    @Override public ServerLevel getLevel() { return this; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }

    @Override public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (var p : super.players()) if (p instanceof ServerPlayer sp) out.add(sp);
        return out;
    }
    /** A snapshot of the entities in this level. */
    public Iterable<Entity> getAllEntities() { return entitySnapshot(); }

    /** Saves the level's saved data and its entities but players (Entity.save leaves those out), each through its own save. */
    public void save() throws IOException {
        dataStorage.save();
        ListTag list = new ListTag();
        for (Entity e : entitySnapshot()) {
            CompoundTag tag = new CompoundTag();
            if (e.save(tag)) list.add(tag);
        }
        CompoundTag root = new CompoundTag();
        root.put("Entities", list);
        NbtIo.write(root, entitiesFile);
    }

    /** [host] Creates the saved entities from their type id, loads each and adds it to the level. */
    public void loadEntities() throws IOException {
        if (!Files.isRegularFile(entitiesFile)) return;
        ListTag list = NbtIo.read(entitiesFile).getList("Entities", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.getCompound(i);
            EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(ResourceLocation.parse(tag.getString("id")));
            Entity e = type == null ? null : type.create(this);
            if (e == null) continue;
            e.load(tag);
            addFreshEntity(e);
        }
    }

    /** Particles are not drawn here: returns how many were asked for. */
    public <T extends ParticleOptions> int sendParticles(T options, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // The game sends the particles to nearby players and returns how many players they went
        // to; this stub returns the count asked for.
        return count;
    }

    /** Ticks every entity (tickCount++ first), drops removed ones, spawns, then advances day time. */
    public void tick() {
        for (Entity e : entitySnapshot()) {
            if (e.isRemoved()) continue;
            e.setOldPosAndRot();
            e.tickCount++;
            e.tick();
        }
        for (Entity e : entitySnapshot()) if (e.isRemoved()) removeEntity(e);
        spawnMonsters();
        if (getGameRules().getBoolean(GameRules.RULE_DAYLIGHT)) setDayTime(getDayTime() + 1);
    }

    /** By night, about every 2 seconds: one monster on the surface 24-40 blocks from a random survival player. */
    private void spawnMonsters() {
        // Spawning here is cut off by day, whereas the game relies on light levels and its spawn
        // rules, so it also spawns in dark places by day. The game also spawns in groups and uses
        // a per-chunk monster cap rather than this fixed cap of 24 within 128 blocks.
        if (!getGameRules().getBoolean(GameRules.RULE_DOMOBSPAWNING) || getDifficulty() == Difficulty.PEACEFUL || !isNight()) return;
        if (random.nextInt(40) != 0) return;
        List<ServerPlayer> survivors = players().stream().filter(p -> p.isAlive() && !p.isCreative() && !p.isSpectator()).toList();
        if (survivors.isEmpty()) return;
        ServerPlayer player = survivors.get(random.nextInt(survivors.size()));
        long monsters = getEntitiesOfClass(Mob.class, player.getBoundingBox().inflate(128.0),
                m -> m.getType().getCategory() == MobCategory.MONSTER).size();
        if (monsters >= MONSTER_CAP) return;
        double angle = random.nextDouble() * Math.PI * 2.0, dist = 24.0 + random.nextDouble() * 16.0;
        int x = (int) Math.floor(player.getX() + Math.cos(angle) * dist), z = (int) Math.floor(player.getZ() + Math.sin(angle) * dist);
        List<MobSpawnSettings.SpawnerData> spawns = MobSpawnSettings.monsters(getBiome(new BlockPos(x, 0, z)));
        int total = spawns.stream().mapToInt(MobSpawnSettings.SpawnerData::weight).sum();
        if (total <= 0) return;
        int roll = random.nextInt(total);
        MobSpawnSettings.SpawnerData pick = spawns.get(0);
        for (MobSpawnSettings.SpawnerData s : spawns) { if ((roll -= s.weight()) < 0) { pick = s; break; } }
        spawn(pick.type(), x, z);
    }

    private <T extends Entity> void spawn(EntityType<T> type, int x, int z) {
        BlockPos pos = new BlockPos(x, getHeight(SpawnPlacements.getHeightmapType(type), x, z), z);
        if (!SpawnPlacements.getPlacementType(type).isSpawnPositionOk(this, pos, type)
                || !SpawnPlacements.checkSpawnRules(type, this, MobSpawnType.NATURAL, pos, random)) return;
        if (!(type.create(this) instanceof Mob mob)) return;
        mob.moveTo(x + 0.5, pos.getY(), z + 0.5, random.nextFloat() * 360.0F, 0.0F);
        if (!noCollision(mob)) return;
        MobSpawnEvent.FinalizeSpawn event = new MobSpawnEvent.FinalizeSpawn(mob, this, mob.getX(), mob.getY(), mob.getZ(),
                getCurrentDifficultyAt(pos), MobSpawnType.NATURAL, null, null, null);
        MinecraftForge.EVENT_BUS.post(event);
        if (event.isSpawnCancelled()) return;
        if (!event.isCanceled()) mob.finalizeSpawn(this, event.getDifficulty(), MobSpawnType.NATURAL, event.getSpawnData());
        addFreshEntity(mob);
    }
}
