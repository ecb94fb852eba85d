/*
 * Runs the mod's evolution, spawning, den, save/reload and siege features on an in-process server
 * and asserts what each one leaves behind. The static helpers set up each scene: spawn places a
 * finalized evolved zombie at a chosen x, with one maxed gene if asked; spawnNaturally copies the
 * natural spawn path by posting Forge's FinalizeSpawn event; tickUntil advances the server until a
 * condition holds; nextPhase moves the clock to a siege campaign's next phase. Tests that
 * overwrite Config statics open TestHost.keepConfig beside the server in the same try block.
 */
package org.caldavia.caldavia;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import org.caldavia.caldavia.entity.*;
import org.caldavia.caldavia.evolution.EvolutionData;
import org.caldavia.caldavia.hunt.*;
import org.caldavia.caldavia.hunt.SiegePlan.Stage;
import org.caldavia.caldavia.registry.ModEntities;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

class BreedDenSiegeJobsTest {
    /**
     * Calls finalizeSpawn with SPAWNER type before addFreshEntity, so the zombie's spawn-time
     * setup is done before it enters the level. Job 03 expects that setup, after one tick, to have
     * given the zombie a genome and a generation.
     */
    static EvolvedZombie spawn(ServerLevel level, double x) {
        EvolvedZombie e = ModEntities.EVOLVED_ZOMBIE.get().create(level);
        e.moveTo(x, 0, 0.5, 0, 0);
        e.finalizeSpawn(level, level.getCurrentDifficultyAt(e.blockPosition()), MobSpawnType.SPAWNER, null);
        level.addFreshEntity(e);
        return e;
    }

    /**
     * A gene of -1 leaves every gene at 0, and any other index sets only that gene to 1.
     * setCinematicGenome replaces the genome that finalize chose, and every call in this file
     * passes 0 as the second argument.
     */
    static EvolvedZombie spawn(ServerLevel level, double x, int gene) {
        EvolvedZombie e = spawn(level, x);
        Genome g = new Genome();
        if (gene >= 0) g.g[gene] = 1;
        e.setCinematicGenome(g, 0);
        return e;
    }

    /**
     * Besides averaging, this checks that every gene lies in [0, 1] and that at least one lies
     * strictly between 0 and 1. A genome made only of 0s and 1s, such as one copied unchanged from
     * the submissions in job 03, fails here.
     */
    static double mean(EvolvedZombie z) {
        double[] g = z.getGenome().g;
        assertTrue(Arrays.stream(g).allMatch(v -> v >= 0 && v <= 1) && Arrays.stream(g).anyMatch(v -> v > 0 && v < 1));
        return Arrays.stream(g).average().orElseThrow();
    }

    @Test
    @DisplayName("Job 03: Evolution")
    void job03Evolution() {
        // Both resources close when the block ends, in reverse order of opening.
        try (MinecraftServer server = TestHost.server(); var cfg = TestHost.keepConfig()) {
            ServerLevel level = server.overworld();
            Config.mutationRate = Config.eliteBreedChance = 1.0;
            Config.elitePoolSize = 10;
            EvolutionData data = EvolutionData.get(level);
            Genome ones = new Genome();
            ones.setAll(1);
            // The three regional submissions carry 10 and 4 after the genome and are tied to the
            // overworld at BlockPos.ZERO. The zombie at x 0.5 is expected to reach generation 5,
            // one above 4.
            for (int i = 0; i < 3; i++) data.submit(ones, 10, 4, 3, level.dimension(), BlockPos.ZERO, 0);
            // These three all-zero submissions carry 50 and 9 and have no position. The zombie at
            // x 5000.5, far from BlockPos.ZERO, is expected at generation 10, one above 9, with a
            // mean gene under 0.3.
            for (int i = 0; i < 3; i++) data.submit(new Genome(), 50, 9, 3);
            EvolvedZombie local = spawn(level, 0.5), far = spawn(level, 5000.5);
            server.tickServer();
            assertTrue(mean(local) > 0.7 && local.getGeneration() == 5);
            assertTrue(local.getCustomName().getString().endsWith("gen 5"));
            assertTrue(mean(far) < 0.3 && far.getGeneration() == 10);
            local.kill();
            // After the kill there are four elites and, after a reload, four regional elites at
            // BlockPos.ZERO: the three submitted above plus one expected from local's death.
            assertEquals(4, data.elites().size());
            EvolutionData saved = EvolutionData.load(data.save(new CompoundTag(), level.registryAccess()), level.registryAccess());
            assertEquals(4, saved.regionalElites(level.dimension(), BlockPos.ZERO).size());

            // Saves far without its UUID so the copy gets the fresh UUID from create() and is not
            // refused as a duplicate of far in the level. Mutation is forced to 0.5.
            CompoundTag tag = far.saveWithoutId(new CompoundTag());
            tag.remove("UUID");
            tag.putFloat("Mutation", 0.5F);
            EvolvedZombie mutant = ModEntities.EVOLVED_ZOMBIE.get().create(level);
            mutant.load(tag);
            level.addFreshEntity(mutant);
            server.tickServer();
            // 30 is 20 × (1 + 0.5). This matches the formula checked for the insane zombie below,
            // with no insane multiplier applied.
            assertEquals(30, mutant.getMaxHealth(), 1e-4);
            assertTrue(mutant.getCustomName().getString().startsWith("Mutant"));
            // Turned on only after the mutant checks, so only zombies spawned from here on are
            // checked against insane mode.
            Config.insaneModeEnabled = true;
            EvolvedZombie insane = spawn(level, 100.5);
            server.tickServer();
            assertTrue(insane.getGenome().allSkillsMaxed());
            // Expected max health is 20 × (1 + mutation) × insaneStatMultiplier. For example,
            // mutation 0.5 and a multiplier of 2 would give 60.
            assertEquals(20 * (1 + insane.getMutation()) * Config.insaneStatMultiplier, insane.getMaxHealth(), 1e-3);
        }
    }

    /**
     * Returns how many evolved zombies the whole test area gained: 0 when the spawn is refused, 1
     * for a plain spawn or a replacement, and more when pack members are added.
     */
    static int spawnNaturally(Mob mob, double x) {
        ServerLevel level = (ServerLevel) mob.level();
        // Covers every x used in job 04, so the count also catches extra pack members and
        // replacements placed near the mob.
        AABB world = new AABB(-1e4, -64, -1e4, 1e4, 99, 1e4);
        int before = level.getEntitiesOfClass(EvolvedZombie.class, world).size();
        mob.moveTo(x, 0, 0.5, 0, 0);
        MobSpawnEvent.FinalizeSpawn e = new MobSpawnEvent.FinalizeSpawn(mob, level, x, 0, 0.5,
                level.getCurrentDifficultyAt(mob.blockPosition()), MobSpawnType.NATURAL, null, null, null);
        MinecraftForge.EVENT_BUS.post(e);
        // Forge's event separates two outcomes: isSpawnCancelled keeps the mob out of the level,
        // while isCanceled only skips the mob's own finalizeSpawn and still adds it.
        if (!e.isSpawnCancelled()) {
            if (!e.isCanceled()) mob.finalizeSpawn(level, e.getDifficulty(), MobSpawnType.NATURAL, null);
            level.addFreshEntity(mob);
        }
        // Only EvolvedZombie instances are counted, so a vanilla zombie that does get added adds
        // nothing here.
        return level.getEntitiesOfClass(EvolvedZombie.class, world).size() - before;
    }

    @Test
    @DisplayName("Job 04: Spawning")
    void job04Spawning() {
        try (MinecraftServer server = TestHost.server(); var cfg = TestHost.keepConfig()) {
            ServerLevel level = server.overworld();
            Config.packSpawnExtra = 0;
            Config.spawnRateMultiplier = 0.0;
            // A spawn rate multiplier of 0 must refuse the spawn outright.
            assertEquals(0, spawnNaturally(ModEntities.EVOLVED_ZOMBIE.get().create(level), 0.5));
            Config.spawnRateMultiplier = 1.5;
            boolean[] seen = new boolean[3];
            // Runs 24 spawns 20.5 blocks apart, the farthest at x 471.5. With a multiplier of 1.5,
            // the counts 1 and 2 must both occur and 0 must never occur. A count of 3 or more
            // would throw an index error.
            for (int i = 0; i < 24; i++) seen[spawnNaturally(ModEntities.EVOLVED_ZOMBIE.get().create(level), 20.5 * i)] = true;
            assertArrayEquals(new boolean[] {false, true, true}, seen);

            Config.spawnRateMultiplier = 1.0;
            Config.packSpawnExtra = 2;
            EvolvedZombie leader = ModEntities.EVOLVED_ZOMBIE.get().create(level);
            // With packSpawnExtra set to 2, the pack has 2 or 3 members. n counts the leader, so
            // the leader's own pack-leader id is expected to be its UUID.
            int n = spawnNaturally(leader, 1000.5);
            assertTrue(n >= 2 && n <= 3);
            assertEquals(n, level.getEntitiesOfClass(EvolvedZombie.class, leader.getBoundingBox().inflate(4),
                    z -> leader.getUUID().equals(z.getPackLeaderId())).size());

            // With replaceSpawnChance at 1.0, each vanilla zombie yields exactly one evolved
            // zombie, and the original never enters the level.
            Config.replaceSpawnChance = 1.0;
            Mob first = EntityType.ZOMBIE.create(level);
            assertEquals(1, spawnNaturally(first, 2000.5));
            assertEquals(1, spawnNaturally(EntityType.ZOMBIE.create(level), 2001.5));
            assertNull(level.getEntity(first.getUUID()));
            // The two replacements spawned one block apart are expected to share a pack leader.
            var pack = level.getEntitiesOfClass(EvolvedZombie.class, new AABB(new BlockPos(2000, 0, 0)).inflate(4));
            assertNotNull(pack.get(0).getPackLeaderId());
            assertEquals(pack.get(0).getPackLeaderId(), pack.get(1).getPackLeaderId());
        }
    }

    /**
     * Checks done before each tick, so no tick runs when done already holds. After at most max
     * ticks, the test fails if done is still false.
     */
    static void tickUntil(MinecraftServer server, int max, BooleanSupplier done) {
        for (int i = 0; i < max && !done.getAsBoolean(); i++) server.tickServer();
        assertTrue(done.getAsBoolean());
    }

    /**
     * Looks up the advancement caldavia:<id> and reports whether this player has completed it.
     */
    static boolean has(ServerPlayer p, String id) {
        return p.getAdvancements().getOrStartProgress(
                p.server.getAdvancements().get(ResourceLocation.fromNamespaceAndPath("caldavia", id))).isDone();
    }

    @Test
    @DisplayName("Job 07: Dens")
    void job07Dens() {
        try (MinecraftServer server = TestHost.server()) {
            ServerLevel level = server.overworld();
            TestHost.night(level);
            ServerPlayer raider = TestHost.player(server, "Raider", 80.5, 0, 0.5);
            raider.setGameMode(GameType.CREATIVE);
            DenData dens = DenData.get(level);
            // keeper has no genes set, and looter has gene 0 maxed, which is the LOOT index in
            // HordeBehaviourTest.
            EvolvedZombie keeper = spawn(level, 0.5, -1), looter = spawn(level, 12.5, 0);
            DenData.Den den = dens.joinOrFound(level, keeper, keeper.blockPosition(), false);
            // A zombie 12 blocks from the founder is expected to join the existing den rather than
            // found a second one.
            assertSame(den, dens.joinOrFound(level, looter, looter.blockPosition(), false));
            keeper.setHomeDen(den.id);
            looter.setHomeDen(den.id);
            level.addFreshEntity(new ItemEntity(level, 12.5, 0, 0.5, new ItemStack(Items.BONE, 5)));
            server.tickServer();
            // Health is lowered only after the first tick. The looter is then expected to put the
            // bones into the hoard and to regain health within 60 more ticks.
            looter.setHealth(5);
            tickUntil(server, 200, () -> !den.hoard.isEmpty());
            tickUntil(server, 60, () -> looter.getHealth() > 5);
            // Round-trips the den data and checks the centre, both members and the first hoard
            // stack.
            DenData.Den saved = DenData.load(dens.save(new CompoundTag(), level.registryAccess()), level.registryAccess()).get(den.id);
            assertTrue(saved.center.equals(den.center) && saved.memberCount() == 2 && saved.hoard.get(0).is(Items.BONE));

            // The den must outlive its first dead member and disappear only when the last member
            // dies.
            keeper.hurt(level.damageSources().playerAttack(raider), 100);
            assertNotNull(dens.get(den.id));
            looter.hurt(level.damageSources().playerAttack(raider), 100);
            assertNull(dens.get(den.id));
            // The five hoarded bones must lie within 2 blocks of the den centre, summed over every
            // item entity found there.
            assertEquals(5, level.getEntitiesOfClass(ItemEntity.class, new AABB(den.center).inflate(2)).stream()
                    .mapToInt(i -> i.getItem().getCount()).sum());
            assertTrue(has(raider, "nest_raid"));
        }
    }

    @Test
    @DisplayName("A saved world brings back the pools, a den, a zombie with its genome and generation, and the time")
    void worldSurvivesRestart() throws Exception {
        TestHost.mod();
        // Both servers use this directory, so the second one reads what the first saved with
        // saveAll.
        Path dir = Files.createTempDirectory("caldavia-world");
        UUID id;
        int denId, generation;
        double[] genes;
        try (MinecraftServer first = new MinecraftServer(dir)) {
            ServerLevel level = first.overworld();
            // The pool gets a submission carrying 42 and 6. After the restart, bestFitness is 42
            // and currentGeneration is 7, one above 6, and the zombie spawned after it is also
            // expected at generation 7.
            EvolutionData.get(level).submit(new Genome(), 42, 6, 5);
            EvolvedZombie z = spawn(level, 0.5);
            denId = DenData.get(level).joinOrFound(level, z, z.blockPosition(), false).id;
            z.setHomeDen(denId);
            TestHost.tick(first, 5);
            id = z.getUUID();
            // A copy of the gene values, kept for comparison after the first server has closed.
            genes = z.getGenome().g.clone();
            generation = z.getGeneration();
            first.saveAll();
        }
        try (MinecraftServer second = new MinecraftServer(dir)) {
            ServerLevel level = second.overworld();
            // Five ticks ran before saving, so the restored clock reads 5.
            assertEquals(5, level.getGameTime());
            assertEquals(42, EvolutionData.get(level).bestFitness());
            assertEquals(7, EvolutionData.get(level).currentGeneration());
            assertEquals(1, DenData.get(level).get(denId).memberCount());
            EvolvedZombie z = (EvolvedZombie) level.getEntity(id);
            assertArrayEquals(genes, z.getGenome().g);
            assertTrue(generation == 7 && z.getGeneration() == generation);
            assertEquals(denId, z.getHomeDenId());
        }
    }

    /**
     * Sets the overworld clock to the campaign's phaseAt and ticks once. The campaign and each
     * participant that is still loaded and alive must then report the expected stage; missing or
     * dead participants are skipped.
     */
    static void nextPhase(MinecraftServer server, DenData.Campaign c, Stage expected) {
        server.overworld().getLevelData().setGameTime(c.phaseAt);
        server.tickServer();
        assertEquals(expected, c.stage);
        for (UUID id : c.participants) {
            if (server.overworld().getEntity(id) instanceof EvolvedZombie z && z.isAlive()) assertEquals(expected, z.getSiegeStage());
        }
    }

    @Test
    @DisplayName("Scouting: a scout standing in torchlight walks into the dark before it lurks")
    void scoutLeavesTheLight() {
        try (MinecraftServer server = TestHost.server(); var cfg = TestHost.keepConfig()) {
            // 60 seconds is 1200 ticks, far longer than the 100 ticks this test runs.
            Config.scoutStalkSeconds = 60;
            ServerLevel level = server.overworld();
            TestHost.night(level);
            // Turning off the doMobSpawning rule stops natural spawning, so only the mobs placed
            // here take part.
            level.getGameRules().getRule(GameRules.RULE_DOMOBSPAWNING).set(false, server);
            // The torch stands 3.5 blocks from the scout, which starts at x 0.5.
            level.setBlockAndUpdate(new BlockPos(4, 0, 0), Blocks.TORCH.defaultBlockState());
            EvolvedZombie scout = spawn(level, 0.5, 16);
            scout.setTarget(TestHost.player(server, "Watched", -15.5, 0, 0.5));
            // Block light 8 is the threshold on both sides: the scout starts at 8 or more and must
            // end below 8 while lurking.
            assertTrue(level.getBrightness(LightLayer.BLOCK, scout.blockPosition()) >= 8);
            TestHost.tick(server, 100);
            assertTrue(scout.isLurking() && level.getBrightness(LightLayer.BLOCK, scout.blockPosition()) < 8,
                    "lurking " + scout.isLurking() + " at " + scout.position());
        }
    }

    @Test
    @DisplayName("Job 08: Found and besieged")
    void job08FoundAndBesieged() {
        try (MinecraftServer server = TestHost.server(); var cfg = TestHost.keepConfig()) {
            // One second is 20 ticks of stalking.
            Config.scoutStalkSeconds = 1;
            ServerLevel level = server.overworld();
            TestHost.night(level);
            level.getGameRules().getRule(GameRules.RULE_DOMOBSPAWNING).set(false, server);
            ServerPlayer survivor = TestHost.player(server, "Survivor", 16.5, 0, 0.5);
            // Six 3-block moves, 10 ticks apart, take the survivor from x 16.5 to 34.5. The trail
            // must hold at least five points.
            for (int i = 1; i <= 6; i++) {
                TestHost.tick(server, 10);
                survivor.moveTo(16.5 + 3 * i, 0, 0.5);
            }
            assertTrue(PlayerTrail.get(level).pointsOf(survivor.getUUID()).size() >= 5);
            DenData dens = DenData.get(level);
            EvolvedZombie scout = spawn(level, 0.5, 16);
            DenData.Den den = dens.joinOrFound(level, scout, scout.blockPosition(), false);
            scout.setHomeDen(den.id);
            // Waits for the scout to pass x 6 with no target, then for its den to record at least
            // one report.
            tickUntil(server, 100, () -> scout.getX() > 6 && scout.getTarget() == null);
            tickUntil(server, 300, () -> den.reports > 0);

            // Jumping 900 ticks ahead and ticking once is expected to open a campaign: the
            // survivor receives the message and the found advancement, and the campaign starts at
            // MUSTER.
            level.getLevelData().setGameTime(level.getGameTime() + 900);
            server.tickServer();
            assertTrue(survivor.getReceivedMessages().stream().anyMatch(m -> m.getString().equals("You've been found.")));
            assertTrue(has(survivor, "found"));
            DenData.Campaign c = dens.campaigns().get(0);
            assertEquals(Stage.MUSTER, c.stage);
            nextPhase(server, c, Stage.ENCIRCLE);
            // At ENCIRCLE, the number of participants must equal the den's horde size.
            assertEquals(den.hordeSize(), c.participants.size());
            nextPhase(server, c, Stage.ASSAULT);
            nextPhase(server, c, Stage.WITHDRAW);
            // Ending the WITHDRAW phase removes the campaign and clears the scout's siege order.
            level.getLevelData().setGameTime(c.phaseAt);
            server.tickServer();
            assertTrue(dens.campaigns().isEmpty() && !scout.hasSiegeOrder());
        }
    }
}
