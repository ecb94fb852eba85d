/*
 * Tests EvolutionData's saved state, using one blank genome throughout. The elite pool must keep
 * the fittest entries as copies. Regional pools, keyed by dimension and cell, must answer only
 * after enough submissions and only while speciation is on. The death tally must turn into signed
 * per-gene biases, and a save/load round trip must keep pools, regions and tally, including a
 * region key written as a packed long.
 */
package org.caldavia.caldavia.evolution;

import static org.junit.jupiter.api.Assertions.*;
import static net.minecraft.world.level.Level.OVERWORLD;

import net.minecraft.core.*;
import net.minecraft.nbt.*;
import org.caldavia.caldavia.*;
import org.caldavia.caldavia.entity.Genome;
import org.caldavia.caldavia.evolution.EvolutionData.DeathCause;
import org.junit.jupiter.api.Test;

class EvolutionDataTest {
    private final Genome g = new Genome();
    private final BlockPos here = new BlockPos(-10, 0, 10);

    @Test
    void poolsKeepTheBestAndRegionsNeedThree() {
        try (var cfg = TestHost.keepConfig()) {
            Config.speciationEnabled = true;
            EvolutionData d = new EvolutionData();
            for (double f : new double[] {5, 9, 1, 7}) d.submit(g, f, 2, 3);
            // Fitness values 5, 9, 1 and 7 go in with 3 as the last argument. The pool comes back
            // best first as 9, 7, 5, so the 1 is dropped.
            assertArrayEquals(new double[] {9, 7, 5}, d.elites().stream().mapToDouble(i -> i.fitness).toArray());
            assertNotSame(g, d.elites().get(0).genome);
            // Two regional submissions are too few, and the region still reports null.
            for (int i = 0; i < 2; i++) d.submit(g, i, 0, 8, OVERWORLD, here, i);
            assertNull(d.regionalElites(OVERWORLD, here));
            for (int i = 2; i < 6; i++) d.submit(g, i, 0, 8, OVERWORLD, here, i);
            // Six regional submissions leave four in the region. Passing 8 lets the global pool
            // grow to eight, which shows the regional calls also feed it.
            assertEquals(4, d.regionalElites(OVERWORLD, here).size());
            assertEquals(8, d.elites().size());
            // x = 1 and x = -10 lie on opposite sides of 0, and the test expects that position to
            // have no region at all.
            assertNull(d.regionInfo(OVERWORLD, new BlockPos(1, 0, 10)));
            Config.speciationEnabled = false;
            assertNull(d.regionalElites(OVERWORLD, here));
        }
    }

    /**
     * Records n deaths of one cause in a fresh EvolutionData and returns the bias array, which the
     * test indexes by gene.
     */
    private static double[] bias(DeathCause cause, int n) {
        EvolutionData d = new EvolutionData();
        for (int i = 0; i < n; i++) d.recordDeath(cause);
        return d.deathBias();
    }

    @Test
    void deathBiasPushesAgainstEachCause() {
        try (var cfg = TestHost.keepConfig()) {
            Config.deathMemoryEnabled = true;
            // For projectile deaths, two records leave gene 8's bias at 0, while the three used
            // below make it positive.
            assertEquals(0, bias(DeathCause.PROJECTILE, 2)[8]);
            double[] proj = bias(DeathCause.PROJECTILE, 3), melee = bias(DeathCause.MELEE, 3),
                    fall = bias(DeathCause.FALL, 3), fire = bias(DeathCause.FIRE, 3);
            assertTrue(proj[8] > 0 && proj[2] > 0 && proj[17] > 0);
            assertTrue(melee[1] > 0 && melee[2] > 0 && melee[17] > 0);
            assertTrue(fall[3] < 0 && fall[13] < 0 && fall[9] > 0);
            assertTrue(bias(DeathCause.DROWN, 3)[3] < 0);
            assertTrue(fire[12] < 0 && fire[10] > 0);
            // The OTHER cause, and any cause once death memory is off, must give 18 zeros.
            assertArrayEquals(new double[18], bias(DeathCause.OTHER, 3));
            Config.deathMemoryEnabled = false;
            assertArrayEquals(new double[18], bias(DeathCause.FIRE, 3));
        }
    }

    @Test
    void saveAndLoadKeepPoolsRegionsAndTally() {
        try (var cfg = TestHost.keepConfig()) {
            Config.speciationEnabled = Config.deathMemoryEnabled = true;
            Config.speciationCellSize = 512;
            EvolutionData d = new EvolutionData();
            for (int i = 0; i < 3; i++) d.submit(g, i, 4, 6, OVERWORLD, here, 9);
            for (int i = 0; i < 3; i++) d.recordDeath(DeathCause.FIRE);
            CompoundTag tag = d.save(new CompoundTag(), RegistryAccess.EMPTY);
            EvolutionData r = EvolutionData.load(tag, RegistryAccess.EMPTY);
            // The three submissions had fitness 0, 1 and 2 and passed 4 as the third argument. So
            // best reads back as 2 and the generation as 5.
            assertTrue(r.bestFitness() == 2 && r.currentGeneration() == 5);
            assertEquals(3, r.regionalElites(OVERWORLD, here).size());
            assertArrayEquals(d.deathBias(), r.deathBias());
            // Rewrites the first region's key as x cell 2 in the high 32 bits and z cell -3 in the
            // low 32. The mask stops the negative int from sign-extending into the high half. With
            // 512-block cells, block (1029, 0, -1536) falls in that cell, so loading must still
            // map the key to it.
            tag.getList("Regions", 10).getCompound(0).putLong("Key", (2L << 32) | (-3 & 0xFFFFFFFFL));
            EvolutionData old = EvolutionData.load(tag, RegistryAccess.EMPTY);
            assertEquals(3, old.regionalElites(OVERWORLD, new BlockPos(2 * 512 + 5, 0, -3 * 512)).size());
        }
    }
}
