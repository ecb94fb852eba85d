package org.caldavia.caldavia;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import org.caldavia.caldavia.entity.EvolvedZombie;
import org.caldavia.caldavia.entity.Genome;
import org.caldavia.caldavia.evolution.EvolutionData;
import org.caldavia.caldavia.registry.ModEntities;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

class EvolutionSpawnJobsTest {
    private static final AABB WORLD = new AABB(-9000, -64, -9000, 9000, 320, 9000);

    private static EvolvedZombie spawn(ServerLevel level, double x) {
        EvolvedZombie z = ModEntities.EVOLVED_ZOMBIE.get().create(level);
        z.moveTo(x, 0, 0.5, 0, 0);
        z.finalizeSpawn(level, level.getCurrentDifficultyAt(z.blockPosition()), MobSpawnType.SPAWNER, null);
        level.addFreshEntity(z);
        return z;
    }

    private static Genome genes(double v) {
        Genome g = new Genome();
        g.setAll(v);
        return g;
    }

    private static double mean(EvolvedZombie z) {
        double[] g = z.getGenome().g;
        assertTrue(Arrays.stream(g).allMatch(v -> v >= 0 && v <= 1));
        assertTrue(Arrays.stream(g).anyMatch(v -> v > 0 && v < 1));
        return Arrays.stream(g).average().orElseThrow();
    }

    @Test
    @DisplayName("Job 03: Evolution")
    void job03Evolution() {
        double rate = Config.mutationRate, breed = Config.eliteBreedChance;
        int pool = Config.elitePoolSize;
        boolean insaneMode = Config.insaneModeEnabled;
        try (MinecraftServer server = TestHost.server()) {
            ServerLevel level = server.overworld();
            Config.mutationRate = 1.0;
            Config.eliteBreedChance = 1.0;
            Config.elitePoolSize = 10;
            EvolutionData data = EvolutionData.get(level);
            for (int i = 0; i < 3; i++) data.submit(genes(1.0), 10, 4, 3, level.dimension(), BlockPos.ZERO, 0);
            for (int i = 0; i < 3; i++) data.submit(genes(0.0), 50, 9, 3);
            EvolvedZombie local = spawn(level, 0.5), far = spawn(level, 5000.5);
            server.tickServer();
            assertTrue(mean(local) > 0.7);
            assertEquals(5, local.getGeneration());
            assertTrue(local.getCustomName().getString().endsWith("gen 5"));
            assertTrue(mean(far) < 0.3);
            assertEquals(10, far.getGeneration());

            local.kill();
            assertEquals(4, data.elites().size());
            assertEquals(4, data.regionalElites(level.dimension(), BlockPos.ZERO).size());
            assertEquals(1, data.totalDeaths());
            EvolutionData saved = EvolutionData.load(data.save(new CompoundTag(), level.registryAccess()), level.registryAccess());
            assertEquals(4, saved.regionalElites(level.dimension(), BlockPos.ZERO).size());
            assertEquals(data.bestFitness(), saved.bestFitness());
            assertEquals(data.currentGeneration(), saved.currentGeneration());

            CompoundTag tag = far.saveWithoutId(new CompoundTag());
            tag.remove("UUID");
            tag.putFloat("Mutation", 0.5F);
            EvolvedZombie mutant = ModEntities.EVOLVED_ZOMBIE.get().create(level);
            mutant.load(tag);
            level.addFreshEntity(mutant);
            server.tickServer();
            assertEquals(30.0, mutant.getMaxHealth(), 1e-4);
            assertTrue(mutant.getCustomName().getString().startsWith("Mutant"));
            Config.insaneModeEnabled = true;
            EvolvedZombie insane = spawn(level, 100.5);
            server.tickServer();
            assertTrue(insane.getGenome().allSkillsMaxed());
            assertEquals(20 * (1 + insane.getMutation()) * Config.insaneStatMultiplier, insane.getMaxHealth(), 1e-3);
            assertTrue(insane.getCustomName().getString().startsWith("INSANE"));
        } finally {
            Config.mutationRate = rate;
            Config.eliteBreedChance = breed;
            Config.elitePoolSize = pool;
            Config.insaneModeEnabled = insaneMode;
        }
    }

    private static int spawnNaturally(ServerLevel level, Mob mob, double x, double z) {
        int before = level.getEntitiesOfClass(EvolvedZombie.class, WORLD).size();
        mob.moveTo(x, 0, z, 0, 0);
        MobSpawnEvent.FinalizeSpawn e = new MobSpawnEvent.FinalizeSpawn(mob, level, x, 0, z,
                level.getCurrentDifficultyAt(mob.blockPosition()), MobSpawnType.NATURAL, null, null, null);
        MinecraftForge.EVENT_BUS.post(e);
        if (!e.isSpawnCancelled()) {
            if (!e.isCanceled()) mob.finalizeSpawn(level, e.getDifficulty(), MobSpawnType.NATURAL, null);
            level.addFreshEntity(mob);
        }
        return level.getEntitiesOfClass(EvolvedZombie.class, WORLD).size() - before;
    }

    @Test
    @DisplayName("Job 04: Spawning")
    void job04Spawning() {
        double rate = Config.spawnRateMultiplier, chance = Config.replaceSpawnChance;
        int pack = Config.packSpawnExtra;
        try (MinecraftServer server = TestHost.server()) {
            ServerLevel level = server.overworld();
            Config.packSpawnExtra = 0;
            Config.spawnRateMultiplier = 0.0;
            assertEquals(0, spawnNaturally(level, ModEntities.EVOLVED_ZOMBIE.get().create(level), 0.5, 0.5));
            Config.spawnRateMultiplier = 1.5;
            boolean[] seen = new boolean[3];
            for (int i = 0; i < 24; i++) seen[spawnNaturally(level, ModEntities.EVOLVED_ZOMBIE.get().create(level), 20.5 * i, 50.5)] = true;
            assertArrayEquals(new boolean[] {false, true, true}, seen);

            Config.spawnRateMultiplier = 1.0;
            Config.packSpawnExtra = 2;
            EvolvedZombie leader = ModEntities.EVOLVED_ZOMBIE.get().create(level);
            int n = spawnNaturally(level, leader, 0.5, 100.5);
            assertTrue(n >= 2 && n <= 3);
            assertEquals(n, level.getEntitiesOfClass(EvolvedZombie.class, leader.getBoundingBox().inflate(4),
                    z -> leader.getUUID().equals(z.getPackLeaderId())).size());

            Config.replaceSpawnChance = 1.0;
            Mob first = EntityType.ZOMBIE.create(level), second = EntityType.ZOMBIE.create(level);
            assertEquals(1, spawnNaturally(level, first, 0.5, 200.5));
            assertEquals(1, spawnNaturally(level, second, 1.5, 201.5));
            assertNull(level.getEntity(first.getUUID()));
            var replacements = level.getEntitiesOfClass(EvolvedZombie.class, new AABB(new BlockPos(0, 0, 200)).inflate(4));
            assertEquals(2, replacements.size());
            assertNotNull(replacements.get(0).getPackLeaderId());
            assertEquals(replacements.get(0).getPackLeaderId(), replacements.get(1).getPackLeaderId());
        } finally {
            Config.spawnRateMultiplier = rate;
            Config.replaceSpawnChance = chance;
            Config.packSpawnExtra = pack;
        }
    }
}
