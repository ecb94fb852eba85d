package org.caldavia.caldavia.entity;

import java.util.Arrays;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.util.RandomSource;

/**
 * Eighteen genes, each in 0..1, that gate and scale an evolved zombie's skills. Bred from elites by
 * crossover and mutation; 1.0 is "maxed".
 */
public class Genome {
    public static final int GENES = 18;

    /*
     * Gene positions. EvolutionData.deathBias pushes the genes its death causes point at: 8
     * projectile dodge and 2 dodge (shot and struck), 1 strafe (circles a swordsman instead of
     * walking onto the blade), 17 feign (any death at a player's hands),
     * 3 leap and 13 vault (both throw the body off ledges, leap into water too), 9 crawl (clinging
     * instead of dropping), 10 sun flee (sunburn is fire), 12 frenzy (charges through fire).
     * 11 is the ambush/lurk gene that the door and climb tests clear. The rest have no death cause.
     */
    public static final int LOOT = 0, STRAFE = 1, DODGE = 2, LEAP = 3, DIG = 4, MIMICRY = 5, THROW = 6,
            SCREECH = 7, PROJ_DODGE = 8, CRAWL = 9, SUN_FLEE = 10, AMBUSH = 11, FRENZY = 12, VAULT = 13,
            LATCH = 14, SWIPE = 15, SCOUT = 16, FEIGN = 17;

    /** Standard deviation of one mutation step. */
    private static final double MUTATION_STEP = 0.15;
    /** A scout is a specialist: the gene must stand well above the middle. */
    private static final double SCOUT_THRESHOLD = 0.7;

    /** The genome's parameter array, indexed by the positions above. */
    public double[] g = new double[GENES];

    public static Genome random(RandomSource r) {
        Genome genome = new Genome();
        // Fresh genes fall in [0, 1).
        for (int i = 0; i < GENES; i++) genome.g[i] = r.nextDouble();
        return genome;
    }

    /** Uniform crossover into a new genome, so an elite handed out by reference is never changed. */
    public static Genome crossover(Genome a, Genome b, RandomSource r) {
        Genome child = new Genome();
        // Each gene comes whole from one parent, with even odds; no blending.
        for (int i = 0; i < GENES; i++) child.g[i] = r.nextBoolean() ? a.g[i] : b.g[i];
        return child;
    }

    /**
     * Each gene mutates with chance {@code rate}; a mutating gene also takes the push that the
     * observed player habits (each -1..1) and the death causes give it.
     */
    public void mutate(double rate, RandomSource r, double sprintBias, double jumpBias, double attackBias,
                       double[] deathBias) {
        // The push is added on top of the Gaussian step, and only to genes that mutate this call.
        double[] push = new double[GENES];
        // Sprinters are run down by chargers and hit by throwers.
        push[FRENZY] += sprintBias * 0.10;
        push[THROW] += sprintBias * 0.05;
        // Jumpers are copied and their obstacles vaulted.
        push[MIMICRY] += jumpBias * 0.10;
        push[VAULT] += jumpBias * 0.05;
        // Frequent attackers are dodged and swiped away.
        push[DODGE] += attackBias * 0.08;
        push[SWIPE] += attackBias * 0.05;
        if (deathBias != null) {
            // A shorter array pushes only its first genes, and a longer one is cut at GENES.
            for (int i = 0; i < Math.min(GENES, deathBias.length); i++) push[i] += deathBias[i];
        }
        for (int i = 0; i < GENES; i++) {
            // For example, 0.9 plus a step of 0.1 plus a push of 0.05 is 1.05, which is clamped to
            // 1.0.
            if (r.nextDouble() < rate) g[i] = clamp(g[i] + r.nextGaussian() * MUTATION_STEP + push[i]);
        }
    }

    public Genome copy() {
        Genome c = new Genome();
        // The clone means the copy and the original do not share one array.
        c.g = g.clone();
        return c;
    }

    public void setAll(double v) {
        // Clamped, so setAll(2) sets every gene to 1.0.
        Arrays.fill(g, clamp(v));
    }

    public boolean allSkillsMaxed() {
        // A gene at 0.999 or above already counts as maxed.
        for (double v : g) if (v < 0.999) return false;
        return true;
    }

    public boolean isScout() {
        return scout() >= SCOUT_THRESHOLD;
    }

    public CompoundTag save() {
        ListTag list = new ListTag();
        // Stored in gene order; load reads the genes back by position.
        for (double v : g) list.add(DoubleTag.valueOf(v));
        CompoundTag tag = new CompoundTag();
        tag.put("Genes", list);
        return tag;
    }

    /** Genes missing from an older or empty save start at 0 (switched off); extra ones are dropped. */
    public static Genome load(CompoundTag tag) {
        Genome genome = new Genome();
        ListTag list = tag.getList("Genes", Tag.TAG_DOUBLE);
        // Out-of-range saved values are pulled back into 0..1.
        for (int i = 0; i < Math.min(GENES, list.size()); i++) genome.g[i] = clamp(list.getDouble(i));
        return genome;
    }

    private static double clamp(double v) {
        return Math.max(0.0, Math.min(1.0, v));
    }

    public double loot() { return g[LOOT]; }
    public double strafe() { return g[STRAFE]; }
    public double dodge() { return g[DODGE]; }
    public double leap() { return g[LEAP]; }
    public double dig() { return g[DIG]; }
    public double mimicry() { return g[MIMICRY]; }
    public double throwSkill() { return g[THROW]; }
    public double screech() { return g[SCREECH]; }
    public double projDodge() { return g[PROJ_DODGE]; }
    public double crawl() { return g[CRAWL]; }
    public double sunFlee() { return g[SUN_FLEE]; }
    public double ambush() { return g[AMBUSH]; }
    public double frenzy() { return g[FRENZY]; }
    public double vault() { return g[VAULT]; }
    public double latch() { return g[LATCH]; }
    public double swipe() { return g[SWIPE]; }
    public double scout() { return g[SCOUT]; }
    public double feign() { return g[FEIGN]; }
}
