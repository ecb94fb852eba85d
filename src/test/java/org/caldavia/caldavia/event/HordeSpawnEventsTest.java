/*
 * Feeds hand-built FinalizeSpawn events straight into HordeSpawnEvents.onFinalizeSpawn and reads
 * the cancel flag, toggling static Config fields between calls. One group of checks covers
 * replacing ordinary hostile spawns, which depends on spawn type, the entity list or
 * replaceAllHostiles, the mob category and the chance. Another covers the mod's evolved zombie,
 * whose spawns are governed by the rate multiplier and the natural-spawn switch.
 */
package org.caldavia.caldavia.event;

import static org.junit.jupiter.api.Assertions.*;
import static net.minecraft.world.entity.MobSpawnType.*;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import org.caldavia.caldavia.*;
import org.caldavia.caldavia.registry.ModEntities;
import org.junit.jupiter.api.Test;

class HordeSpawnEventsTest {
    /**
     * Builds the event at (0.5, 0, 0.5) with the difficulty taken at the world origin and the
     * three trailing arguments null. It then runs the handler directly and reports whether the
     * spawn was cancelled.
     */
    private static boolean cancelled(Mob mob, MobSpawnType type) {
        ServerLevel level = (ServerLevel) mob.level();
        MobSpawnEvent.FinalizeSpawn e = new MobSpawnEvent.FinalizeSpawn(mob, level, 0.5, 0, 0.5,
                level.getCurrentDifficultyAt(BlockPos.ZERO), type, null, null, null);
        HordeSpawnEvents.onFinalizeSpawn(e);
        return e.isSpawnCancelled();
    }

    @Test
    void eligibilityChanceAndSpawnTypeGates() {
        try (MinecraftServer server = TestHost.server(); var cfg = TestHost.keepConfig()) {
            ServerLevel level = server.overworld();
            Config.replaceHostileSpawns = true;
            Config.replaceAllHostiles = false;
            Config.replaceSpawnChance = 1.0;
            assertTrue(Config.replaceSpawnEntities.contains("minecraft:husk"));
            // With a chance of 1.0, a natural zombie spawn is replaced, but spawner and
            // chunk-generation spawns of the same mob are left alone.
            assertTrue(cancelled(EntityType.ZOMBIE.create(level), NATURAL));
            assertFalse(cancelled(EntityType.ZOMBIE.create(level), SPAWNER));
            assertFalse(cancelled(EntityType.ZOMBIE.create(level), CHUNK_GENERATION));
            Config.replaceSpawnEntities = Set.of("minecraft:skeleton");
            // Once zombies are no longer on the list, only replaceAllHostiles brings their natural
            // spawns back under replacement.
            assertFalse(cancelled(EntityType.ZOMBIE.create(level), NATURAL));
            Config.replaceAllHostiles = true;
            assertTrue(cancelled(EntityType.ZOMBIE.create(level), NATURAL));
            // An anonymous zombie that reports a CREATURE-category type must not be replaced, even
            // with replaceAllHostiles on.
            EntityType<Zombie> tame = EntityType.Builder.<Zombie>of(Zombie::new, MobCategory.CREATURE).build("tame");
            assertFalse(cancelled(new Zombie(EntityType.ZOMBIE, level) {
                @Override public EntityType<?> getType() { return tame; }
            }, NATURAL));
            // A chance of 0 and then switching replacement off each let the natural zombie
            // through.
            Config.replaceSpawnChance = 0.0;
            assertFalse(cancelled(EntityType.ZOMBIE.create(level), NATURAL));
            Config.replaceSpawnChance = 1.0;
            Config.replaceHostileSpawns = false;
            assertFalse(cancelled(EntityType.ZOMBIE.create(level), NATURAL));
            // The evolved zombie is checked with replacement off. A multiplier of 0 cancels its
            // chunk-generation spawn but not a spawner spawn. With natural spawning disabled, a
            // natural spawn is cancelled even at multiplier 3.
            Config.spawnRateMultiplier = 0.0;
            assertTrue(cancelled(ModEntities.EVOLVED_ZOMBIE.get().create(level), CHUNK_GENERATION));
            assertFalse(cancelled(ModEntities.EVOLVED_ZOMBIE.get().create(level), SPAWNER));
            Config.spawnRateMultiplier = 3.0;
            Config.naturalSpawnEnabled = false;
            assertTrue(cancelled(ModEntities.EVOLVED_ZOMBIE.get().create(level), NATURAL));
        }
    }
}
