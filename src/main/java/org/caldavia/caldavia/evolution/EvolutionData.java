/*
 * Keeps the evolution state for a whole server in one saved-data record, which get always fetches
 * from the overworld no matter which level asks. Submitted genomes are copied into a global elite
 * pool sorted best first. With speciation on, they are also copied into a smaller per-cell pool
 * keyed by dimension and cell coordinates; at most 256 cells are kept, and the least recently
 * active cell is evicted. Player observations fold into running means, and each death decays and
 * bumps a per-cause tally that pressure turns into gene biases and wariness values. Every mutator
 * calls setDirty so save writes the record back, and load rebuilds the same fields.
 */
package org.caldavia.caldavia.evolution;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

import org.caldavia.caldavia.Config;
import org.caldavia.caldavia.entity.Genome;

/**
 * World-level evolutionary state, persisted with the overworld:
 * <ul>
 *   <li>the global elite pool;</li>
 *   <li><b>regional speciation</b>: separate elite pools per world cell;</li>
 *   <li>aggregate player observation; and</li>
 *   <li><b>death memory</b>: how mobs in this world have been dying, used to bias
 *       breeding.</li>
 * </ul>
 */
public class EvolutionData extends SavedData {
    /**
     * Name of the saved-data entry in the overworld's data storage; changing it makes get start
     * from an empty record.
     */
    public static final String NAME = "caldavia_evolution";

    /** One evaluated genome plus when and how well it scored. */
    public static final class Individual {
        public final Genome genome;
        public final double fitness;
        public final int generation;

        public Individual(Genome genome, double fitness, int generation) {
            this.genome = genome;
            this.fitness = fitness;
            this.generation = generation;
        }
    }

    /** One territory's champions and death count. */
    public static final class Region {
        /**
         * Kept sorted by descending fitness by insert and loadPool, so index 0 is the cell's best.
         */
        public final List<Individual> elites = new ArrayList<>();
        /**
         * Set to the now value of the latest regional submit; pruneRegions evicts the cell with
         * the smallest value first.
         */
        public long lastActivity;
        /**
         * Incremented once per regional submit, not by recordDeath.
         */
        public int deaths;
    }

    /** Coarse cause-of-death buckets tallied for the whole world. */
    public enum DeathCause {
        MELEE, PROJECTILE, FIRE, FALL, DROWN, EXPLOSION, OTHER;

        /**
         * The tally is indexed by ordinal, so reordering or inserting causes changes the meaning
         * of saved tallies.
         */
        public static final DeathCause[] VALUES = values();
    }

    /**
     * regionalElites returns null until a cell holds at least this many elites.
     */
    private static final int MIN_REGION_POOL = 3;
    /**
     * Upper bound on tracked cells, enforced after each regional submit.
     */
    private static final int MAX_REGIONS = 256;

    /**
     * Sorted by descending fitness, so bestFitness reads index 0.
     */
    private final List<Individual> elites = new ArrayList<>();
    /**
     * One past the highest generation ever submitted.
     */
    private int generation = 0;

    /** Running averages of observed player behavior, over at most 100000 samples. */
    private double obsSprintRatio = 0.0;
    private double obsJumpRatio = 0.0;
    private double obsAttackRatio = 0.0;
    private double obsApproachSpeed = 0.0;
    private long obsSamples = 0;

    /** Dimension-scoped cells of the world that have their own champions. */
    private final Map<String, Region> regions = new LinkedHashMap<>();
    /** Exponentially-decayed tally of how mobs in this world have been dying. */
    private final double[] deathTally = new double[DeathCause.VALUES.length];
    /**
     * Counts every recorded death without decay; deathBias stays all zero until this reaches 3.
     */
    private long totalDeaths = 0;
    /** Factor applied to every tally entry on each recorded death. */
    private static final double DEATH_DECAY = 0.985;

    public static EvolutionData get(ServerLevel level) {
        // Always resolved against the overworld's storage, so every dimension shares one record;
        // the factory builds an empty record when none is saved and otherwise calls load.
        return level.getServer().overworld().getDataStorage()
                .computeIfAbsent(new SavedData.Factory<>(EvolutionData::new, EvolutionData::load,
                        DataFixTypes.LEVEL), NAME);
    }

    public int currentGeneration() { return generation; }
    public boolean hasElites() { return !elites.isEmpty(); }
    public List<Individual> elites() { return elites; }
    public double sprintRatio() { return obsSprintRatio; }
    public double jumpRatio() { return obsJumpRatio; }
    public double attackRatio() { return obsAttackRatio; }
    public double approachSpeed() { return obsApproachSpeed; }
    /**
     * Zero when the pool is empty.
     */
    public double bestFitness() { return elites.isEmpty() ? 0.0 : elites.get(0).fitness; }

    /** Folds one live observation window into the running averages. */
    public void recordObservation(double sprint, double jump, double attack, double speed) {
        // Incremental mean: each sample moves the average by its difference divided by n, so the
        // first sample (n = 1) replaces the starting zero outright. Example: an average of 0.4
        // after 3 samples plus a new sprint of 0.8 gives 0.4 + 0.4 / 4 = 0.5.
        long n = obsSamples + 1;
        obsSprintRatio += (sprint - obsSprintRatio) / n;
        obsJumpRatio += (jump - obsJumpRatio) / n;
        obsAttackRatio += (attack - obsAttackRatio) / n;
        obsApproachSpeed += (speed - obsApproachSpeed) / n;
        // With the count capped, each later sample keeps a weight of at least 1/100001 instead of
        // shrinking toward zero.
        obsSamples = Math.min(n, 100_000L); // keeps the average responsive to change
        setDirty();
    }

    /** Submits a genome to the global pool only. */
    public void submit(Genome genome, double fitness, int gen, int poolSize) {
        insert(elites, genome, fitness, gen, poolSize);
        // Example: submitting a generation-4 genome raises the counter to at least 5 and never
        // lowers it.
        generation = Math.max(generation, gen + 1);
        setDirty();
    }

    /** Submits a genome that evolved inside a territory: global pool + that cell's pool. */
    public void submit(Genome genome, double fitness, int gen, int poolSize,
                       ResourceKey<Level> dimension, BlockPos where, long now) {
        submit(genome, fitness, gen, poolSize);
        if (Config.speciationEnabled) {
            Region r = regionFor(dimension, where, true);
            // Cell pools hold half the global size but never fewer than 4: poolSize 10 gives 5,
            // and poolSize 6 gives 4.
            insert(r.elites, genome, fitness, gen, Math.max(4, poolSize / 2));
            r.lastActivity = now;
            r.deaths++;
            // Runs after insertion, so a new cell that lifts the count to 257 triggers one
            // eviction straight away.
            pruneRegions();
        }
    }

    private static void insert(List<Individual> pool, Genome genome, double fitness, int gen, int cap) {
        // Stores a copy, so later changes to the caller's genome do not alter the pool.
        pool.add(new Individual(genome.copy(), fitness, gen));
        // List.sort is stable, so a newcomer that ties an existing fitness sorts after it and is
        // the first of the two to be trimmed.
        pool.sort(Comparator.<Individual>comparingDouble(i -> i.fitness).reversed());
        while (pool.size() > cap) pool.remove(pool.size() - 1);
    }

    // ---- regional speciation ----------------------------------------------------------

    static int cellCoordinate(int blockCoordinate, int cellSize) {
        // Floor division keeps negative coordinates in their own cells, and cells are at least 64
        // blocks wide; with size 64, x = -1 maps to cell -1 and x = 130 to cell 2.
        return Math.floorDiv(blockCoordinate, Math.max(64, cellSize));
    }

    static String regionKey(String dimension, int cx, int cz) {
        // The key is the dimension id followed by cell x and cell z, joined by vertical bars, and
        // it is also the string that save writes.
        return dimension + "|" + cx + "|" + cz;
    }

    public static String regionKey(ResourceKey<Level> dimension, BlockPos pos) {
        // Applies the same 64-block minimum as cellCoordinate, so a smaller configured size cannot
        // make cells narrower.
        int size = Math.max(64, Config.speciationCellSize);
        int cx = cellCoordinate(pos.getX(), size);
        int cz = cellCoordinate(pos.getZ(), size);
        return regionKey(dimension.location().toString(), cx, cz);
    }

    /** Builds a key from cell coordinates unpacked from an old numeric key. */
    private static String regionKey(ResourceKey<Level> dimension, int cx, int cz) {
        // Only load uses this, for numeric keys.
        return regionKey(dimension.location().toString(), cx, cz);
    }

    private Region regionFor(ResourceKey<Level> dimension, BlockPos pos, boolean create) {
        String key = regionKey(dimension, pos);
        Region r = regions.get(key);
        // Only the submit path passes create = true; lookups leave the map unchanged.
        if (r == null && create) regions.put(key, r = new Region());
        return r;
    }

    /**
     * The champions of the territory around {@code pos}, or null if that cell has too
     * few elites yet.
     */
    public List<Individual> regionalElites(ResourceKey<Level> dimension, BlockPos pos) {
        if (!Config.speciationEnabled) return null;
        Region r = regionFor(dimension, pos, false);
        // Returns the region's live list rather than a copy.
        return r != null && r.elites.size() >= MIN_REGION_POOL ? r.elites : null;
    }

    /** The territory around {@code pos}, or null if none is recorded. */
    public Region regionInfo(ResourceKey<Level> dimension, BlockPos pos) {
        return regionFor(dimension, pos, false);
    }

    public int regionCount() { return regions.size(); }

    private void pruneRegions() {
        while (regions.size() > MAX_REGIONS) {
            String oldest = null;
            // Scans all cells for the smallest lastActivity; because the comparison is strict,
            // ties go to the cell inserted first in LinkedHashMap order.
            long oldestAct = Long.MAX_VALUE;
            for (Map.Entry<String, Region> e : regions.entrySet()) {
                if (e.getValue().lastActivity < oldestAct) {
                    oldestAct = e.getValue().lastActivity;
                    oldest = e.getKey();
                }
            }
            // Ends the loop when no cell's lastActivity fell below the starting Long.MAX_VALUE.
            if (oldest == null) break;
            regions.remove(oldest);
        }
    }

    // ---- death memory -----------------------------------------------------------------

    public void recordDeath(DeathCause cause) {
        // With death memory off, the tally is frozen, not cleared.
        if (!Config.deathMemoryEnabled) return;
        // Decaying before adding makes recent deaths count more. A cause hit on every death
        // approaches a tally of 1 / (1 - 0.985), about 66.7, while a single death fades to about
        // half after 46 more.
        for (int i = 0; i < deathTally.length; i++) deathTally[i] *= DEATH_DECAY;
        deathTally[cause.ordinal()] += 1.0;
        totalDeaths++;
        setDirty();
    }

    public double deathShare(DeathCause cause) {
        double sum = 0.0;
        for (double d : deathTally) sum += d;
        // Returns zero when nothing has been tallied, which avoids dividing by zero.
        return sum <= 0.0 ? 0.0 : deathTally[cause.ordinal()] / sum;
    }

    public long totalDeaths() { return totalDeaths; }

    /**
     * Per-gene bias against the ways mobs have mostly been dying. Needs at least three
     * recorded deaths; each cause only counts once its share clears a 12% floor.
     */
    public double[] deathBias() {
        // One entry per gene; genes not listed below stay 0.
        double[] bias = new double[Genome.GENES];
        if (!Config.deathMemoryEnabled || totalDeaths < 3) return bias;
        // Each pressure lies between 0 and 1, and several causes can feed one gene, as DODGE does
        // from projectile and melee deaths. Example: a projectile share of 0.5 gives pressure
        // 0.76, so PROJ_DODGE gains 0.76 * 0.22 ≈ 0.167.
        double proj = pressure(DeathCause.PROJECTILE);
        double melee = pressure(DeathCause.MELEE);
        double fall = pressure(DeathCause.FALL);
        double drown = pressure(DeathCause.DROWN);
        double fire = pressure(DeathCause.FIRE);
        bias[Genome.PROJ_DODGE] += proj * 0.22;
        bias[Genome.DODGE] += proj * 0.08;
        bias[Genome.STRAFE] += melee * 0.18;
        bias[Genome.DODGE] += melee * 0.10;
        bias[Genome.FEIGN] += melee * 0.06 + proj * 0.06;
        // Negative entries push these genes down.
        bias[Genome.LEAP] -= fall * 0.16;
        bias[Genome.VAULT] -= fall * 0.06;
        bias[Genome.CRAWL] += fall * 0.06;
        bias[Genome.LEAP] -= drown * 0.06;
        bias[Genome.FRENZY] -= fire * 0.10;
        bias[Genome.SUN_FLEE] += fire * 0.06;
        return bias;
    }

    /** 0-1 ramp of the fire deaths' share of the tally. */
    public double fireWariness() {
        return Config.deathMemoryEnabled ? pressure(DeathCause.FIRE) : 0.0;
    }

    public double waterWariness() {
        // Same ramp as fireWariness, applied to drowning deaths.
        return Config.deathMemoryEnabled ? pressure(DeathCause.DROWN) : 0.0;
    }

    private double pressure(DeathCause cause) {
        double share = deathShare(cause);
        // Shares at or below 0.12 give no pressure; above that, the excess is doubled and capped
        // at 1, so a share of 0.37 gives 0.5 and any share from 0.62 up gives 1.
        double excess = Math.max(0.0, share - 0.12);
        return Math.min(1.0, excess * 2.0);
    }

    // ---- persistence ------------------------------------------------------------------

    public static EvolutionData load(CompoundTag tag, HolderLookup.Provider registries) {
        EvolutionData data = new EvolutionData();
        // Missing keys read as zero or as empty lists, so an empty tag yields the same state as a
        // new record.
        data.generation = tag.getInt("Generation");
        data.obsSprintRatio = tag.getDouble("ObsSprint");
        data.obsJumpRatio = tag.getDouble("ObsJump");
        data.obsAttackRatio = tag.getDouble("ObsAttack");
        data.obsApproachSpeed = tag.getDouble("ObsSpeed");
        data.obsSamples = tag.getLong("ObsSamples");
        // loadPool re-sorts, so the best-first order holds even if the saved list is unordered.
        loadPool(tag.getList("Elites", Tag.TAG_COMPOUND), data.elites);
        ListTag regions = tag.getList("Regions", Tag.TAG_COMPOUND);
        for (int i = 0; i < regions.size(); i++) {
            CompoundTag rt = regions.getCompound(i);
            Region r = new Region();
            r.lastActivity = rt.getLong("LastActivity");
            r.deaths = rt.getInt("Deaths");
            loadPool(rt.getList("Elites", Tag.TAG_COMPOUND), r.elites);
            String key;
            // A string key is used as is; otherwise the key is read as a long and unpacked.
            if (rt.contains("Key", Tag.TAG_STRING)) {
                key = rt.getString("Key");
            } else {
                // Older saves packed the cell coordinates into one long, overworld only.
                long legacy = rt.getLong("Key");
                // The high 32 bits give cell x and the low 32 bits give cell z; the rebuilt key is
                // a string, so the next save writes the string form.
                key = regionKey(Level.OVERWORLD,
                        (int) (legacy >> 32), (int) legacy);
            }
            data.regions.put(key, r);
        }
        // totalDeaths is restored apart from the tally, so the three-death threshold does not
        // depend on the tally's contents.
        data.totalDeaths = tag.getLong("TotalDeaths");
        ListTag tally = tag.getList("DeathTally", Tag.TAG_DOUBLE);
        // Copies only as many entries as both sides have; causes missing from the saved list start
        // at zero, and extra saved entries are ignored.
        for (int i = 0; i < Math.min(tally.size(), data.deathTally.length); i++) {
            data.deathTally[i] = tally.getDouble(i);
        }
        return data;
    }

    private static void loadPool(ListTag list, List<Individual> into) {
        for (int i = 0; i < list.size(); i++) {
            CompoundTag e = list.getCompound(i);
            Genome g = Genome.load(e.getCompound("Genome"));
            into.add(new Individual(g, e.getDouble("Fitness"), e.getInt("Gen")));
        }
        // Same descending order as insert.
        into.sort(Comparator.<Individual>comparingDouble(i -> i.fitness).reversed());
    }

    /**
     * Writes entries in pool order, best first.
     */
    private static ListTag savePool(List<Individual> pool) {
        ListTag list = new ListTag();
        for (Individual ind : pool) {
            CompoundTag e = new CompoundTag();
            e.put("Genome", ind.genome.save());
            e.putDouble("Fitness", ind.fitness);
            e.putInt("Gen", ind.generation);
            list.add(e);
        }
        return list;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        // Every field that load reads is written under the same tag name.
        tag.putInt("Generation", generation);
        tag.putDouble("ObsSprint", obsSprintRatio);
        tag.putDouble("ObsJump", obsJumpRatio);
        tag.putDouble("ObsAttack", obsAttackRatio);
        tag.putDouble("ObsSpeed", obsApproachSpeed);
        tag.putLong("ObsSamples", obsSamples);
        tag.put("Elites", savePool(elites));
        ListTag regions = new ListTag();
        for (Map.Entry<String, Region> e : this.regions.entrySet()) {
            CompoundTag rt = new CompoundTag();
            // Always writes the string form of the key.
            rt.putString("Key", e.getKey());
            rt.putLong("LastActivity", e.getValue().lastActivity);
            rt.putInt("Deaths", e.getValue().deaths);
            rt.put("Elites", savePool(e.getValue().elites));
            regions.add(rt);
        }
        tag.put("Regions", regions);
        tag.putLong("TotalDeaths", totalDeaths);
        ListTag tally = new ListTag();
        // Written in ordinal order, matching the indexes load uses.
        for (double d : deathTally) tally.add(DoubleTag.valueOf(d));
        tag.put("DeathTally", tally);
        return tag;
    }
}
