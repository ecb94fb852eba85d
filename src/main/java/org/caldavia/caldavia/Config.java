/*
 * Declares the mod's Forge config settings and copies their values into public static fields that
 * gameplay code reads directly. Every setting is registered on one shared builder in
 * field-initializer order, and SPEC is built from it once all of them are defined. When Forge
 * fires a ModConfigEvent on the mod bus, onLoad calls applyFromSpec, which copies the values into
 * the cached fields. It also folds the four mob-family toggles and the raw id list into one set of
 * entity ids. Until applyFromSpec has run, the cached fields hold Java defaults (false, 0, null),
 * not the spec defaults.
 */
package org.caldavia.caldavia;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;

/**
 * Subscribing on the MOD bus matters because ModConfigEvent is posted there; on the FORGE bus
 * onLoad would never run and the cached fields would keep their Java defaults.
 */
@Mod.EventBusSubscriber(modid = "caldavia", bus = Mod.EventBusSubscriber.Bus.MOD)
public class Config {

    // ---------------- Builder ----------------

    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    /**
     * The string passed to define becomes the key in the TOML file, so renaming a key drops a
     * player's saved value and the default applies again.
     */
    private static final ForgeConfigSpec.BooleanValue EVOLUTION_ENABLED = BUILDER
            .comment("Whether evolved zombies breed from saved elites. If false, every spawn is random.")
            .define("evolutionEnabled", true);

    /**
     * Forge checks the pool size against the 1..200 range, so code that reads elitePoolSize after
     * loading can count on having room for at least one elite.
     */
    private static final ForgeConfigSpec.IntValue ELITE_POOL_SIZE = BUILDER
            .comment("How many of the best-performing genomes to keep as breeding stock.")
            .defineInRange("elitePoolSize", 12, 1, 200);

    /**
     * The value is a probability per gene: at the default 0.15, a genome with 20 genes would see
     * about 3 mutate on average when it is bred.
     */
    private static final ForgeConfigSpec.DoubleValue MUTATION_RATE = BUILDER
            .comment("Per-gene chance to mutate when breeding a new individual.")
            .defineInRange("mutationRate", 0.15D, 0.0D, 1.0D);

    /**
     * At 0.85, roughly 85 of every 100 spawns come from elite parents once any exist, and the
     * other 15 get fresh random genomes.
     */
    private static final ForgeConfigSpec.DoubleValue ELITE_BREED_CHANCE = BUILDER
            .comment("Chance a spawn is bred from elites (vs. a fresh random genome) once elites exist.")
            .defineInRange("eliteBreedChance", 0.85D, 0.0D, 1.0D);

    private static final ForgeConfigSpec.BooleanValue SHOW_EVOLUTION_LABELS = BUILDER
            .comment("Tag each evolved zombie with its generation number (shown on hover/look).")
            .define("showEvolutionLabels", true);

    private static final ForgeConfigSpec.BooleanValue HORDE_HEARING = BUILDER
            .comment("Whether idle zombies investigate noise (mining, sprinting, combat) and home in on careless survivors.")
            .define("hordeHearing", true);

    /**
     * The radius range is 4..64 blocks, so even the lowest setting still carries sound a few
     * blocks.
     */
    private static final ForgeConfigSpec.IntValue HEARING_RADIUS = BUILDER
            .comment("How far (blocks) a disturbance carries to nearby idle zombies.")
            .defineInRange("hearingRadius", 16, 4, 64);

    private static final ForgeConfigSpec.BooleanValue LIGHT_HUNTING = BUILDER
            .comment("Whether idle zombies (no target, nighttime) seek out and smash torches/lanterns/campfires to expand the dark.")
            .define("lightHunting", true);

    private static final ForgeConfigSpec.BooleanValue LIGHT_FEAR_ENABLED = BUILDER
            .comment("Whether zombies flinch away from bright artificial light and hold back from attacking a lit target. Disable to make them fearless of light (they'll still hunt down and smash fixtures if lightHunting is on).")
            .define("lightFearEnabled", true);

    /**
     * With the default of 2, extras are drawn from 1..2, which gives packs of 2 or 3 with the
     * spawned zombie. The 0..8 range caps a natural spawn at 9 zombies.
     */
    private static final ForgeConfigSpec.IntValue PACK_SPAWN_EXTRA = BUILDER
            .comment("Maximum extra companions spawned alongside each natural spawn. The actual count is randomized from 1 to this value, so the default creates groups of 2-3; 0 disables packs.")
            .defineInRange("packSpawnExtra", 2, 0, 8);

    private static final ForgeConfigSpec.BooleanValue FEAR_FIRE = BUILDER
            .comment("Whether zombies route around and flinch back from fire/lava (so fire moats hold them off).")
            .define("fearFire", true);

    private static final ForgeConfigSpec.BooleanValue PILE_CLIMB_ENABLED = BUILDER
            .comment("Whether zombies scramble up each other's bodies to reach elevated prey, mounding into piles.")
            .define("pileClimbEnabled", true);

    private static final ForgeConfigSpec.BooleanValue UNIVERSAL_CLIMB = BUILDER
            .comment("Whether every zombie may wall-climb toward prey sitting unreachable overhead, regardless of its CRAWL gene (the gene still gates ordinary gap/surface crawling).")
            .define("universalClimb", true);

    /**
     * The limit is a double on the same scale as block hardness: 3.0 lets stone (1.5) break but
     * not deepslate (3.5). The upper bound of 100 permits values above any ordinary block.
     */
    private static final ForgeConfigSpec.DoubleValue MAX_DIG_HARDNESS = BUILDER
            .comment("Hardest block diggers can claw through. 3.0 covers wood walls and doors; stone is 1.5, deepslate 3.5+, so the default lets wood break but not deepslate/iron/obsidian.")
            .defineInRange("maxDigHardness", 3.0D, 0.0D, 100.0D);

    private static final ForgeConfigSpec.BooleanValue NEMESIS_ENABLED = BUILDER
            .comment("Whether a zombie that kills a player becomes its named, persistent, buffed nemesis and hunts that specific player from then on.")
            .define("nemesisEnabled", true);

    /**
     * Nothing here ties the per-kill buff to the cap below: the buff can be up to 1.0 and the cap
     * as low as 0.0, so a single kill may already reach the ceiling.
     */
    private static final ForgeConfigSpec.DoubleValue NEMESIS_BUFF_PER_KILL = BUILDER
            .comment("Mutation added per repeat kill of the linked victim (drives health/damage/size). First kill always sets mutation to at least 0.35.")
            .defineInRange("nemesisBuffPerKill", 0.20D, 0.0D, 1.0D);

    /**
     * The range allows a cap of up to 3.0, twice the default of 1.5.
     */
    private static final ForgeConfigSpec.DoubleValue NEMESIS_MUTATION_CAP = BUILDER
            .comment("Mutation ceiling a nemesis can reach through repeat kills. 1.5 = 50 HP / ~6.6 damage / ~1.5x size, a miniboss rather than a raid boss.")
            .defineInRange("nemesisMutationCap", 1.5D, 0.0D, 3.0D);

    private static final ForgeConfigSpec.BooleanValue NATURAL_SPAWN_ENABLED = BUILDER
            .comment("Whether evolved zombies spawn naturally via the datapack biome spawner entry.")
            .define("naturalSpawnEnabled", true);

    /**
     * The 0.0..10.0 range allows 0, which turns natural spawns down as far as this dial goes, and
     * up to 10 zombies per spawn attempt.
     */
    private static final ForgeConfigSpec.DoubleValue SPAWN_RATE_MULTIPLIER = BUILDER
            .comment("Spawn rate dial for natural evolved-zombie spawns, applied on top of the datapack weight (which can't be hot-reloaded). 1.0 = leave the rate alone, 0.5 = only half of natural spawn attempts go through, 3.0 = every attempt brings three zombies instead of one. Fractional parts are rolled as a chance (2.5 = always 2, half the time 3).")
            .defineInRange("spawnRateMultiplier", 1.0D, 0.0D, 10.0D);

    private static final ForgeConfigSpec.BooleanValue REPLACE_HOSTILE_SPAWNS = BUILDER
            .comment("Whether naturally spawning hostile mobs are randomly swapped for evolved zombies instead.")
            .define("replaceHostileSpawns", true);

    /**
     * The value is copied into replaceAllHostiles as is, and replaceSpawnEntities is still built
     * whether it is true or false.
     */
    private static final ForgeConfigSpec.BooleanValue REPLACE_ALL_HOSTILES = BUILDER
            .comment("When replaceHostileSpawns is on: replace ANY natural monster-category spawn (true), or only the mob families toggled below plus replaceSpawnEntities (false).")
            .define("replaceAllHostiles", false);

    private static final ForgeConfigSpec.BooleanValue REPLACE_ZOMBIES = BUILDER
            .comment("Replace vanilla zombies (zombie, husk, drowned, zombie villager) with evolved zombies.")
            .define("replaceZombies", true);

    private static final ForgeConfigSpec.BooleanValue REPLACE_SKELETONS = BUILDER
            .comment("Replace skeletons and strays with evolved zombies.")
            .define("replaceSkeletons", false);

    private static final ForgeConfigSpec.BooleanValue REPLACE_CREEPERS = BUILDER
            .comment("Replace creepers with evolved zombies.")
            .define("replaceCreepers", false);

    private static final ForgeConfigSpec.BooleanValue REPLACE_SPIDERS = BUILDER
            .comment("Replace spiders and cave spiders with evolved zombies.")
            .define("replaceSpiders", false);

    /**
     * The validator accepts only String entries, and an empty list is allowed. Since the default
     * is empty, only the family toggles fill replaceSpawnEntities until ids are added by hand.
     */
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> REPLACE_SPAWN_ENTITIES = BUILDER
            .comment("Additional entity type IDs eligible for replacement, on top of the family toggles above (useful for modded mobs). Only consulted when replaceAllHostiles is false.")
            .defineListAllowEmpty("replaceSpawnEntities", List.of(), o -> o instanceof String);

    /**
     * The chance applies after eligibility is settled: at 0.85, about 85 of every 100 eligible
     * hostile spawns become evolved zombies.
     */
    private static final ForgeConfigSpec.DoubleValue REPLACE_SPAWN_CHANCE = BUILDER
            .comment("Chance (0-1) that an eligible natural hostile spawn is replaced with an evolved zombie.")
            .defineInRange("replaceSpawnChance", 0.85D, 0.0D, 1.0D);

    private static final ForgeConfigSpec.BooleanValue INSANE_MODE_ENABLED = BUILDER
            .comment("Every evolved zombie spawns with every skill gene maxed out and stats multiplied by insaneStatMultiplier.")
            .define("insaneModeEnabled", false);

    /**
     * The lower bound of 1.0 means insane mode can never weaken stats, only leave them as they are
     * or multiply them.
     */
    private static final ForgeConfigSpec.DoubleValue INSANE_STAT_MULTIPLIER = BUILDER
            .comment("Health/damage/speed multiplier applied when insaneModeEnabled is on.")
            .defineInRange("insaneStatMultiplier", 3.0D, 1.0D, 10.0D);

    private static final ForgeConfigSpec.BooleanValue PROXIMITY_SOUNDS_ENABLED = BUILDER
            .comment("Whether lurking/dark-stalking zombies emit quiet groans audible to nearby players before being seen.")
            .define("proximitySoundsEnabled", true);

    private static final ForgeConfigSpec.BooleanValue NIGHT_NOISES_ENABLED = BUILDER
            .comment("Whether zombies lingering near a walled-off survivor after dark bang and claw at the wall between them (atmosphere only, no block damage).")
            .define("nightNoisesEnabled", true);

    private static final ForgeConfigSpec.BooleanValue DISTANT_AMBIENCE_ENABLED = BUILDER
            .comment("Whether distant zombie packs occasionally call through the night or from underground. Only one zombie per local pack calls at a time to prevent horde audio spam.")
            .define("distantAmbienceEnabled", true);

    /**
     * The interval is in seconds with a range of 8..300, and the description says it is an
     * average, not a fixed gap.
     */
    private static final ForgeConfigSpec.IntValue DISTANT_AMBIENCE_INTERVAL_SECONDS = BUILDER
            .comment("Average delay in seconds between distant calls from the same local pack. The actual delay is randomly varied so calls do not become rhythmic.")
            .defineInRange("distantAmbienceIntervalSeconds", 35, 8, 300);

    /**
     * The range 0..15 matches Minecraft's light levels. At 0 only total darkness counts as
     * shelter, and at 15 any covered spot does.
     */
    private static final ForgeConfigSpec.IntValue DAY_SHELTER_MAX_LIGHT = BUILDER
            .comment("Brightest combined light level an evolved zombie accepts as daytime shelter. The location must also be covered from the sky. Lower values make zombies seek deeper darkness.")
            .defineInRange("dayShelterMaxLight", 7, 0, 15);

    private static final ForgeConfigSpec.BooleanValue TRAIL_ENABLED = BUILDER
            .comment("Whether survivors leave an invisible scent trail that scout zombies can follow. Sneaking, soft ground (wool/carpet/moss) and water weaken or break the trail; rain washes it faster.")
            .define("trailEnabled", true);

    /**
     * The range is 20..3600 seconds, so a full-strength trail point lasts between twenty seconds
     * and one hour.
     */
    private static final ForgeConfigSpec.IntValue TRAIL_LIFETIME_SECONDS = BUILDER
            .comment("How long (seconds) a full-strength trail point stays followable. Weaker points fade sooner.")
            .defineInRange("trailLifetimeSeconds", 300, 20, 3600);

    private static final ForgeConfigSpec.IntValue SCOUT_STALK_SECONDS = BUILDER
            .comment("How long (seconds) a scout must keep eyes on a survivor before it breaks off to report the sighting to its den. High SCOUT genes report faster.")
            .defineInRange("scoutStalkSeconds", 30, 5, 600);

    private static final ForgeConfigSpec.BooleanValue DENS_ENABLED = BUILDER
            .comment("Whether the horde founds persistent data-only dens: wounded zombies retreat to heal there, looters stash junk, scouts report sightings, and the den grows over time. A den is destroyed and drops its hoard when its last inhabitant dies.")
            .define("densEnabled", true);

    private static final ForgeConfigSpec.IntValue DEN_MIN_SPACING = BUILDER
            .comment("Minimum distance (blocks) between two dens.")
            .defineInRange("denMinSpacing", 80, 16, 1024);

    /**
     * A den grows one tier per this many minutes, up to tier 5. At the default of 15, a den
     * reaches its top tier after about an hour of activity counted from tier 1.
     */
    private static final ForgeConfigSpec.IntValue DEN_GROWTH_MINUTES = BUILDER
            .comment("Minutes of activity for a den to grow one strength tier (bigger nest, bigger hordes, max 5).")
            .defineInRange("denGrowthMinutes", 15, 1, 600);

    private static final ForgeConfigSpec.BooleanValue SQUATTERS_ENABLED = BUILDER
            .comment("Whether dens prefer abandoned man-made shelter (empty houses, ruined villages, old bases with no survivor nearby) over natural hollows.")
            .define("squattersEnabled", true);

    private static final ForgeConfigSpec.BooleanValue FOUND_EVENT_ENABLED = BUILDER
            .comment("Whether a scout's report triggers the 'You've been found' event: a short while later a horde from that den moves in on where the survivor was last seen.")
            .define("foundEventEnabled", true);

    private static final ForgeConfigSpec.IntValue FOUND_COOLDOWN_SECONDS = BUILDER
            .comment("Minimum seconds between found-events aimed at the same survivor.")
            .defineInRange("foundCooldownSeconds", 900, 30, 86400);

    /**
     * Following the description, the default base of 4 grows 4, 6, 8, 10, 12 over tiers 1..5. The
     * upper bound of 14 keeps the base from starting above the stated maximum.
     */
    private static final ForgeConfigSpec.IntValue FOUND_HORDE_BASE = BUILDER
            .comment("Zombies in a found-event horde at den strength 1; each strength tier adds two (max 14).")
            .defineInRange("foundHordeBase", 4, 1, 14);

    private static final ForgeConfigSpec.IntValue MUSK_DURATION_SECONDS = BUILDER
            .comment("How long (seconds) a Musk Bomb masks a survivor's trail.")
            .defineInRange("muskDurationSeconds", 120, 10, 3600);

    private static final ForgeConfigSpec.BooleanValue SPECIATION_ENABLED = BUILDER
            .comment("Island speciation: the world is split into regions that each keep their own elite pool. Genes only cross between regions when a zombie physically wanders over and dies there, so cut-off populations (islands, sealed caves) evolve into their own strains.")
            .define("speciationEnabled", true);

    /**
     * The value is the side length of a square region, so the default gives 512 by 512 block
     * areas, each with its own elite pool when speciation is on.
     */
    private static final ForgeConfigSpec.IntValue SPECIATION_CELL_SIZE = BUILDER
            .comment("Side length (blocks) of a speciation region.")
            .defineInRange("speciationCellSize", 512, 64, 8192);

    private static final ForgeConfigSpec.BooleanValue DEATH_MEMORY_ENABLED = BUILDER
            .comment("Death memory: the pool remembers what has been killing it (arrows, melee, fire, falls, drowning) and biases the next generation away from it — traps stop working unless you rotate them.")
            .define("deathMemoryEnabled", true);

    private static final ForgeConfigSpec.BooleanValue DIALECTS_ENABLED = BUILDER
            .comment("Regional dialects (atmosphere only): zombie voices change with the terrain — deeper and muffled in the cold, dry husk rasps in deserts, gurgling in swamps, echoing under forest canopy and in caves.")
            .define("dialectsEnabled", true);

    /**
     * Static initializers run top to bottom, so SPEC holds only the settings defined above it; a
     * setting added after this line would not be part of it.
     */
    public static final ForgeConfigSpec SPEC = BUILDER.build();

    // ---------------- Cached values ----------------

    public static boolean trailEnabled;
    /**
     * The cached fields are written here only by applyFromSpec. Readers see the values from its
     * last run, and each reload overwrites them one by one rather than all at once.
     */
    public static int trailLifetimeSeconds;
    public static int scoutStalkSeconds;
    public static boolean densEnabled;
    public static int denMinSpacing;
    public static int denGrowthMinutes;
    public static boolean squattersEnabled;
    public static boolean foundEventEnabled;
    public static int foundCooldownSeconds;
    public static int foundHordeBase;
    public static int muskDurationSeconds;

    public static boolean speciationEnabled;
    public static int speciationCellSize;
    public static boolean deathMemoryEnabled;
    public static boolean dialectsEnabled;
    public static boolean evolutionEnabled;
    public static int elitePoolSize;
    public static double mutationRate;
    public static double eliteBreedChance;
    public static boolean showEvolutionLabels;
    public static boolean hordeHearing;
    public static int hearingRadius;
    public static boolean lightHunting;
    public static boolean lightFearEnabled;
    public static int packSpawnExtra;
    public static boolean fearFire;
    public static boolean pileClimbEnabled;
    public static boolean universalClimb;
    public static double maxDigHardness;
    public static boolean nemesisEnabled;
    public static double nemesisBuffPerKill;
    public static double nemesisMutationCap;
    public static boolean proximitySoundsEnabled;
    public static boolean nightNoisesEnabled;
    public static boolean distantAmbienceEnabled;
    public static int distantAmbienceIntervalSeconds;
    public static int dayShelterMaxLight;
    public static boolean naturalSpawnEnabled;
    public static double spawnRateMultiplier;
    public static boolean replaceHostileSpawns;
    public static boolean replaceAllHostiles;
    /**
     * The field stays null until applyFromSpec runs. Each reload builds a new set instead of
     * changing the old one, so a reference kept across a reload still holds the old ids.
     */
    public static Set<String> replaceSpawnEntities;
    public static double replaceSpawnChance;
    public static boolean insaneModeEnabled;
    public static double insaneStatMultiplier;

    /**
     * No check is made on which config fired the event, so any load or reload event for this mod
     * re-runs the full copy.
     */
    @SubscribeEvent
    static void onLoad(final ModConfigEvent event) {
        applyFromSpec();
    }

    /**
     * The method reads each spec value with get(), so it needs the config to be loaded already,
     * which is why it is triggered from the config event. It is public, so it can also be called
     * again to refresh the cached fields.
     */
    public static void applyFromSpec() {
        evolutionEnabled = EVOLUTION_ENABLED.get();
        elitePoolSize = ELITE_POOL_SIZE.get();
        mutationRate = MUTATION_RATE.get();
        eliteBreedChance = ELITE_BREED_CHANCE.get();
        showEvolutionLabels = SHOW_EVOLUTION_LABELS.get();
        hordeHearing = HORDE_HEARING.get();
        hearingRadius = HEARING_RADIUS.get();
        lightHunting = LIGHT_HUNTING.get();
        lightFearEnabled = LIGHT_FEAR_ENABLED.get();
        packSpawnExtra = PACK_SPAWN_EXTRA.get();
        fearFire = FEAR_FIRE.get();
        pileClimbEnabled = PILE_CLIMB_ENABLED.get();
        universalClimb = UNIVERSAL_CLIMB.get();
        maxDigHardness = MAX_DIG_HARDNESS.get();
        nemesisEnabled = NEMESIS_ENABLED.get();
        nemesisBuffPerKill = NEMESIS_BUFF_PER_KILL.get();
        nemesisMutationCap = NEMESIS_MUTATION_CAP.get();
        proximitySoundsEnabled = PROXIMITY_SOUNDS_ENABLED.get();
        nightNoisesEnabled = NIGHT_NOISES_ENABLED.get();
        distantAmbienceEnabled = DISTANT_AMBIENCE_ENABLED.get();
        distantAmbienceIntervalSeconds = DISTANT_AMBIENCE_INTERVAL_SECONDS.get();
        dayShelterMaxLight = DAY_SHELTER_MAX_LIGHT.get();
        naturalSpawnEnabled = NATURAL_SPAWN_ENABLED.get();
        spawnRateMultiplier = SPAWN_RATE_MULTIPLIER.get();
        replaceHostileSpawns = REPLACE_HOSTILE_SPAWNS.get();
        // The family toggles are not kept as their own fields: they only decide which ids go into
        // replaceSpawnEntities.
        replaceAllHostiles = REPLACE_ALL_HOSTILES.get();
        // Family toggles expand into entity ids (plus the raw list), normalized to lowercase
        // resource paths so case differences in hand edits still match.
        Set<String> replaceSet = REPLACE_SPAWN_ENTITIES.get().stream()
                .map(String::toLowerCase)
                .collect(Collectors.toCollection(HashSet::new));
        // Only the hand-written list is lowercased; the built-in ids below are already lowercase.
        // For example, a listed "Minecraft:Zombie" becomes "minecraft:zombie" and merges with the
        // entry added here rather than duplicating it.
        if (REPLACE_ZOMBIES.get()) {
            replaceSet.addAll(List.of(
                    "minecraft:zombie", "minecraft:husk", "minecraft:drowned", "minecraft:zombie_villager"));
        }
        // Because the set is rebuilt from scratch each time, switching a family toggle off removes
        // its ids on the next reload instead of leaving them behind.
        if (REPLACE_SKELETONS.get()) {
            replaceSet.addAll(List.of("minecraft:skeleton", "minecraft:stray"));
        }
        if (REPLACE_CREEPERS.get()) {
            replaceSet.add("minecraft:creeper");
        }
        if (REPLACE_SPIDERS.get()) {
            replaceSet.addAll(List.of("minecraft:spider", "minecraft:cave_spider"));
        }
        // The field is pointed at the new set only after the raw list and all four family toggles
        // have been merged.
        replaceSpawnEntities = replaceSet;
        replaceSpawnChance = REPLACE_SPAWN_CHANCE.get();
        insaneModeEnabled = INSANE_MODE_ENABLED.get();
        insaneStatMultiplier = INSANE_STAT_MULTIPLIER.get();

        // The order of these assignments does not matter: each field is copied from its own spec
        // value, and no field depends on another.
        trailEnabled = TRAIL_ENABLED.get();
        trailLifetimeSeconds = TRAIL_LIFETIME_SECONDS.get();
        scoutStalkSeconds = SCOUT_STALK_SECONDS.get();
        densEnabled = DENS_ENABLED.get();
        denMinSpacing = DEN_MIN_SPACING.get();
        denGrowthMinutes = DEN_GROWTH_MINUTES.get();
        squattersEnabled = SQUATTERS_ENABLED.get();
        foundEventEnabled = FOUND_EVENT_ENABLED.get();
        foundCooldownSeconds = FOUND_COOLDOWN_SECONDS.get();
        foundHordeBase = FOUND_HORDE_BASE.get();
        muskDurationSeconds = MUSK_DURATION_SECONDS.get();
        // The cell size is copied even when speciation is off, so both values stay current
        // whichever way the toggle is set.
        speciationEnabled = SPECIATION_ENABLED.get();
        speciationCellSize = SPECIATION_CELL_SIZE.get();
        deathMemoryEnabled = DEATH_MEMORY_ENABLED.get();
        dialectsEnabled = DIALECTS_ENABLED.get();
    }
}
