package org.caldavia.caldavia.event;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import org.caldavia.caldavia.Config;
import org.caldavia.caldavia.TestHost;
import org.caldavia.caldavia.registry.ModEntities;
import org.junit.jupiter.api.Test;

class HordeSpawnEventsTest {
    private static boolean cancelled(ServerLevel level, Mob mob, MobSpawnType type) {
        mob.moveTo(0.5, 0, 0.5, 0, 0);
        MobSpawnEvent.FinalizeSpawn e = new MobSpawnEvent.FinalizeSpawn(mob, level, 0.5, 0, 0.5,
                level.getCurrentDifficultyAt(BlockPos.ZERO), type, null, null, null);
        HordeSpawnEvents.onFinalizeSpawn(e);
        return e.isSpawnCancelled();
    }

    @Test
    void onlyNaturalMonstersOfChosenFamiliesOrIdsAreReplaced() {
        boolean on = Config.replaceHostileSpawns, all = Config.replaceAllHostiles;
        Set<String> ids = Config.replaceSpawnEntities;
        double chance = Config.replaceSpawnChance;
        try (MinecraftServer server = TestHost.server()) {
            ServerLevel level = server.overworld();
            Config.replaceHostileSpawns = true;
            Config.replaceAllHostiles = false;
            Config.replaceSpawnChance = 1.0;
            assertTrue(Config.replaceSpawnEntities.containsAll(List.of("minecraft:zombie", "minecraft:husk")));
            assertTrue(cancelled(level, EntityType.ZOMBIE.create(level), MobSpawnType.NATURAL));
            assertFalse(cancelled(level, EntityType.ZOMBIE.create(level), MobSpawnType.SPAWNER));
            assertFalse(cancelled(level, EntityType.ZOMBIE.create(level), MobSpawnType.CHUNK_GENERATION));
            Config.replaceSpawnEntities = Set.of("minecraft:skeleton");
            assertFalse(cancelled(level, EntityType.ZOMBIE.create(level), MobSpawnType.NATURAL));
            Config.replaceAllHostiles = true;
            assertTrue(cancelled(level, EntityType.ZOMBIE.create(level), MobSpawnType.NATURAL));
            EntityType<Zombie> tame = EntityType.Builder.<Zombie>of(Zombie::new, MobCategory.CREATURE).build("tame");
            assertFalse(cancelled(level, new Zombie(EntityType.ZOMBIE, level) {
                @Override public EntityType<?> getType() { return tame; }
            }, MobSpawnType.NATURAL));
            Config.replaceSpawnChance = 0.0;
            assertFalse(cancelled(level, EntityType.ZOMBIE.create(level), MobSpawnType.NATURAL));
            Config.replaceSpawnChance = 1.0;
            Config.replaceHostileSpawns = false;
            assertFalse(cancelled(level, EntityType.ZOMBIE.create(level), MobSpawnType.NATURAL));
        } finally {
            Config.replaceHostileSpawns = on;
            Config.replaceAllHostiles = all;
            Config.replaceSpawnEntities = ids;
            Config.replaceSpawnChance = chance;
        }
    }

    @Test
    void rateDialGatesOnlyNaturalAndChunkEvolvedSpawns() {
        double rate = Config.spawnRateMultiplier;
        boolean natural = Config.naturalSpawnEnabled;
        try (MinecraftServer server = TestHost.server()) {
            ServerLevel level = server.overworld();
            Config.spawnRateMultiplier = 0.0;
            assertTrue(cancelled(level, ModEntities.EVOLVED_ZOMBIE.get().create(level), MobSpawnType.CHUNK_GENERATION));
            assertFalse(cancelled(level, ModEntities.EVOLVED_ZOMBIE.get().create(level), MobSpawnType.SPAWNER));
            Config.spawnRateMultiplier = 3.0;
            Config.naturalSpawnEnabled = false;
            assertTrue(cancelled(level, ModEntities.EVOLVED_ZOMBIE.get().create(level), MobSpawnType.NATURAL));
        } finally {
            Config.spawnRateMultiplier = rate;
            Config.naturalSpawnEnabled = natural;
        }
    }
}
