/*
 * Reshapes hostile spawns on the server when spawns are finalized. Natural evolved zombie spawns
 * are multiplied or cancelled by the configured rate. Some natural monster spawns are cancelled
 * and replaced by an evolved zombie. Each replacement joins a pack through attachToNearbyPack,
 * which uses RECENT_REPLACEMENTS to chain spawns made close together. spawningReplacement is set
 * around every spawn this class creates, so any event raised while they are made is ignored.
 */
package org.caldavia.caldavia.event;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.caldavia.caldavia.Config;
import org.caldavia.caldavia.entity.EvolvedZombie;
import org.caldavia.caldavia.registry.ModEntities;

@Mod.EventBusSubscriber(modid = "caldavia", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class HordeSpawnEvents {
    private HordeSpawnEvents() {
    }

    // Guards against handling the spawns this class triggers itself
    private static boolean spawningReplacement = false;
    /**
     * The latest replacement in a level: the pack leader it joined, its position and the game
     * tick.
     */
    private record RecentReplacement(UUID leader, BlockPos pos, long gameTime) {
    }
    /**
     * Weak keys let a level's entry be dropped once nothing else refers to that level.
     */
    private static final Map<ServerLevel, RecentReplacement> RECENT_REPLACEMENTS = new WeakHashMap<>();

    @SubscribeEvent
    public static void onFinalizeSpawn(MobSpawnEvent.FinalizeSpawn event) {
        if (spawningReplacement) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        Mob mob = event.getEntity();
        MobSpawnType type = event.getSpawnType();

        if (mob instanceof EvolvedZombie) {
            // Only natural and chunk-generation evolved zombie spawns are scaled; other spawn
            // types pass through unchanged.
            boolean gated = type == MobSpawnType.NATURAL || type == MobSpawnType.CHUNK_GENERATION;
            if (!gated) return;
            // With natural spawning disabled the rate is 0, so every gated spawn is cancelled.
            double rate = Config.naturalSpawnEnabled ? Config.spawnRateMultiplier : 0.0;
            // Fractional part of the rate is the chance of one more copy
            int copies = (int) rate;
            if (level.getRandom().nextDouble() < rate - copies) copies++;
            // For rate 1.3 copies is 1, or 2 with a 30% chance; for rate 0.4 it is 0 with a 60%
            // chance, which cancels the spawn.
            if (copies <= 0) {
                event.setSpawnCancelled(true);
                return;
            }
            spawningReplacement = true;
            try {
                // The original spawn counts as one copy, so only copies - 1 extras are made.
                for (int i = 1; i < copies; i++) {
                    spawnExtraCopy(level, event.getX(), event.getY(), event.getZ());
                }
            } finally {
                spawningReplacement = false;
            }
            return;
        }

        // A mob is replaced only if replacement is enabled, the spawn is natural, the mob is a
        // monster, it is eligible and a roll below replaceSpawnChance succeeds.
        if (!Config.replaceHostileSpawns) return;
        if (type != MobSpawnType.NATURAL) return;
        if (mob.getType().getCategory() != MobCategory.MONSTER) return;
        if (!isEligibleForReplacement(mob)) return;
        if (level.getRandom().nextDouble() >= Config.replaceSpawnChance) return;

        event.setSpawnCancelled(true);
        spawningReplacement = true;
        try {
            spawnReplacement(level, mob, event.getX(), event.getY(), event.getZ());
        } finally {
            spawningReplacement = false;
        }
    }

    private static void spawnReplacement(ServerLevel level, Mob original, double x, double y, double z) {
        EvolvedZombie replacement = ModEntities.EVOLVED_ZOMBIE.get().create(level);
        if (replacement == null) return;
        // The replacement takes the original's position and rotation. If it would collide there it
        // is discarded, and because the original is already cancelled nothing spawns.
        replacement.moveTo(x, y, z, original.getYRot(), original.getXRot());
        if (!level.noCollision(replacement)) {
            replacement.discard();
            return;
        }

        DifficultyInstance difficulty = level.getCurrentDifficultyAt(BlockPos.containing(x, y, z));
        // Pack membership is set before finalizeSpawn runs.
        attachToNearbyPack(level, replacement);
        replacement.finalizeSpawn(level, difficulty, MobSpawnType.REINFORCEMENT, null);
        level.addFreshEntity(replacement);
    }

    private static void attachToNearbyPack(ServerLevel level, EvolvedZombie replacement) {
        // Replacements spawned close together in time and space join the same pack
        RecentReplacement recent = RECENT_REPLACEMENTS.get(level);
        // Chains to the previous replacement if it was made within 10 ticks and 3 blocks (distSqr
        // 9) and its recorded leader is loaded and alive.
        if (recent != null
                && level.getGameTime() - recent.gameTime <= 10
                && recent.pos.distSqr(replacement.blockPosition()) <= 9.0
                && level.getEntity(recent.leader) instanceof EvolvedZombie recentLeader
                && recentLeader.isAlive()) {
            EvolvedZombie leader = recentLeader.getLoadedPackLeader();
            // Joins that zombie's loaded pack leader, or the zombie itself if none is loaded, then
            // refreshes the record so a burst of spawns keeps chaining.
            replacement.setPackLeader(leader != null ? leader : recentLeader);
            RECENT_REPLACEMENTS.put(level, new RecentReplacement(
                    replacement.getPackLeaderId(), replacement.blockPosition(), level.getGameTime()));
            return;
        }

        // The pack size cap is packSpawnExtra + 2, held to 3..6; 0 gives 3, 2 gives 4 and 10 gives
        // 6.
        int maximumPack = Math.min(6, Math.max(3, Config.packSpawnExtra + 2));
        EvolvedZombie bestLeader = null;
        double bestDistance = Double.MAX_VALUE;
        for (EvolvedZombie nearby : level.getEntitiesOfClass(EvolvedZombie.class,
                replacement.getBoundingBox().inflate(12.0), LivingEntity::isAlive)) {
            EvolvedZombie leader = nearby.getLoadedPackLeader();
            if (leader == null) {
                // A zombie whose leader id is set but whose leader is not loaded is skipped; a
                // zombie with no leader becomes its own leader here.
                if (nearby.getPackLeaderId() != null) continue;
                nearby.setPackLeader(nearby);
                leader = nearby;
            }

            UUID leaderId = leader.getUUID();
            // Counts living zombies within 24 blocks of the leader that name it as their pack
            // leader.
            long members = level.getEntitiesOfClass(EvolvedZombie.class, leader.getBoundingBox().inflate(24.0),
                    LivingEntity::isAlive).stream().filter(z -> leaderId.equals(z.getPackLeaderId())).count();
            double distance = replacement.distanceToSqr(nearby);
            // Picks the leader of the nearest zombie whose pack is under the cap; on equal
            // distances the first one found is kept.
            if (members < maximumPack && distance < bestDistance) {
                bestLeader = leader;
                bestDistance = distance;
            }
        }
        // With no open pack within 12 blocks, the replacement leads a pack of its own.
        replacement.setPackLeader(bestLeader != null ? bestLeader : replacement);
        RECENT_REPLACEMENTS.put(level, new RecentReplacement(
                replacement.getPackLeaderId(), replacement.blockPosition(), level.getGameTime()));
    }

    private static void spawnExtraCopy(ServerLevel level, double x, double y, double z) {
        EvolvedZombie extra = ModEntities.EVOLVED_ZOMBIE.get().create(level);
        if (extra == null) return;
        // Each extra lands up to 3 blocks away on X and Z at the same height with a random facing,
        // and is not given a pack.
        double ex = x + (level.getRandom().nextDouble() - 0.5) * 6.0;
        double ez = z + (level.getRandom().nextDouble() - 0.5) * 6.0;
        extra.moveTo(ex, y, ez, level.getRandom().nextFloat() * 360.0F, 0.0F);
        if (!level.noCollision(extra)) {
            extra.discard();
            return;
        }
        DifficultyInstance difficulty = level.getCurrentDifficultyAt(BlockPos.containing(ex, y, ez));
        extra.finalizeSpawn(level, difficulty, MobSpawnType.REINFORCEMENT, null);
        level.addFreshEntity(extra);
    }

    private static boolean isEligibleForReplacement(Mob mob) {
        if (Config.replaceAllHostiles) return true;
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(mob.getType());
        // Compares the registry id string in namespace:path form, such as minecraft:skeleton,
        // against the configured list.
        return id != null && Config.replaceSpawnEntities.contains(id.toString());
    }
}
