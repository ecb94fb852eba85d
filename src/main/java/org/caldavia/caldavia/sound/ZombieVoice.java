package org.caldavia.caldavia.sound;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;

import org.caldavia.caldavia.Config;
import org.caldavia.caldavia.registry.ModSounds;

/**
 * Zombie voice families and the acoustic dialects of their surroundings,
 * which scale pitch and volume and add echoes.
 */
public final class ZombieVoice {
    /** The voice family of a zombie. */
    public enum Family { ROTTED, SPLIT_THROAT, RABID }

    /** The acoustic environment a call is made in. */
    public enum Dialect { PLAINS, FOREST, COLD, DESERT, SWAMP, CAVE }

    /** One returning reflection after the direct call. */
    public record Echo(int delayTicks, float volumeScale, float pitchShift) {}

    /**
     * Delays are in ticks; pitchShift is added to the call pitch and volumeScale multiplies its
     * volume.
     */
    private static final Echo[] PLAINS_ECHO = {new Echo(9, 0.10F, -0.02F)};
    private static final Echo[] FOREST_ECHO = {
            new Echo(6, 0.28F, -0.04F), new Echo(14, 0.10F, -0.08F)};
    // Stone walls return the largest and latest image of all dialects.
    private static final Echo[] CAVE_ECHO = {
            new Echo(8, 0.42F, -0.07F), new Echo(17, 0.18F, -0.13F)};
    private static final Echo[] COLD_ECHO = {new Echo(10, 0.18F, -0.10F)};
    /**
     * Swamp and desert echoes return soonest, and desert is the only dialect whose echo rises in
     * pitch.
     */
    private static final Echo[] SWAMP_ECHO = {new Echo(5, 0.25F, 0.0F)};
    private static final Echo[] DESERT_ECHO = {new Echo(4, 0.14F, 0.02F)};

    private ZombieVoice() {}

    /** The acoustic dialect of the surroundings at {@code pos}: cave when
     * enclosed below Y 48, otherwise driven by the biome. Always plains when
     * dialects are disabled. */
    public static Dialect of(Level level, BlockPos pos) {
        // When dialects are off, calls always use plains scaling and the plains echo.
        if (!Config.dialectsEnabled) return Dialect.PLAINS;
        // Cave: below Y 48 with no view of the sky.
        if (pos.getY() < 48 && !level.canSeeSky(pos)) return Dialect.CAVE;
        // Order matters: cave wins, then water, then dry biomes, then temperature, so a cold
        // forest counts as cold and a cold beach as swamp.
        Holder<Biome> biome = level.getBiome(pos);
        if (biome.is(Biomes.SWAMP) || biome.is(Biomes.MANGROVE_SWAMP)
                || biome.is(BiomeTags.IS_RIVER) || biome.is(BiomeTags.IS_BEACH)
                || biome.is(BiomeTags.IS_OCEAN)) return Dialect.SWAMP;
        if (biome.is(BiomeTags.IS_BADLANDS) || biome.is(Biomes.DESERT)
                || biome.is(Biomes.SAVANNA) || biome.is(Biomes.SAVANNA_PLATEAU)
                || biome.is(Biomes.WINDSWEPT_SAVANNA)) return Dialect.DESERT;
        // Base temperature 0.2 or lower counts as cold.
        if (biome.value().getBaseTemperature() <= 0.2F) return Dialect.COLD;
        if (biome.is(BiomeTags.IS_FOREST) || biome.is(BiomeTags.IS_TAIGA)
                || biome.is(BiomeTags.IS_JUNGLE) || biome.is(Biomes.DARK_FOREST)) return Dialect.FOREST;
        return Dialect.PLAINS;
    }

    /** Number of distinct voice families. */
    public static int familyCount() {
        // Family ids wrap modulo this count.
        return Family.values().length;
    }

    /** Maps any id, negative included, onto a voice family. */
    public static Family family(int id) {
        Family[] all = Family.values();
        // floorMod keeps negative ids in range, e.g. -1 maps to RABID and 3 to ROTTED.
        return all[Math.floorMod(id, all.length)];
    }

    /** Ambient line for the given family. */
    public static SoundEvent ambient(int family) {
        return switch (family(family)) {
            case ROTTED -> ModSounds.ROTTED_AMBIENT.get();
            case SPLIT_THROAT -> ModSounds.SPLIT_AMBIENT.get();
            case RABID -> ModSounds.RABID_AMBIENT.get();
        };
    }

    /** Breathing sound for evolved zombies. */
    public static SoundEvent breathing() {
        return ModSounds.EVOLVED_BREATHING.get();
    }

    /** Breathing chance by generation: none up to gen 2, rising linearly to certain at gen 12. */
    public static float breathingChance(int generation) {
        if (generation <= 2) return 0.0F;
        if (generation >= 12) return 1.0F;
        // Example: generation 7 gives 5 / 10 = 0.5.
        return (generation - 2) / 10.0F;
    }

    /**
     * Hurt sound for the family of any id, wrapped as in family().
     */
    public static SoundEvent hurt(int family) {
        return switch (family(family)) {
            case ROTTED -> ModSounds.ROTTED_HURT.get();
            case SPLIT_THROAT -> ModSounds.SPLIT_HURT.get();
            case RABID -> ModSounds.RABID_HURT.get();
        };
    }

    /**
     * Death sound for the family of any id, wrapped as in family().
     */
    public static SoundEvent death(int family) {
        return switch (family(family)) {
            case ROTTED -> ModSounds.ROTTED_DEATH.get();
            case SPLIT_THROAT -> ModSounds.SPLIT_DEATH.get();
            case RABID -> ModSounds.RABID_DEATH.get();
        };
    }

    /**
     * Short-range call, whose reach grows with its volume.
     */
    public static SoundEvent call(int family) {
        return switch (family(family)) {
            case ROTTED -> ModSounds.ROTTED_CALL.get();
            case SPLIT_THROAT -> ModSounds.SPLIT_CALL.get();
            case RABID -> ModSounds.RABID_CALL.get();
        };
    }

    /** Long-range variant of the family's call. */
    public static SoundEvent distant(int family) {
        return switch (family(family)) {
            case ROTTED -> ModSounds.ROTTED_DISTANT.get();
            case SPLIT_THROAT -> ModSounds.SPLIT_DISTANT.get();
            case RABID -> ModSounds.RABID_DISTANT.get();
        };
    }

    /** Pitch multiplier for the dialect. */
    public static float pitchScale(Dialect d) {
        // Plains and any unlisted dialect keep the original pitch.
        return switch (d) {
            case COLD -> 0.96F;
            case FOREST -> 1.01F;
            case SWAMP -> 0.99F;
            case DESERT -> 1.03F;
            case CAVE -> 0.98F;
            default -> 1.0F;
        };
    }

    /** Volume multiplier for the dialect. */
    public static float volumeScale(Dialect d) {
        // Only cave, forest and cold change volume; cave is the loudest at 1.25.
        return switch (d) {
            case CAVE -> 1.25F;
            case FOREST -> 1.05F;
            case COLD -> 0.85F;
            default -> 1.0F;
        };
    }

    /** The echoes that follow a call in the dialect. */
    public static Echo[] echoes(Dialect d) {
        // The returned arrays are the shared constants, so changing an element changes every later
        // call.
        return switch (d) {
            case FOREST -> FOREST_ECHO;
            case DESERT -> DESERT_ECHO;
            case SWAMP -> SWAMP_ECHO;
            case COLD -> COLD_ECHO;
            case CAVE -> CAVE_ECHO;
            default -> PLAINS_ECHO;
        };
    }
}
