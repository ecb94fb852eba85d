package org.caldavia.caldavia.entity;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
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
        Genome a = all(0.0), b = all(1.0);
        Genome child = Genome.crossover(a, b, RandomSource.create(3));
        assertNotSame(a, child);
        assertNotSame(b, child);
        assertTrue(Arrays.stream(child.g).anyMatch(v -> v == 0.0));
        assertTrue(Arrays.stream(child.g).anyMatch(v -> v == 1.0));
        assertTrue(Arrays.stream(child.g).allMatch(v -> v == 0.0 || v == 1.0));
        child.g[0] = 0.5;
        assertEquals(0.0, a.g[0]);
        assertEquals(1.0, b.g[0]);
    }

    @Test
    void mutateStaysInRangeAndFollowsBiases() {
        Genome up = all(0.5), down = all(0.5), none = all(0.5);
        up.mutate(1.0, RandomSource.create(11), 1, 1, 1, null);
        down.mutate(1.0, RandomSource.create(11), -1, -1, -1, null);
        assertEquals(0.20, up.frenzy() - down.frenzy(), 1e-9);
        assertEquals(0.10, up.throwSkill() - down.throwSkill(), 1e-9);
        assertEquals(0.20, up.mimicry() - down.mimicry(), 1e-9);
        assertEquals(0.10, up.vault() - down.vault(), 1e-9);
        assertEquals(0.16, up.dodge() - down.dodge(), 1e-9);
        assertEquals(0.10, up.swipe() - down.swipe(), 1e-9);
        assertEquals(up.loot(), down.loot());
        assertNotEquals(0.5, up.loot());

        double[] death = new double[20];
        death[Genome.LEAP] = 5;
        death[Genome.CRAWL] = -5;
        none.mutate(1.0, RandomSource.create(5), 0, 0, 0, death);
        assertEquals(1.0, none.leap());
        assertEquals(0.0, none.crawl());
        assertTrue(Arrays.stream(none.g).allMatch(v -> v >= 0 && v <= 1));

        Genome still = all(0.5);
        still.mutate(0.0, RandomSource.create(5), 1, 1, 1, death);
        assertArrayEquals(all(0.5).g, still.g);
    }

    @Test
    void loadAcceptsShorterAndLongerGeneLists() {
        ListTag shortList = new ListTag(), longList = new ListTag();
        for (int i = 0; i < 3; i++) shortList.add(DoubleTag.valueOf(0.9));
        for (int i = 0; i < 25; i++) longList.add(DoubleTag.valueOf(i == 1 ? 7.0 : 0.4));
        CompoundTag s = new CompoundTag(), l = new CompoundTag();
        s.put("Genes", shortList);
        l.put("Genes", longList);
        Genome fromShort = Genome.load(s), fromLong = Genome.load(l);
        assertEquals(Genome.GENES, fromShort.g.length);
        assertEquals(0.9, fromShort.g[2]);
        assertEquals(0.0, fromShort.g[3]);
        assertEquals(Genome.GENES, fromLong.g.length);
        assertEquals(1.0, fromLong.g[1]);
        assertEquals(0.4, fromLong.g[17]);
        assertArrayEquals(fromLong.g, Genome.load(fromLong.save()).g);
        assertEquals(0.0, Genome.load(new CompoundTag()).g[0]);
    }

    @Test
    void allOnesIsMaxedAndAScout() {
        Genome max = all(1.0);
        assertTrue(max.allSkillsMaxed());
        assertTrue(max.isScout());
        max.g[Genome.LATCH] = 0.99;
        assertFalse(max.allSkillsMaxed());
        assertFalse(all(0.5).isScout());
    }
}
