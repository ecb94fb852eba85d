/*
 * Unit tests for Genome's gene array. Crossover must give a new genome with genes from both
 * parents and no shared storage. Mutation must follow its bias arguments and the death-bias array,
 * stay in range, and do nothing at rate 0. Loading must pad or trim gene lists. All-ones genes
 * must count as maxed and as a scout.
 */
package org.caldavia.caldavia.entity;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import net.minecraft.nbt.*;
import net.minecraft.util.RandomSource;
import org.junit.jupiter.api.Test;

class GenomeTest {
    static Genome all(double v) {
        Genome g = new Genome();
        g.setAll(v);
        return g;
    }

    @Test
    void crossoverMakesANewGenomeFromBothParents() {
        Genome a = all(0), b = all(1), child = Genome.crossover(a, b, RandomSource.create(3));
        assertTrue(child != a && child != b);
        assertTrue(Arrays.stream(child.g).anyMatch(v -> v == 0) && Arrays.stream(child.g).anyMatch(v -> v == 1));
        // Writing into the child after the parents' checks shows that the child's array is not
        // shared with either parent.
        child.g[0] = 0.5;
        assertEquals(0, a.g[0]);
        assertEquals(1, b.g[0]);
    }

    @Test
    void mutateStaysInRangeAndFollowsBiases() {
        Genome up = all(0.5), down = all(0.5), pushed = all(0.5), still = all(0.5);
        up.mutate(1, RandomSource.create(11), 1, 1, 1, null);
        down.mutate(1, RandomSource.create(11), -1, -1, -1, null);
        // Both genomes use the same seed, so their random steps match and only the biases differ.
        // The gaps expected are 0.20 for frenzy and mimicry and 0.16 for dodge, while loot comes
        // out equal.
        assertEquals(0.20, up.frenzy() - down.frenzy(), 1e-9);
        assertEquals(0.20, up.mimicry() - down.mimicry(), 1e-9);
        assertEquals(0.16, up.dodge() - down.dodge(), 1e-9);
        assertEquals(up.loot(), down.loot());
        // Biases of +5 at LEAP and -5 at CRAWL must push those genes to the bounds 1 and 0. This
        // shows that mutated values are clamped.
        double[] death = new double[20];
        death[Genome.LEAP] = 5;
        death[Genome.CRAWL] = -5;
        pushed.mutate(1, RandomSource.create(5), 0, 0, 0, death);
        assertTrue(pushed.leap() == 1 && pushed.crawl() == 0);
        // A rate of 0 must leave every gene at 0.5, even with biases and a death array given.
        still.mutate(0, RandomSource.create(5), 1, 1, 1, death);
        assertArrayEquals(all(0.5).g, still.g);
    }

    @Test
    void loadAcceptsShorterAndLongerGeneLists() {
        ListTag shortList = new ListTag(), longList = new ListTag();
        for (int i = 0; i < 3; i++) shortList.add(DoubleTag.valueOf(0.9));
        for (int i = 0; i < 25; i++) longList.add(DoubleTag.valueOf(i == 1 ? 7 : 0.4));
        CompoundTag s = new CompoundTag(), l = new CompoundTag();
        s.put("Genes", shortList);
        l.put("Genes", longList);
        Genome fromShort = Genome.load(s), fromLong = Genome.load(l);
        // The three-entry list fills genes 0 to 2 and leaves the rest at 0. The 25-entry list is
        // cut to GENES entries, and its 7 is clamped to 1.
        assertTrue(fromShort.g[2] == 0.9 && fromShort.g[3] == 0);
        assertTrue(fromLong.g.length == Genome.GENES && fromLong.g[1] == 1 && fromLong.g[17] == 0.4);
    }

    @Test
    void allOnesIsMaxedAndAScout() {
        Genome max = all(1);
        assertTrue(max.allSkillsMaxed() && max.isScout());
        max.g[Genome.LATCH] = 0.99;
        assertFalse(max.allSkillsMaxed());
        assertFalse(all(0.5).isScout());
    }
}
