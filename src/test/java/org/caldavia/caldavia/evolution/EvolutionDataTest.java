package org.caldavia.caldavia.evolution;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.level.Level;
import org.caldavia.caldavia.Config;
import org.caldavia.caldavia.entity.Genome;
import org.caldavia.caldavia.evolution.EvolutionData.DeathCause;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EvolutionDataTest {
    private boolean spec, memory;
    private int cell;
    private final Genome g = new Genome();

    @BeforeEach
    void set() {
        spec = Config.speciationEnabled;
        memory = Config.deathMemoryEnabled;
        cell = Config.speciationCellSize;
        Config.speciationEnabled = true;
        Config.deathMemoryEnabled = true;
        Config.speciationCellSize = 512;
    }

    @AfterEach
    void restore() {
        Config.speciationEnabled = spec;
        Config.deathMemoryEnabled = memory;
        Config.speciationCellSize = cell;
    }

    @Test
    void poolKeepsTheBestUpToItsCap() {
        EvolutionData d = new EvolutionData();
        for (double f : new double[] {5, 9, 1, 7}) d.submit(g, f, 2, 3);
        assertEquals(3, d.elites().size());
        assertEquals(9, d.elites().get(0).fitness);
        assertEquals(5, d.elites().get(2).fitness);
        assertEquals(3, d.currentGeneration());
        assertNotSame(g, d.elites().get(0).genome);
        d.submit(g, 100, 0, 0);
        assertFalse(d.hasElites());
    }

    @Test
    void regionsHaveTheirOwnPoolsOnceBigEnough() {
        EvolutionData d = new EvolutionData();
        BlockPos here = new BlockPos(10, 0, 10), west = new BlockPos(-1, 0, 10);
        for (int i = 0; i < 2; i++) d.submit(g, i, 0, 8, Level.OVERWORLD, here, i);
        assertNull(d.regionalElites(Level.OVERWORLD, here));
        for (int i = 2; i < 6; i++) d.submit(g, i, 0, 8, Level.OVERWORLD, here, i);
        assertEquals(4, d.regionalElites(Level.OVERWORLD, here).size());
        assertEquals(6, d.elites().size());
        assertNull(d.regionInfo(Level.OVERWORLD, west));
        assertEquals(1, d.regionCount());
        Config.speciationEnabled = false;
        assertNull(d.regionalElites(Level.OVERWORLD, here));
    }

    @Test
    void deathBiasPushesAgainstEachCause() {
        assertEquals(0.0, biasAfter(DeathCause.PROJECTILE, 2)[8]);
        double[] proj = biasAfter(DeathCause.PROJECTILE, 3), melee = biasAfter(DeathCause.MELEE, 3),
                fall = biasAfter(DeathCause.FALL, 3), drown = biasAfter(DeathCause.DROWN, 3),
                fire = biasAfter(DeathCause.FIRE, 3), other = biasAfter(DeathCause.OTHER, 3);
        assertTrue(proj[8] > 0 && proj[2] > 0 && proj[17] > 0);
        assertTrue(melee[1] > 0 && melee[2] > 0 && melee[17] > 0);
        assertTrue(fall[3] < 0 && fall[13] < 0 && fall[9] > 0);
        assertTrue(drown[3] < 0);
        assertTrue(fire[12] < 0 && fire[10] > 0);
        assertArrayEquals(new double[18], other);
        Config.deathMemoryEnabled = false;
        EvolutionData off = new EvolutionData();
        off.recordDeath(DeathCause.FIRE);
        assertEquals(0, off.totalDeaths());
    }

    private static double[] biasAfter(DeathCause cause, int n) {
        EvolutionData d = new EvolutionData();
        for (int i = 0; i < n; i++) d.recordDeath(cause);
        return d.deathBias();
    }

    @Test
    void saveAndLoadKeepPoolsRegionsAndTally() {
        EvolutionData d = new EvolutionData();
        BlockPos pos = new BlockPos(-700, 0, 1500);
        for (int i = 0; i < 3; i++) d.submit(g, i, 4, 6, Level.OVERWORLD, pos, 9);
        for (int i = 0; i < 3; i++) d.recordDeath(DeathCause.FIRE);
        CompoundTag tag = d.save(new CompoundTag(), RegistryAccess.EMPTY);
        EvolutionData r = EvolutionData.load(tag, RegistryAccess.EMPTY);
        assertEquals(2, r.bestFitness());
        assertEquals(5, r.currentGeneration());
        assertEquals(3, r.regionalElites(Level.OVERWORLD, pos).size());
        assertEquals(3, r.totalDeaths());
        assertArrayEquals(d.deathBias(), r.deathBias());

        CompoundTag legacy = tag.getList("Regions", 10).getCompound(0);
        legacy.putLong("Key", (2L << 32) | (-3 & 0xFFFFFFFFL));
        ListTag regions = new ListTag();
        regions.add(legacy);
        tag.put("Regions", regions);
        EvolutionData old = EvolutionData.load(tag, RegistryAccess.EMPTY);
        assertEquals(3, old.regionalElites(Level.OVERWORLD, new BlockPos(2 * 512 + 5, 0, -3 * 512)).size());
        assertEquals("minecraft:overworld|2|-3",
                old.save(new CompoundTag(), RegistryAccess.EMPTY).getList("Regions", 10).getCompound(0).getString("Key"));
    }
}
