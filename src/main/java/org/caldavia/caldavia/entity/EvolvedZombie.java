/*
 * Runs an evolving zombie mob whose stats and skills come from a genome. On the server, the first
 * tick either breeds that genome from an elite pool (tournament picks, crossover and mutation) or
 * rolls a random one. The genome is then applied to attributes and labels. Each later tick counts
 * down cooldowns, runs physics helpers for piling, water and lunges, and updates memory, hearing
 * and voice. Goals read and write the shared state through the public accessors, and synced data
 * carries animation flags, wall-crawl side, severed limbs, mutation and voice to clients. Fitness
 * accumulators are submitted once at death, and save and load round-trip the state and force the
 * stats to be reapplied.
 */
package org.caldavia.caldavia.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.animal.AbstractFish;
import net.minecraft.world.entity.animal.Squid;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;
import org.caldavia.caldavia.Config;
import org.caldavia.caldavia.entity.ai.AmbushLurkSkillGoal;
import org.caldavia.caldavia.entity.ai.AvoidFireGoal;
import org.caldavia.caldavia.entity.ai.CrawlPathNavigation;
import org.caldavia.caldavia.entity.ai.CrawlSkillGoal;
import org.caldavia.caldavia.entity.ai.DaylightBurrowGoal;
import org.caldavia.caldavia.entity.ai.DenSeekGoal;
import org.caldavia.caldavia.entity.ai.DigToTargetGoal;
import org.caldavia.caldavia.entity.ai.EscapeDeepWaterGoal;
import org.caldavia.caldavia.entity.ai.FeignDeathSkillGoal;
import org.caldavia.caldavia.entity.ai.FleeSunSkillGoal;
import org.caldavia.caldavia.entity.ai.FollowTrailGoal;
import org.caldavia.caldavia.entity.ai.FrenzyChargeSkillGoal;
import org.caldavia.caldavia.entity.ai.GeneBreakDoorGoal;
import org.caldavia.caldavia.entity.ai.HordeScreechSkillGoal;
import org.caldavia.caldavia.entity.ai.InvestigateDisturbanceGoal;
import org.caldavia.caldavia.entity.ai.LatchGrabSkillGoal;
import org.caldavia.caldavia.entity.ai.LeapSkillGoal;
import org.caldavia.caldavia.entity.ai.LightAmbushGoal;
import org.caldavia.caldavia.entity.ai.LightRecoilGoal;
import org.caldavia.caldavia.entity.ai.NemesisHuntGoal;
import org.caldavia.caldavia.entity.ai.ObservePlayerGoal;
import org.caldavia.caldavia.entity.ai.PackCallGoal;
import org.caldavia.caldavia.entity.ai.PackTravelGoal;
import org.caldavia.caldavia.entity.ai.ReportToDenGoal;
import org.caldavia.caldavia.entity.ai.RestrictSunSkillGoal;
import org.caldavia.caldavia.entity.ai.RetreatToDenGoal;
import org.caldavia.caldavia.entity.ai.ScoutStalkGoal;
import org.caldavia.caldavia.entity.ai.SearchLastKnownPosGoal;
import org.caldavia.caldavia.entity.ai.SeekAndDestroyLightGoal;
import org.caldavia.caldavia.entity.ai.SeekItemGoal;
import org.caldavia.caldavia.entity.ai.SiegeDirectiveGoal;
import org.caldavia.caldavia.entity.ai.StrafeAroundTargetGoal;
import org.caldavia.caldavia.entity.ai.SwipeKnockbackSkillGoal;
import org.caldavia.caldavia.entity.ai.ThrowItemSkillGoal;
import org.caldavia.caldavia.entity.ai.VaultObstacleSkillGoal;
import org.caldavia.caldavia.entity.ai.VerticalReachTargetGoal;
import org.caldavia.caldavia.evolution.EvolutionData;
import org.caldavia.caldavia.hunt.Advancements;
import org.caldavia.caldavia.hunt.DenData;
import org.caldavia.caldavia.hunt.SiegePlan;
import org.caldavia.caldavia.registry.ModEntities;
import org.caldavia.caldavia.sound.ZombieMovementSound;
import org.caldavia.caldavia.sound.ZombieVoice;

/**
 * A Zombie subclass whose behaviour is mostly driven by the goals added in registerGoals. Its
 * fields are the state those goals and this class's tick helpers share, and almost all of that
 * work runs only on the server side.
 */
public class EvolvedZombie extends Zombie {
    /** Movement speed multiplier applied once every skill gene is maxed. */
    private static final double MAX_SKILL_SPEED_MULTIPLIER = 1.18D;
    /**
     * Mirrors the generation to clients. It is written by applyGenome, setCinematicGenome and
     * setGenerationForTesting, and read by updateAlertVoice (generation 3 or more) and by the
     * breathing chance in playAmbientSound.
     */
    private static final EntityDataAccessor<Integer> DATA_GENERATION = SynchedEntityData.defineId(
            EvolvedZombie.class, EntityDataSerializers.INT);
    /**
     * True while wall crawling. setSpiderActive refreshes the dimensions on each change, because
     * getDefaultDimensions reads this flag.
     */
    private static final EntityDataAccessor<Boolean> DATA_SPIDER = SynchedEntityData.defineId(
            EvolvedZombie.class, EntityDataSerializers.BOOLEAN);
    /**
     * Holds the Direction's 3D data value for the face being clung to. The default DOWN means the
     * zombie stands on the floor normally.
     */
    private static final EntityDataAccessor<Integer> DATA_STICK = SynchedEntityData.defineId(
            EvolvedZombie.class, EntityDataSerializers.INT);
    /**
     * Mirrors the mutation field. getRenderScale and getDefaultDimensions read it, so both sides
     * agree on size.
     */
    private static final EntityDataAccessor<Float> DATA_MUTATION = SynchedEntityData.defineId(
            EvolvedZombie.class, EntityDataSerializers.FLOAT);
    /**
     * Bitmask made of the SEV_ bits. Bits are only ever added, by severLimb, and the whole mask is
     * restored from the save.
     */
    private static final EntityDataAccessor<Integer> DATA_SEVERED = SynchedEntityData.defineId(
            EvolvedZombie.class, EntityDataSerializers.INT);
    /**
     * Set in killedEntity and cleared by tick once eatTimer runs out.
     */
    private static final EntityDataAccessor<Boolean> DATA_EATING = SynchedEntityData.defineId(
            EvolvedZombie.class, EntityDataSerializers.BOOLEAN);
    /**
     * Set by startLunge and cleared by tick when lungeTimer ends.
     */
    private static final EntityDataAccessor<Boolean> DATA_LUNGING = SynchedEntityData.defineId(
            EvolvedZombie.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> DATA_LURKING = SynchedEntityData.defineId(
            EvolvedZombie.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> DATA_SCREECHING = SynchedEntityData.defineId(
            EvolvedZombie.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> DATA_FRENZIED = SynchedEntityData.defineId(
            EvolvedZombie.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> DATA_FEIGNING = SynchedEntityData.defineId(
            EvolvedZombie.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> DATA_LATCHING = SynchedEntityData.defineId(
            EvolvedZombie.class, EntityDataSerializers.BOOLEAN);
    /**
     * Rewritten every server tick by updateWaterPaddle from isInWater.
     */
    private static final EntityDataAccessor<Boolean> DATA_SWIMMING = SynchedEntityData.defineId(
            EvolvedZombie.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> DATA_FLINCHING = SynchedEntityData.defineId(
            EvolvedZombie.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> DATA_LIGHT_WAIT = SynchedEntityData.defineId(
            EvolvedZombie.class, EntityDataSerializers.BOOLEAN);
    /**
     * Voice family index, rolled in the constructor within 0..familyCount-1. On load it is wrapped
     * back into that range.
     */
    private static final EntityDataAccessor<Integer> DATA_VOICE_FAMILY = SynchedEntityData.defineId(
            EvolvedZombie.class, EntityDataSerializers.INT);
    /**
     * Rolled as 0.94..1.06 at construction. Loaded values are clamped to 0.85..1.15.
     */
    private static final EntityDataAccessor<Float> DATA_VOICE_PITCH = SynchedEntityData.defineId(
            EvolvedZombie.class, EntityDataSerializers.FLOAT);
    /**
     * Rolled as 0.92..1.08 at construction. Loaded values are clamped to 0.75..1.25.
     */
    private static final EntityDataAccessor<Float> DATA_VOICE_VOLUME = SynchedEntityData.defineId(
            EvolvedZombie.class, EntityDataSerializers.FLOAT);
    /* Severed-limb bitmask bits, synced through DATA_SEVERED. */
    public static final int SEV_RIGHT_ARM = 1;
    public static final int SEV_LEFT_ARM  = 2;
    /**
     * The two leg bits together (4 | 8 = 12) form the mask that isLegless tests.
     */
    public static final int SEV_RIGHT_LEG = 4;
    public static final int SEV_LEFT_LEG  = 8;

    /** Bounds used while wall crawling or legless. */
    private static final EntityDimensions CRAWLING_DIMENSIONS =
            EntityDimensions.scalable(0.60F, 0.60F);

    /** Dark-red blood particles. */
    private static final DustParticleOptions BLOOD =
            new DustParticleOptions(new Vector3f(0.5f, 0.02f, 0.02f), 1.2f);

    /**
     * Assigned a random genome in the constructor. pullGenomeFromEvolution, readAdditionalSaveData
     * or setCinematicGenome may replace it before it is applied.
     */
    private Genome genome;
    /**
     * For a bred zombie this is one more than the older parent's generation. Otherwise it is the
     * pool's current generation.
     */
    private int generation = 0;
    /** 0 for normal zombies; rare mutants roll 0.15..0.6. Rolled once, persisted. */
    private float mutation = 0f;
    /**
     * Once true, rollAndApplyMutation keeps the current mutation instead of rolling. Den visits,
     * nemesis kills, cinematic setup and loading all set it.
     */
    private boolean mutationRolled = false;
    private boolean pulled = false;    // genome pulled from EvolutionData once
    private boolean appliedGenome = false; // attributes applied?
    /**
     * Set only when the save held a genome. It skips the evolution pull, forces a rolled mutation
     * to zero, and keeps saved health instead of healing to full in applyGenome.
     */
    private boolean loadedFromNbt = false;
    private boolean reported = false;  // fitness reported to EvolutionData?
    /**
     * Set to 30 after a melee dodge in hurt and counted down each tick.
     */
    private int dodgeCooldown = 0;     // dodge recharge
    /**
     * Set to 30 - 15 * skill after a projectile dodge. For example, a skill of 0.6 gives 21 ticks.
     */
    private int projDodgeCooldown = 0; // projectile dodge recharge
    private int proxSoundCooldown = 0; // near-player moan timer
    /**
     * Counts down in updateDistantAmbience. The constructor staggers its first value across
     * 200..799 ticks.
     */
    private int distantSoundCooldown = 0;
    /**
     * Set to 200 when an alert call plays and raised to at least 200 on every nearby packmate.
     * This way one call silences the group.
     */
    private int alertVoiceCooldown = 0;
    /**
     * Gap between exertion breaths, set from ZombieMovementSound.breathCooldown.
     */
    private int exertionBreathCooldown = 0;
    /**
     * Ground state from the previous tick, compared with the current one to detect take-off and
     * landing.
     */
    private boolean wasOnGroundForSound = true;
    /**
     * Previous tick's target state, so the alert call fires only when a target is first gained.
     */
    private boolean hadCombatTarget = false;
    /**
     * Equals the zombie's own UUID when it leads a pack. It is null when it belongs to none.
     */
    @Nullable private UUID packLeaderId;
    /**
     * Counts calls to getOrRecoverPackLeader while the leader cannot be found. It is reset
     * whenever the leader is seen.
     */
    private int missingPackLeaderTicks;
    /**
     * Starting at -100 makes the first canWalkToTarget call recompute, since tickCount minus -100
     * is at least 10.
     */
    private long lastPathCheckTick = -100L;
    /**
     * Cached result of the last walk-path check, reused for up to 10 ticks.
     */
    private boolean targetWalkable = false;
    /**
     * Same -100 start as lastPathCheckTick, so the first crawl check recomputes.
     */
    private long lastCrawlCheckTick = -100L;
    private boolean targetCrawlable = false;
    /**
     * A separate navigator used only for crawl path checks. The mob's own navigation is left
     * untouched.
     */
    private CrawlPathNavigation crawlNavigation;
    private int nightNoiseCooldown = 0;// ominous night groans / door taps
    private int eatTimer = 0;          // post-kill feeding window
    private int lungeTimer = 0;        // active charge window
    /**
     * Upper bound on the single throw-ammo stack; the item's own stack size caps it too.
     */
    private static final int MAX_AMMO = 16; // throwable items it can hold
    private ItemStack throwAmmo = ItemStack.EMPTY; // loot it carries for ranged throws
    /* --- fitness accumulators (reported at death) --- */
    private int survivalTicks = 0;
    private double fitnessDamage = 0;
    private int fitnessHits = 0;
    private int playerKills = 0;       // a player died to it while this body lived
    private int dodgedProjectiles = 0; // projectiles it dodged
    private int screechRallies = 0;    // allies redirected by its screech
    private int mimicryJumps = 0;      // jumps copied from a nearby player
    private int reportsMade = 0;       // players it reported to its den
    private int stalkTicksTotal = 0;   // ticks in which it made stalk progress
    private int homeDenId = -1;        // -1 when it has no den
    /**
     * It is not saved, so after a load or a setHomeDen the next tick re-registers with the den
     * through syncHomeDenMembership.
     */
    private boolean homeMembershipSynced;
    private boolean denResting = false;
    /**
     * Caps denMutate at six calls, and it is persisted so the cap survives reloads.
     */
    private int denVisits = 0;
    /**
     * -1 means no campaign. hasSiegeOrder also needs both positions to be set.
     */
    private int siegeCampaignId = -1;
    @Nullable private BlockPos siegeRallyPos;
    @Nullable private BlockPos siegeTargetPos;
    private SiegePlan.Stage siegeStage = SiegePlan.Stage.ASSAULT;
    /**
     * Game time at which the current siege order expires. setSiegeOrder also uses it to size how
     * long an assault disturbance stays fresh.
     */
    private long siegeOrderExpires;
    /* --- scout stalking / reporting state --- */
    private int stalkProgress = 0;      // build-up toward a report
    private int scoutCornerCooldown = 0;// ticks until it may stalk again / report again
    @Nullable private UUID reportPlayer; // the player a pending report is about
    @Nullable private BlockPos reportPos;// ...and where that player was seen
    /**
     * Echoes waiting to play, counted down in tickEchoes.
     */
    private final List<PendingEcho> echoes = new ArrayList<>(4);

    /** A delayed echo of a vocalization. */
    private record PendingEcho(SoundEvent sound, float volume, float pitch, int inTicks) { }
    /* --- hearing (horde awareness) --- */
    @Nullable private BlockPos lastKnownTargetPos; // where the chased target was last seen
    private int lastTargetSeenTick = -10_000;      // when we last had line of sight to it
    private static final int TARGET_MEMORY_TICKS = 200; // ~10s before giving up a lost hunt
    @Nullable private BlockPos disturbancePos;     // last thing it heard
    /**
     * hearDisturbanceFor can set this ahead of tickCount, which keeps the disturbance fresh for
     * longer.
     */
    private int disturbanceTick = -10_000;
    private static final int DISTURBANCE_MEMORY_TICKS = 160; // ~8s before forgetting a noise
    /** Light source being hunted; near it, light fear is ignored. */
    @Nullable private BlockPos lightHuntPos;
    /* --- nemesis system (the one that keeps coming) --- */
    @Nullable private UUID nemesisVictim;     // the player it killed
    /**
     * Counts kills of the same victim. becomeNemesis grows the mutation from it.
     */
    private int nemesisKills = 0;
    private String nemesisName = "";          // picked on its first kill
    /**
     * One name is picked at random on the first nemesis kill, then saved.
     */
    private static final String[] NEMESIS_NAMES = {
            "Gnash", "Hollow", "Rake", "Maw", "Fester", "Wretch", "Shriek", "Grave" };

    /**
     * A nemesis, or any zombie in insane mode, is never a scout, whatever its genome says.
     */
    public boolean isScout() {
        return genome.isScout() && !isNemesis() && !Config.insaneModeEnabled;
    }

    /* ================= scout stalking / reporting ================= */
    public int getStalkProgress() { return stalkProgress; }
    /**
     * Progress never drops below zero. For example, progress 3 with d = -5 becomes 0, and only
     * positive steps count toward stalkTicksTotal.
     */
    public void addStalk(int d) { stalkProgress = Math.max(0, stalkProgress + d);
                                  if (d > 0) stalkTicksTotal++; }
    public int getScoutCornerCooldown() { return scoutCornerCooldown; }
    public void setScoutCornerCooldown(int t) { scoutCornerCooldown = t; }

    /** Starts carrying a report about the player and where it was seen. */
    public void beginReport(Player player) {
        this.reportPlayer = player.getUUID();
        this.reportPos = player.blockPosition().immutable();
        this.stalkProgress = 0;     // spent to mark the report
        // Drops the target and lurking state, so the zombie stops engaging while it carries the
        // report.
        setTarget(null);
        setLurking(false);
    }
    /**
     * Needs both fields set. Loading restores both of them or neither.
     */
    public boolean hasPendingReport() { return reportPlayer != null && reportPos != null; }
    @Nullable public UUID getReportPlayer() { return reportPlayer; }
    @Nullable public BlockPos getReportPos() { return reportPos; }
    public void clearReport() { reportPlayer = null; reportPos = null; }
    /** Counted toward fitness. */
    public void creditReport() { reportsMade++; }

    public int getHomeDenId() { return homeDenId; }
    public boolean hasHomeDen() { return homeDenId >= 0; }
    /**
     * Resetting the sync flag makes the next tick register the zombie with the new den.
     */
    public void setHomeDen(int id) {
        homeDenId = id;
        homeMembershipSynced = false;
    }

    /**
     * Stores an order from a siege campaign, copying the positions as immutable BlockPos values.
     */
    public void setSiegeOrder(int campaignId, SiegePlan.Stage stage, BlockPos rallyPos,
                              BlockPos targetPos, long expiresGameTime) {
        siegeCampaignId = campaignId;
        siegeStage = stage;
        siegeRallyPos = rallyPos.immutable();
        siegeTargetPos = targetPos.immutable();
        siegeOrderExpires = expiresGameTime;
        if (stage != SiegePlan.Stage.ASSAULT) {
            // Non-assault stages drop the current target.
            setTarget(null);
        }
        // Also marks the target as a disturbance. It stays fresh for the order's remaining time,
        // clamped to 200..2400 extra ticks, plus the normal 160. For example, an order 3000 ticks
        // from expiry gives 2400, and one 50 ticks away gives 200.
        if (stage == SiegePlan.Stage.ASSAULT) {
            hearDisturbanceFor(targetPos,
                    (int) Math.min(2400L, Math.max(200L, expiresGameTime - level().getGameTime())));
        }
    }
    /**
     * An order counts only when the campaign id and both positions are present. Loading and
     * clearing always set all three together.
     */
    public boolean hasSiegeOrder() { return siegeCampaignId >= 0 && siegeRallyPos != null && siegeTargetPos != null; }
    public int getSiegeCampaignId() { return siegeCampaignId; }
    public SiegePlan.Stage getSiegeStage() { return siegeStage; }
    @Nullable public BlockPos getSiegeRallyPos() { return siegeRallyPos; }
    @Nullable public BlockPos getSiegeTargetPos() { return siegeTargetPos; }
    public long getSiegeOrderExpires() { return siegeOrderExpires; }
    /**
     * siegeStage keeps its last value, but hasSiegeOrder is false afterwards, so the zombie has no
     * order.
     */
    public void clearSiegeOrder() {
        siegeCampaignId = -1;
        siegeRallyPos = null;
        siegeTargetPos = null;
        siegeOrderExpires = 0L;
    }

    /** Registers with its home den, or forgets a den that no longer exists. */
    private void syncHomeDenMembership() {
        // The flag is set first, so a missing den or a client level does not cause a retry every
        // tick.
        homeMembershipSynced = true;
        if (!hasHomeDen() || !(level() instanceof ServerLevel sl)) return;
        DenData data = DenData.get(sl);
        DenData.Den den = data.get(homeDenId);
        // The den no longer exists in DenData, so the zombie forgets it and hasHomeDen becomes
        // false.
        if (den == null) {
            homeDenId = -1;
            return;
        }
        data.registerMember(sl, den, this);
    }

    public boolean isDenResting() { return denResting; }
    public void setDenResting(boolean v) { denResting = v; }
    /** Removes and returns all held throw ammo. */
    public ItemStack takeAllThrowAmmo() {
        // Hands the stack itself to the caller and leaves the zombie with no ammo.
        ItemStack all = throwAmmo;
        throwAmmo = ItemStack.EMPTY;
        return all;
    }
    /** Adds a small cumulative mutation, at most six times. */
    public void denMutate() {
        // At most six visits, adding 0.06 each up to 0.36, and the total is capped at 0.60; a
        // mutation already above the cap (a nemesis) is kept, never lowered.
        if (denVisits >= 6) return;
        denVisits++;
        // For example, 0.58 becomes min(0.60, 0.64) = 0.60, while 0.70 stays at 0.70.
        mutation = Math.max(mutation, Math.min(0.60f, mutation + 0.06f));
        mutationRolled = true;
        entityData.set(DATA_MUTATION, mutation);
        // Recomputes health and damage from the new mutation, then heals to the new maximum.
        applyStatMultipliers();
        setHealth(getMaxHealth());
        if (level() instanceof ServerLevel sl) spawnBlood(sl, 6);
        if (Config.showEvolutionLabels && !isNemesis())
            setCustomName(Component.literal("Mutant Evolved Zombie · gen " + generation));
    }

    /* Synced state flags, set by AI goals and read for animation. */
    public boolean isEating() { return entityData.get(DATA_EATING); }
    public boolean isLunging() { return entityData.get(DATA_LUNGING); }
    /**
     * Keeps the longer of the running and requested windows. tick clears the flag when the timer
     * reaches zero, or sooner once on the ground with under 6 ticks left.
     */
    public void startLunge(int ticks) {
        lungeTimer = Math.max(lungeTimer, ticks);
        if (!entityData.get(DATA_LUNGING)) entityData.set(DATA_LUNGING, true);
    }

    public boolean isLurking() { return entityData.get(DATA_LURKING); }
    /**
     * Writes only when the value changes. The setters below follow the same pattern.
     */
    public void setLurking(boolean v) {
        if (entityData.get(DATA_LURKING) != v) entityData.set(DATA_LURKING, v);
    }

    public boolean isScreeching() { return entityData.get(DATA_SCREECHING); }
    public void setScreeching(boolean v) {
        if (entityData.get(DATA_SCREECHING) != v) entityData.set(DATA_SCREECHING, v);
    }

    public boolean isFrenzied() { return entityData.get(DATA_FRENZIED); }
    public void setFrenzied(boolean v) {
        if (entityData.get(DATA_FRENZIED) != v) entityData.set(DATA_FRENZIED, v);
    }

    public boolean isFeigning() { return entityData.get(DATA_FEIGNING); }
    public void setFeigning(boolean v) {
        if (entityData.get(DATA_FEIGNING) != v) entityData.set(DATA_FEIGNING, v);
    }

    public boolean isLatching() { return entityData.get(DATA_LATCHING); }
    public void setLatching(boolean v) {
        if (entityData.get(DATA_LATCHING) != v) entityData.set(DATA_LATCHING, v);
    }

    public boolean isSwimmingAnim() { return entityData.get(DATA_SWIMMING); }
    public void setSwimmingAnim(boolean v) {
        if (entityData.get(DATA_SWIMMING) != v) entityData.set(DATA_SWIMMING, v);
    }

    public boolean isFlinching() { return entityData.get(DATA_FLINCHING); }
    public void setFlinching(boolean v) {
        if (entityData.get(DATA_FLINCHING) != v) entityData.set(DATA_FLINCHING, v);
    }

    public boolean isLightWaiting() { return entityData.get(DATA_LIGHT_WAIT); }
    public void setLightWaiting(boolean v) {
        if (entityData.get(DATA_LIGHT_WAIT) != v) entityData.set(DATA_LIGHT_WAIT, v);
    }

    /* ================= wall crawling =================
     * DATA_SPIDER switches to the crawling dimensions; DATA_STICK holds the side
     * of the block the zombie clings to. */
    public boolean isSpiderActive() { return entityData.get(DATA_SPIDER); }

    /**
     * Changing the flag swaps the hitbox through refreshDimensions. Switching off also restores
     * gravity and resets the clinging face to the floor.
     */
    public void setSpiderActive(boolean on) {
        if (isSpiderActive() == on) return;
        entityData.set(DATA_SPIDER, on);
        refreshDimensions();
        if (!on) { setNoGravity(false); setStickDir(Direction.DOWN); }
    }

    public Direction getStickDir() {
        return Direction.from3DDataValue(entityData.get(DATA_STICK));
    }

    /**
     * Returns early when the face is already set, so the path cache is reset only on a real change
     * to DOWN.
     */
    public void setStickDir(Direction d) {
        if (getStickDir() == d) return;
        entityData.set(DATA_STICK, d.get3DDataValue());
        if (d == Direction.DOWN) lastPathCheckTick = -100; // force a fresh walkability check
    }

    /** While chasing, another standing zombie right beside it counts as climbable. */
    @Override
    public boolean onClimbable() {
        // Beyond vanilla climbables, any other living, non-crawling zombie whose box touches this
        // one (inflated 0.15 horizontally) counts. This applies only while the zombie has a
        // target.
        if (super.onClimbable()) return true;
        if (getTarget() == null) return false;
        return !level().getEntitiesOfClass(EvolvedZombie.class,
                getBoundingBox().inflate(0.15D, 0.0D, 0.15D),
                z -> z != this && z.isAlive() && !z.isSpiderActive()).isEmpty();
    }

    /** Piling applies when the target is high enough above, within 5 blocks
     *  horizontally, and not reachable on foot. */
    private boolean pileTargetGate(double minTargetHeightAboveFeet) {
        if (!Config.pileClimbEnabled) return false;
        LivingEntity target = getTarget();
        if (target == null || !target.isAlive() || isSpiderActive() || isInWater()) return false;
        if (target.getY() < getY() + minTargetHeightAboveFeet) return false;
        double dx = target.getX() - getX();
        double dz = target.getZ() - getZ();
        if (dx * dx + dz * dz > 25D) return false;
        return !canWalkToTarget();
    }

    /**
     * Goals and doPush use a 1.5 block margin. updatePileClimb uses -1, so a zombie already
     * climbing keeps climbing even when the target is level or slightly below.
     */
    public boolean wantsToPile() { return pileTargetGate(1.5D); }

    /**
     * Lifts the zombie when it has a higher body to climb or a body to stand on, and steers it
     * toward the target while airborne.
     */
    private void updatePileClimb() {
        if (!pileTargetGate(-1D)) return;
        LivingEntity target = getTarget();
        // Counts other zombies within 0.35 blocks sideways and 0.5 vertically, except wall
        // crawlers.
        List<EvolvedZombie> pile = level().getEntitiesOfClass(EvolvedZombie.class,
                getBoundingBox().inflate(0.35D, 0.5D, 0.35D),
                z -> z != this && z.isAlive() && !z.isSpiderActive());
        if (pile.isEmpty()) return;

        double myY = getY();
        // The zombie still needs height while its feet are more than half a block below the
        // target's feet.
        boolean needsHeight = myY < target.getY() - 0.5D;
        double myTargetDistance = distanceToSqr(target);
        boolean topBodyHigher = false;
        boolean availableBase = false;
        for (EvolvedZombie z : pile) {
            double theirTop = z.getBoundingBox().maxY;
            double theirY = z.getY();
            // Climb onto a body that stands lower or is closer to the target.
            boolean closerToTarget = z.distanceToSqr(target) < myTargetDistance;
            // A body is worth climbing when its top is above these feet and it stands lower or is
            // nearer the target.
            if (needsHeight && theirTop > myY + 0.1D && (theirY < myY - 0.05D || closerToTarget)) {
                topBodyHigher = true;
            } else if (theirTop >= myY - 0.45D && theirTop <= myY + 0.1D) {
                availableBase = true;
            }
        }
        if (!topBodyHigher && !availableBase) return;

        // Resetting fallDistance stops fall damage building up while the zombie rides the pile.
        fallDistance = 0F;
        Vec3 motion = getDeltaMovement();
        // With a higher body it rises at least 0.25 per tick. On a base it only cancels downward
        // motion, so it rests on top.
        double climb = topBodyHigher ? Math.max(motion.y, 0.25D) : Math.max(motion.y, 0.0D);
        if (!onGround()) {
            double dx = target.getX() - getX();
            double dz = target.getZ() - getZ();
            double horizontal = Math.sqrt(dx * dx + dz * dz);
            // Drift toward the target while airborne, unless already right below it.
            double push = horizontal > 0.3D ? 0.10D : 0.0D;
            // Normalizes dx and dz and scales them by push. The 0.001 guard avoids dividing by
            // near zero when the zombie is right under the target.
            setDeltaMovement(horizontal > 0.001D ? dx / horizontal * push : 0.0D,
                    climb,
                    horizontal > 0.001D ? dz / horizontal * push : 0.0D);
        } else {
            setDeltaMovement(motion.x, climb, motion.z);
        }
        // Flags the velocity change so it reaches clients this tick.
        hasImpulse = true;
    }

    @Override
    protected void doPush(Entity entity) {
        // When either zombie wants to pile, the normal shove is replaced by a 0.006 push split
        // both ways, so bodies can overlap and stack.
        if (entity instanceof EvolvedZombie other
                && (wantsToPile() || other.wantsToPile())) {
            // Only a tiny push between piling zombies so the stack holds together.
            double dx = entity.getX() - getX();
            double dz = entity.getZ() - getZ();
            double distance = Math.sqrt(dx * dx + dz * dz);
            if (distance > 0.01D) {
                double x = dx / distance * 0.006D;
                double z = dz / distance * 0.006D;
                push(-x, 0.0D, -z);
                entity.push(x, 0.0D, z);
            }
            return;
        }
        super.doPush(entity);
    }

    /** Legless, or clinging to a floor or ceiling. */
    public boolean isProne() { return isLegless() || (isSpiderActive() && getStickDir().getAxis() == Direction.Axis.Y); }

    public boolean isWallCrawling() {
        return isSpiderActive() && getStickDir().getAxis() != Direction.Axis.Y;
    }

    /** True when the target is above and a solid block lies within 5 blocks
     *  toward it or to either side. */
    public boolean hasNearbyClimbableWall() {
        LivingEntity t = getTarget();
        if (t == null || t.getY() <= getY() + 1.5) return false;
        double dx = t.getX() - getX();
        double dz = t.getZ() - getZ();
        Direction toward = Math.abs(dx) > Math.abs(dz) ? (dx > 0.0 ? Direction.EAST : Direction.WEST)
                : (dz > 0.0 ? Direction.SOUTH : Direction.NORTH);
        Direction lateralA = toward.getAxis() == Direction.Axis.X ? Direction.NORTH : Direction.EAST;
        Direction lateralB = toward.getAxis() == Direction.Axis.X ? Direction.SOUTH : Direction.WEST;
        BlockPos p = blockPosition();
        for (Direction dir : new Direction[]{toward, lateralA, lateralB}) {
            for (int d = 1; d <= 5; d++) {
                BlockPos check = p.relative(dir, d);
                if (isSolidBlock(check) || isSolidBlock(check.above())) return true;
            }
        }
        return false;
    }

    /** Picks the surface to cling to, or null when there is none. */
    public Direction computeStickDir() {
        BlockPos p = blockPosition();
        Direction cur = getStickDir();
        if (cur != Direction.DOWN) {
            boolean wallHere = isSolidBlock(p.relative(cur));
            boolean wallAbove = cur.getAxis() != Direction.Axis.Y && isSolidBlock(p.above().relative(cur));
            if (wallHere || wallAbove) {
                // On a ceiling with the target over a block higher, a solid block toward the
                // target turns the ceiling cling into a wall climb.
                if (cur == Direction.UP) {
                    LivingEntity tgt = getTarget();
                    if (tgt != null && tgt.getY() > getY() + 1.0) {
                        double dx = tgt.getX() - getX();
                        double dz = tgt.getZ() - getZ();
                        Direction toward = Math.abs(dx) > Math.abs(dz) ? (dx > 0.0 ? Direction.EAST : Direction.WEST)
                                : (dz > 0.0 ? Direction.SOUTH : Direction.NORTH);
                        if (isSolidBlock(p.relative(toward)) || isSolidBlock(p.above().relative(toward))) {
                            return toward;
                        }
                    }
                }
                if (cur.getAxis() != Direction.Axis.Y) {
                    // A block overhead blocks the climb, so the zombie moves to the ceiling. It
                    // keeps the wall only when the target is not below, the wall is solid and the
                    // wall is open two blocks up.
                    if (isSolidBlock(p.above())) {
                        LivingEntity tgt = getTarget();
                        BlockPos wall = p.relative(cur);
                        boolean clearWallTop = tgt != null && tgt.getY() >= getY() - 0.5 && isSolidBlock(wall)
                                && !isSolidBlock(wall.above(2));
                        if (!clearWallTop) return Direction.UP;
                    }
                    LivingEntity tgt = getTarget();
                    // On a wall with the target more than half a block below and a floor
                    // underneath, the zombie drops back to walking.
                    if (tgt != null && tgt.getY() < getY() - 0.5 && isSolidBlock(p.below())) {
                        return Direction.DOWN;
                    }
                }
                return cur;
            }
            // The ceiling is gone but there is a floor, so the zombie returns to the ground.
            if (cur == Direction.UP && isSolidBlock(p.below())) return Direction.DOWN;
        }
        LivingEntity target = getTarget();
        if (target != null) {
            double dx = target.getX() - getX();
            double dz = target.getZ() - getZ();
            Direction toward = Math.abs(dx) > Math.abs(dz) ? (dx > 0.0 ? Direction.EAST : Direction.WEST)
                    : (dz > 0.0 ? Direction.SOUTH : Direction.NORTH);
            // Prefers a wall toward the target when the target is no more than a block below.
            if (target.getY() >= getY() - 1.0
                    && (isSolidBlock(p.relative(toward)) || isSolidBlock(p.relative(toward).above()))) {
                return toward;
            }
            if (target.getY() > getY() + 1.0 && isSolidBlock(p.above())) return Direction.UP;
        }
        if (isSolidBlock(p.below())) return Direction.DOWN;
        // Direction.values() runs DOWN, UP, NORTH, SOUTH, WEST, EAST, so UP is tried before the
        // horizontal faces and DOWN is skipped because it was just checked.
        for (Direction d : Direction.values()) {
            if (d != Direction.DOWN && isSolidBlock(p.relative(d))) return d;
        }
        // When the clung-to block is gone but the block under it is solid, the zombie has reached
        // the top edge and steps onto it.
        if (cur != null && cur != Direction.DOWN && cur.getAxis() != Direction.Axis.Y) {
            BlockPos inward = p.relative(cur);
            if (isSolidBlock(inward.below())) return Direction.DOWN;
        }
        // Null means nothing nearby to cling to. Callers must handle it.
        return null;
    }

    private boolean isSolidBlock(BlockPos pos) {
        BlockState state = level().getBlockState(pos);
        // A block counts when it has any collision shape, or is in the climbable tag even with an
        // empty shape.
        return !state.getCollisionShape(level(), pos).isEmpty() || state.is(BlockTags.CLIMBABLE);
    }

    /* === dismemberment === */
    public int severedMask() { return entityData.get(DATA_SEVERED); }
    /**
     * Tests one SEV_ bit against the synced mask, so it gives the same answer on client and
     * server.
     */
    public boolean isSevered(int bit) { return (severedMask() & bit) != 0; }
    public boolean isLegless() { return (severedMask() & (SEV_RIGHT_LEG | SEV_LEFT_LEG)) != 0; }

    /** Heavy hits on a badly wounded zombie may cut off a remaining limb. */
    private void maybeSeverLimb(ServerLevel level, float amount) {
        if (!isAlive() || amount < 3.0F) return;
        float woundRatio = 1.0F - getHealth() / getMaxHealth();
        if (woundRatio < 0.4F || random.nextFloat() > 0.3F) return;
        List<Integer> remaining = new ArrayList<>(4);
        for (int bit : new int[]{SEV_RIGHT_ARM, SEV_LEFT_ARM, SEV_RIGHT_LEG, SEV_LEFT_LEG}) {
            if (!isSevered(bit)) remaining.add(bit);
        }
        if (remaining.isEmpty()) return;
        severLimb(level, remaining.get(random.nextInt(remaining.size())));
    }

    private void severLimb(ServerLevel level, int bit) {
        // Adds the bit to the synced mask, so clients stop drawing the limb.
        entityData.set(DATA_SEVERED, severedMask() | bit);
        boolean leg = (bit & (SEV_RIGHT_LEG | SEV_LEFT_LEG)) != 0;
        SeveredLimb limb = new SeveredLimb(level, this, bit);
        // A leg spawns 0.4 above the feet and an arm 1.2, each with a small random toss.
        limb.setPos(getX(), getY() + (leg ? 0.4 : 1.2), getZ());
        limb.setDeltaMovement((random.nextDouble() - 0.5) * 0.25, 0.25 + random.nextDouble() * 0.1,
                (random.nextDouble() - 0.5) * 0.25);
        level.addFreshEntity(limb);
        spawnBlood(level, 10);
        // Called after every sever, but it acts only once a leg is gone.
        applyCrippling();
    }

    /** Legless zombies are capped at a slow crawl. */
    private void applyCrippling() {
        // Only ever lowers speed, to 0.12. applyStatMultipliers skips speed for legless zombies,
        // so the cap survives reapplication. refreshDimensions switches to the crawling box.
        if (!isLegless()) return;
        AttributeInstance speed = getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed != null && speed.getBaseValue() > 0.12) speed.setBaseValue(0.12);
        refreshDimensions();
    }

    /** In water and off the ground it keeps sinking instead of floating up. */
    private void updateWaterPaddle() {
        // The swimming animation flag follows isInWater every tick.
        boolean inWater = isInWater();
        setSwimmingAnim(inWater);
        if (inWater && !onGround()) {
            Vec3 m = getDeltaMovement();
            // Caps vertical speed at -0.04, so the zombie sinks at least that fast instead of
            // bobbing up.
            setDeltaMovement(m.x, Math.min(m.y, -0.04), m.z);
        }
    }

    private void spawnBlood(ServerLevel level, int count) {
        // Releases the particles at 60% of body height, spread 0.2 by 0.3 by 0.2, with no speed.
        level.sendParticles(BLOOD, getX(), getY(0.6), getZ(), count, 0.2, 0.3, 0.2, 0.0);
    }

    public EvolvedZombie(EntityType<? extends EvolvedZombie> type, Level level) {
        super(type, level);
        // The genome is random until the first server tick's pull replaces it, so it is never null
        // after construction.
        this.genome = Genome.random(this.random);
        this.crawlNavigation = new CrawlPathNavigation(this, level);
        // Each zombie gets its own voice family, pitch and volume. These are saved and restored on
        // load.
        this.entityData.set(DATA_VOICE_FAMILY,
                this.random.nextInt(ZombieVoice.familyCount()));
        this.entityData.set(DATA_VOICE_PITCH, 0.94F + this.random.nextFloat() * 0.12F);
        this.entityData.set(DATA_VOICE_VOLUME, 0.92F + this.random.nextFloat() * 0.16F);
        // Stagger the first distant call so nearby zombies don't call in unison.
        this.distantSoundCooldown = 200 + this.random.nextInt(600);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_GENERATION, 0);
        builder.define(DATA_SPIDER, false);
        builder.define(DATA_STICK, Direction.DOWN.get3DDataValue());
        builder.define(DATA_MUTATION, 0f);
        builder.define(DATA_SEVERED, 0);
        builder.define(DATA_EATING, false);
        builder.define(DATA_LUNGING, false);
        builder.define(DATA_LURKING, false);
        builder.define(DATA_SCREECHING, false);
        builder.define(DATA_FRENZIED, false);
        builder.define(DATA_FEIGNING, false);
        builder.define(DATA_LATCHING, false);
        builder.define(DATA_SWIMMING, false);
        builder.define(DATA_FLINCHING, false);
        builder.define(DATA_LIGHT_WAIT, false);
        builder.define(DATA_VOICE_FAMILY, 0);
        builder.define(DATA_VOICE_PITCH, 1.0F);
        builder.define(DATA_VOICE_VOLUME, 1.0F);
    }

    /** Crawling dimensions while wall crawling or legless, scaled by mutation. */
    @Override
    public EntityDimensions getDefaultDimensions(Pose pose) {
        // The crawl box replaces the pose size. For example, mutation 0.6 gives scale 1.21, so the
        // 0.6 by 0.6 box becomes about 0.73 by 0.73.
        EntityDimensions base = (isSpiderActive() || isLegless()) ? CRAWLING_DIMENSIONS : super.getDefaultDimensions(pose);
        float visualScale = getRenderScale();
        return visualScale == 1.0F ? base : base.scale(visualScale);
    }

    public int getSyncedGeneration() { return entityData.get(DATA_GENERATION); }

    /** Current mutation (0 = normal). */
    public float getMutation() { return entityData.get(DATA_MUTATION); }
    /**
     * For example, mutation 0.6 gives a scale of 1 + 0.6 * 0.35 = 1.21.
     */
    public float getRenderScale() { return 1.0F + getMutation() * 0.35F; }

    /**
     * These base values are rewritten by rollAndApplyMutation and applyStatMultipliers, whose
     * formulas assume 20 HP, 0.23 speed and 3 damage.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Zombie.createAttributes()
                .add(Attributes.MAX_HEALTH, 20.0)
                .add(Attributes.MOVEMENT_SPEED, 0.23)
                .add(Attributes.ATTACK_DAMAGE, 3.0)
                .add(Attributes.FOLLOW_RANGE, 24.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.0);
    }

    @Override
    protected void registerGoals() {
        // These base path costs for water and fire are overwritten in applyGenome on the server
        // from the learned wariness values.
        setPathfindingMalus(PathType.WATER, 16.0F);
        setPathfindingMalus(PathType.WATER_BORDER, 8.0F);
        setPathfindingMalus(PathType.DANGER_FIRE, 16.0F);
        setPathfindingMalus(PathType.DAMAGE_FIRE, 16.0F);
        // In the goal selector a lower number is a higher priority. Goals with the same number
        // compete through their control flags.
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(1, new AvoidFireGoal(this, 1.3));
        goalSelector.addGoal(1, new SiegeDirectiveGoal(this));
        goalSelector.addGoal(1, new RetreatToDenGoal(this));
        goalSelector.addGoal(1, new ReportToDenGoal(this));
        goalSelector.addGoal(1, new GeneBreakDoorGoal(this));
        goalSelector.addGoal(1, new DenSeekGoal(this, 1.2));
        goalSelector.addGoal(1, new DaylightBurrowGoal(this));
        goalSelector.addGoal(1, new SeekAndDestroyLightGoal(this, 1.0));
        goalSelector.addGoal(1, new LightRecoilGoal(this, 1.2));
        goalSelector.addGoal(1, new RestrictSunSkillGoal(this));
        goalSelector.addGoal(1, new FleeSunSkillGoal(this, 1.1));
        goalSelector.addGoal(1, new ScoutStalkGoal(this));
        goalSelector.addGoal(2, new LightAmbushGoal(this));
        goalSelector.addGoal(2, new ThrowItemSkillGoal(this));
        goalSelector.addGoal(2, new DigToTargetGoal(this));
        goalSelector.addGoal(2, new CrawlSkillGoal(this));
        goalSelector.addGoal(2, new LeapSkillGoal(this));
        goalSelector.addGoal(1, new FeignDeathSkillGoal(this));
        goalSelector.addGoal(2, new AmbushLurkSkillGoal(this));
        goalSelector.addGoal(2, new VaultObstacleSkillGoal(this));
        goalSelector.addGoal(2, new SwipeKnockbackSkillGoal(this));
        goalSelector.addGoal(2, new LatchGrabSkillGoal(this));
        goalSelector.addGoal(2, new FrenzyChargeSkillGoal(this));
        goalSelector.addGoal(4, new HordeScreechSkillGoal(this));
        goalSelector.addGoal(3, new MeleeAttackGoal(this, 1.0, false));
        goalSelector.addGoal(5, new StrafeAroundTargetGoal(this, 1.0));
        goalSelector.addGoal(4, new PackCallGoal(this));
        goalSelector.addGoal(1, new EscapeDeepWaterGoal(this, 1.1));
        goalSelector.addGoal(5, new SearchLastKnownPosGoal(this, 1.1));
        goalSelector.addGoal(5, new InvestigateDisturbanceGoal(this, 1.1));
        goalSelector.addGoal(5, new FollowTrailGoal(this, 1.05));
        goalSelector.addGoal(6, new SeekItemGoal(this, 1.1));
        goalSelector.addGoal(6, new ObservePlayerGoal(this));
        goalSelector.addGoal(5, new PackTravelGoal(this, 1.05));
        goalSelector.addGoal(7, new WaterAvoidingRandomStrollGoal(this, 1.0));
        goalSelector.addGoal(8, new LookAtPlayerGoal(this, Player.class, 8.0F));
        goalSelector.addGoal(8, new RandomLookAroundGoal(this));
        // Target goals: the nemesis victim first, then whoever hurt it, then players, then any
        // other living entity that isAttackableEntity allows.
        targetSelector.addGoal(0, new NemesisHuntGoal(this));
        targetSelector.addGoal(1, new HurtByTargetGoal(this));
        targetSelector.addGoal(2, new VerticalReachTargetGoal<>(this, Player.class, 10, false, false, null));
        targetSelector.addGoal(3, new VerticalReachTargetGoal<>(this, LivingEntity.class, 10, false, false,
                le -> isAttackableEntity(le)));
    }

    @Override
    @Nullable
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
                                        @Nullable SpawnGroupData data) {
        // Natural and chunk-generation spawns become pack leaders. Mates are finalized as
        // REINFORCEMENT, so they never spawn packs of their own.
        SpawnGroupData result = super.finalizeSpawn(level, difficulty, reason, data);
        // Forces an adult even if the vanilla zombie spawn rolled a baby.
        setBaby(false);
        if (Config.packSpawnExtra > 0 && (reason == MobSpawnType.NATURAL || reason == MobSpawnType.CHUNK_GENERATION)) {
            packLeaderId = getUUID();
            spawnPack(level, difficulty);
        }
        return result;
    }

    /** Spawns 1..packSpawnExtra pack mates around this leader where they fit. */
    private void spawnPack(ServerLevelAccessor level, DifficultyInstance difficulty) {
        // For example, packSpawnExtra 3 gives 1..3 mates, each placed within 3 blocks on either
        // axis at the leader's height.
        int extra = 1 + random.nextInt(Config.packSpawnExtra);
        for (int i = 0; i < extra; i++) {
            EvolvedZombie mate = ModEntities.EVOLVED_ZOMBIE.get().create(level());
            if (mate == null) break;
            double x = getX() + (random.nextDouble() - 0.5) * 6.0;
            double z = getZ() + (random.nextDouble() - 0.5) * 6.0;
            mate.moveTo(x, getY(), z, random.nextFloat() * 360.0F, 0.0F);
            // A mate that would collide at its chosen spot is discarded instead of added.
            if (!level.noCollision(mate)) {
                mate.discard();
            } else {
                // Linking happens before finalizeSpawn and before the mate is added to the level.
                mate.setPackLeader(this);
                mate.finalizeSpawn(level, difficulty, MobSpawnType.REINFORCEMENT, null);
                level.addFreshEntity(mate);
            }
        }
    }

    public void setPackLeader(EvolvedZombie leader) {
        packLeaderId = leader.getUUID();
        missingPackLeaderTicks = 0;
    }

    @Nullable public UUID getPackLeaderId() { return packLeaderId; }

    @Nullable
    public EvolvedZombie getLoadedPackLeader() {
        // Returns null without a pack, on a client level, or when the leader is unloaded or dead.
        if (packLeaderId == null || !(level() instanceof ServerLevel level)) return null;
        // The leader itself resolves to this zombie.
        if (packLeaderId.equals(getUUID())) return isAlive() ? this : null;
        Entity entity = level.getEntity(packLeaderId);
        return entity instanceof EvolvedZombie leader && leader.isAlive() ? leader : null;
    }

    /** After the leader has been missing for 200 calls, the surviving pack member
     *  with the lowest entity id becomes the new leader. */
    @Nullable
    public EvolvedZombie getOrRecoverPackLeader() {
        EvolvedZombie leader = getLoadedPackLeader();
        if (leader == null && packLeaderId != null) {
            // Each call while the leader is missing adds one, so recovery waits 200 calls, not 200
            // game ticks.
            if (++missingPackLeaderTicks < 200) return null;
            UUID formerLeader = packLeaderId;
            List<EvolvedZombie> survivors = level().getEntitiesOfClass(EvolvedZombie.class,
                    getBoundingBox().inflate(24.0),
                    zombie -> zombie.isAlive() && formerLeader.equals(zombie.packLeaderId));
            if (!survivors.contains(this)) survivors.add(this);
            EvolvedZombie elected = survivors.stream()
                    .min((a, b) -> Integer.compare(a.getId(), b.getId())).orElse(this);
            UUID electedId = elected.getUUID();
            for (EvolvedZombie survivor : survivors) {
                survivor.packLeaderId = electedId;
                survivor.missingPackLeaderTicks = 0;
            }
            return elected;
        }
        // Reached when a leader is found or when there is no pack.
        missingPackLeaderTicks = 0;
        return leader;
    }

    @Override
    public void tick() {
        super.tick();
        // Everything below runs only on the server.
        if (level().isClientSide) return;
        // The genome pull happens once. Loading a saved genome sets pulled first, so it is
        // skipped.
        if (!pulled) {
            pullGenomeFromEvolution();
            pulled = true;
        }
        // Also catches the reapply requested by loading, the cinematic genome and the test setter.
        if (!appliedGenome) applyGenome();
        if (!homeMembershipSynced) syncHomeDenMembership();
        if (dodgeCooldown > 0) dodgeCooldown--;
        if (projDodgeCooldown > 0) projDodgeCooldown--;
        if (alertVoiceCooldown > 0) alertVoiceCooldown--;
        updateMovementBreathing();
        if (scoutCornerCooldown > 0) scoutCornerCooldown--;
        survivalTicks++;
        tickEchoes();
        updateWaterPaddle();
        updatePileClimb();
        // Particles every third tick of the 90-tick feeding window. The synced flag clears on the
        // tick the timer hits zero.
        if (eatTimer > 0) {
            if (eatTimer % 3 == 0 && level() instanceof ServerLevel sl) {
                sl.sendParticles(BLOOD, getX(), getY(1.2), getZ(), 6, 0.18, 0.18, 0.18, 0.02);
            }
            if (--eatTimer == 0) entityData.set(DATA_EATING, false);
        }
        // For example, after startLunge(20) the flag clears after 20 ticks, or earlier once
        // grounded with fewer than 6 ticks left.
        if (lungeTimer > 0 && (--lungeTimer == 0 || (onGround() && lungeTimer < 6))) {
            lungeTimer = 0;
            entityData.set(DATA_LUNGING, false);
        }
        updateMimicry();
        updateAlertVoice();
        updateProjectileDodge();
        updateTargetMemory();
        updateHearing();
        updateProximitySounds();
        updateDistantAmbience();
        updateNightNoises();
        // Below half health it bleeds one particle, on one in three of every eighth tick.
        if (level() instanceof ServerLevel sl
                && getHealth() < getMaxHealth() * 0.5F && tickCount % 8 == 0 && random.nextInt(3) == 0) {
            spawnBlood(sl, 1);
        }
    }

    /** Breeds a genome from the elite pool, or rolls a random one. */
    private void pullGenomeFromEvolution() {
        // A saved genome is kept as is.
        if (loadedFromNbt) return;
        if (level() instanceof ServerLevel sl && Config.evolutionEnabled) {
            EvolutionData data = EvolutionData.get(sl);
            // Falls back to the global elites when there is no regional pool.
            List<EvolutionData.Individual> pool = data.regionalElites(sl.dimension(), blockPosition());
            if (pool == null) pool = data.elites();
            if (!pool.isEmpty() && random.nextDouble() < Config.eliteBreedChance) {
                EvolutionData.Individual p1 = tournament(pool, random);
                EvolutionData.Individual p2 = tournament(pool, random);
                Genome child = Genome.crossover(p1.genome, p2.genome, random);
                // Each observed player ratio becomes a bias in [-1, 1]. For example, a sprint
                // ratio of 0.8 gives (0.8 - 0.5) * 2 = 0.6.
                child.mutate(Config.mutationRate, random, bias(data.sprintRatio(), 0.5, 2.0),
                        bias(data.jumpRatio(), 0.3, 3.0), bias(data.attackRatio(), 0.25, 3.0), data.deathBias());
                genome = child;
                generation = Math.max(p1.generation, p2.generation) + 1;
            } else {
                genome = Genome.random(random);
                generation = data.currentGeneration();
            }
            // applyGenome sets appliedGenome, so tick's own check then skips.
            applyGenome();
            return;
        }
        // Without a server level or with evolution off, the zombie simply rolls a random genome.
        genome = Genome.random(random);
        applyGenome();
    }

    /** Best of three random picks. */
    private static EvolutionData.Individual tournament(List<EvolutionData.Individual> pool, RandomSource r) {
        EvolutionData.Individual best = pool.get(r.nextInt(pool.size()));
        for (int i = 0; i < 2; i++) {
            EvolutionData.Individual cand = pool.get(r.nextInt(pool.size()));
            if (cand.fitness > best.fitness) best = cand;
        }
        return best;
    }

    private static double bias(double observed, double midpoint, double scale) {
        // For example, observed 0.9 with midpoint 0.3 and scale 3 gives 1.8, clamped to 1.0.
        return Math.max(-1.0, Math.min(1.0, (observed - midpoint) * scale));
    }

    private void applyGenome() {
        // Insane mode maxes every gene before stats are derived.
        if (Config.insaneModeEnabled) genome.setAll(1.0);
        rollAndApplyMutation();
        applyStatMultipliers();
        // Loaded zombies keep their saved health instead of healing to full.
        if (!loadedFromNbt) setHealth(getMaxHealth());
        setBaby(false);
        // A loot gene of 0.3 or more enables pickup. The same threshold gates wantsToPickUp and
        // the throw-ammo stash.
        setCanPickUpLoot(genome.loot() >= 0.3);
        if (level() instanceof ServerLevel sl) {
            EvolutionData data = EvolutionData.get(sl);
            // Fire cost grows from 16 with learned wariness. For example, 0.5 gives 32. Water uses
            // 16 + 24 * wariness.
            float fire = (float) (16.0 + 32.0 * data.fireWariness());
            setPathfindingMalus(PathType.DANGER_FIRE, fire);
            setPathfindingMalus(PathType.DAMAGE_FIRE, fire);
            setPathfindingMalus(PathType.WATER, (float) (16.0 + 24.0 * data.waterWariness()));
        }
        entityData.set(DATA_GENERATION, generation);
        if (Config.showEvolutionLabels && !isNemesis()) {
            String name = (Config.insaneModeEnabled ? "INSANE Evolved Zombie \u00b7 gen "
                    : mutation > 0.0F ? "Mutant Evolved Zombie \u00b7 gen " : "Evolved Zombie \u00b7 gen ") + generation;
            setCustomName(Component.literal(name));
            setCustomNameVisible(false);
        }
        appliedGenome = true;
    }

    /** 3% of fresh spawns become mutants. */
    private void rollAndApplyMutation() {
        if (!mutationRolled) {
            mutation = !loadedFromNbt && random.nextFloat() < 0.03F ? 0.15F + random.nextFloat() * 0.45F : 0.0F;
            mutationRolled = true;
        }
        entityData.set(DATA_MUTATION, mutation);
        if (mutation > 0.0F) {
            AttributeInstance hp = getAttribute(Attributes.MAX_HEALTH);
            AttributeInstance dmg = getAttribute(Attributes.ATTACK_DAMAGE);
            // For example, mutation 0.4 gives 28 max health and 3 * 1.32 = 3.96 damage.
            if (hp != null) hp.setBaseValue(20.0 * (1.0 + mutation));
            if (dmg != null) dmg.setBaseValue(3.0 * (1.0 + mutation * 0.8));
            refreshDimensions();
        }
    }

    private void applyStatMultipliers() {
        // For example, insane multiplier 2 with mutation 0.5 gives 60 health and 8.4 damage, and
        // 0.23 * 2 * 1.18 ≈ 0.54 speed if every skill is maxed.
        double mult = Config.insaneModeEnabled ? Config.insaneStatMultiplier : 1.0;
        double skillSpeed = genome.allSkillsMaxed() ? MAX_SKILL_SPEED_MULTIPLIER : 1.0;
        AttributeInstance hp = getAttribute(Attributes.MAX_HEALTH);
        AttributeInstance dmg = getAttribute(Attributes.ATTACK_DAMAGE);
        AttributeInstance speed = getAttribute(Attributes.MOVEMENT_SPEED);
        if (hp != null) hp.setBaseValue(20.0 * (1.0 + mutation) * mult);
        if (dmg != null) dmg.setBaseValue(3.0 * (1.0 + mutation * 0.8) * mult);
        // A legless zombie's base speed is left at its crippled cap.
        if (speed != null && !isLegless()) speed.setBaseValue(0.23 * mult * skillSpeed);
        refreshDimensions();
    }

    /** Sometimes jumps when a nearby player jumps. */
    private void updateMimicry() {
        // Requires a mimicry gene above 0.4, a target and footing. The 1-in-4 roll repeats each
        // tick while a player within 16 blocks is rising.
        if (genome.mimicry() <= 0.4 || getTarget() == null || !onGround()) return;
        Player p = level().getNearestPlayer(this, 16.0);
        if (p == null || p.isCreative() || p.isSpectator()) return;
        if (!p.onGround() && p.getDeltaMovement().y > 0.0 && random.nextInt(4) == 0) {
            getJumpControl().jump();
            mimicryJumps++;
        }
    }

    /** At night, knocks or groans on the wall between itself and an unseen nearby player. */
    private void updateNightNoises() {
        // In daytime the cooldown does not count down. Once it expires, the zombie checks each
        // night tick until it plays a sound.
        if (!Config.nightNoisesEnabled || level().isDay() || --nightNoiseCooldown > 0) return;
        Player p = level().getNearestPlayer(this, 10.0);
        if (p == null || p.isCreative() || p.isSpectator() || !p.isAlive()) return;
        if (getSensing().hasLineOfSight(p)) return;
        double dx = p.getX() - getX();
        double dz = p.getZ() - getZ();
        Direction toward = Math.abs(dx) > Math.abs(dz) ? (dx > 0.0 ? Direction.EAST : Direction.WEST)
                : (dz > 0.0 ? Direction.SOUTH : Direction.NORTH);
        BlockPos wall = blockPosition().relative(toward);
        // Uses the block toward the player at foot height, or the one above it. With neither solid
        // there is no wall and no sound.
        if (level().getBlockState(wall).getCollisionShape(level(), wall).isEmpty()) {
            wall = wall.above();
            if (level().getBlockState(wall).getCollisionShape(level(), wall).isEmpty()) return;
        }
        swing(InteractionHand.MAIN_HAND);
        // Two in three plays are a door knock and one a quiet groan. The cooldown afterwards is
        // 120..359 ticks.
        boolean knock = random.nextInt(3) != 0;
        level().playSound(null, wall.getX() + 0.5, wall.getY() + 0.5, wall.getZ() + 0.5,
                knock ? SoundEvents.ZOMBIE_ATTACK_WOODEN_DOOR : getAmbientSound(), SoundSource.HOSTILE,
                knock ? 0.35F : 0.18F, knock ? 0.5F + random.nextFloat() * 0.2F : voicePitch(0.96F));
        nightNoiseCooldown = 120 + random.nextInt(240);
    }

    /** Quiet calls near its target, only while lurking or in the dark. */
    private void updateProximitySounds() {
        if (!Config.proximitySoundsEnabled || --proxSoundCooldown > 0) return;
        if (isScout()) return;
        LivingEntity target = getTarget();
        if (target == null || !target.isAlive()) return;
        double dist = distanceTo(target);
        if (dist > 14.0) return;
        boolean lurking = isLurking();
        int lightHere = level().getMaxLocalRawBrightness(blockPosition());
        // Stays silent in bright spots (raw light 7 or more) unless lurking.
        if (!lurking && lightHere >= 7) return;
        ZombieVoice.Dialect d = dialect();
        // Volume is 0.25 within 6 blocks and 0.14 beyond, scaled by dialect and the zombie's voice
        // volume.
        float volume = (float) (dist < 6.0 ? 0.25 : 0.14) * ZombieVoice.volumeScale(d)
                * entityData.get(DATA_VOICE_VOLUME);
        float pitch = voicePitch(0.96F + random.nextFloat() * 0.08F);
        SoundEvent call = getVoiceCallSound();
        level().playSound(null, getX(), getY(), getZ(), call, SoundSource.HOSTILE, volume, pitch);
        queueEchoes(call, volume, pitch);
        proxSoundCooldown = 60 + random.nextInt(100);
    }

    /** One alert call per pack when a zombie of generation 3+ first acquires a target. */
    private void updateAlertVoice() {
        LivingEntity target = getTarget();
        boolean hasTarget = target != null && target.isAlive();
        // Fires only on the tick a target is first gained. If a packmate's cooldown suppresses it,
        // no retry happens until the target is lost and regained.
        if (hasTarget && !hadCombatTarget && entityData.get(DATA_GENERATION) >= 3 && alertVoiceCooldown <= 0) {
            List<EvolvedZombie> pack = level().getEntitiesOfClass(EvolvedZombie.class,
                    getBoundingBox().inflate(16.0), z -> z.isAlive() && z != this);
            boolean anotherCallIsFresh = pack.stream().anyMatch(z -> z.alertVoiceCooldown > 0);
            if (!anotherCallIsFresh) {
                playVoiceCall(0.95F, 0.98F + random.nextFloat() * 0.08F);
                alertVoiceCooldown = 200;
                for (EvolvedZombie packmate : pack) {
                    packmate.alertVoiceCooldown = Math.max(packmate.alertVoiceCooldown, 200);
                }
            }
        }
        hadCombatTarget = hasTarget;
    }

    /** Distant calls for a player 18..56 blocks away; only the lowest-id zombie
     *  of a group calls. */
    private void updateDistantAmbience() {
        // While disabled the cooldown is held at 100, so the first call after enabling comes about
        // five seconds later.
        if (!Config.distantAmbienceEnabled) {
            distantSoundCooldown = 100;
            return;
        }
        if (--distantSoundCooldown > 0) return;
        // Exposed to the daytime sky, it waits 200 ticks before trying again.
        if (level().isDay() && level().canSeeSky(blockPosition())) {
            distantSoundCooldown = 200;
            return;
        }
        Player listener = level().getNearestPlayer(this, 56.0);
        if (listener == null || !listener.isAlive() || listener.isCreative() || listener.isSpectator()) {
            distantSoundCooldown = 100;
            return;
        }
        double distanceSq = distanceToSqr(listener);
        // 324 and 3136 are 18 and 56 squared, so the listener must be 18..56 blocks away.
        if (distanceSq < 324.0 || distanceSq > 3136.0) {
            distantSoundCooldown = 100;
            return;
        }
        for (EvolvedZombie packmate : level().getEntitiesOfClass(EvolvedZombie.class,
                getBoundingBox().inflate(24.0), z -> z.isAlive() && z != this)) {
            // Only the zombie with the lowest entity id among living zombies within 24 blocks
            // calls. The rest retry in 100 ticks.
            if (packmate.getId() < getId()) {
                distantSoundCooldown = 100;
                return;
            }
        }
        float volume = 0.72F * entityData.get(DATA_VOICE_VOLUME);
        float pitch = voicePitch(0.97F + random.nextFloat() * 0.04F);
        level().playSound(null, getX(), getY(), getZ(),
                ZombieVoice.distant(entityData.get(DATA_VOICE_FAMILY)), SoundSource.HOSTILE, volume, pitch);
        resetDistantSoundCooldown();
    }

    private void resetDistantSoundCooldown() {
        // For example, an interval of 30 seconds gives 600 ticks times 0.65..1.35, which is
        // 390..810. Intervals below 8 seconds count as 8, and the result is never below 160.
        int averageTicks = Math.max(8, Config.distantAmbienceIntervalSeconds) * 20;
        distantSoundCooldown = Math.max(160, (int) (averageTicks * (0.65F + random.nextFloat() * 0.7F)));
    }

    private ZombieVoice.Dialect dialect() {
        // The dialect depends on the zombie's level and block position, so it can change as the
        // zombie moves.
        return ZombieVoice.of(level(), blockPosition());
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return ZombieVoice.ambient(entityData.get(DATA_VOICE_FAMILY));
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return ZombieVoice.hurt(entityData.get(DATA_VOICE_FAMILY));
    }

    @Override
    protected SoundEvent getDeathSound() {
        return ZombieVoice.death(entityData.get(DATA_VOICE_FAMILY));
    }

    public SoundEvent getVoiceCallSound() {
        return ZombieVoice.call(entityData.get(DATA_VOICE_FAMILY));
    }

    public void playVoiceCall(float volume, float situationalScale) {
        SoundEvent sound = getVoiceCallSound();
        float pitch = voicePitch(situationalScale);
        playSound(sound, volume, pitch);
        queueEchoes(sound, volume, pitch);
    }

    public float voicePitch(float situationalScale) {
        // Multiplies the per-zombie pitch, the dialect scale and the situational factor.
        return entityData.get(DATA_VOICE_PITCH) * ZombieVoice.pitchScale(dialect()) * situationalScale;
    }

    @Override
    public float getVoicePitch() {
        // Keeps vanilla's random pitch and multiplies it by this zombie's voice pitch.
        return super.getVoicePitch() * voicePitch(1.0F);
    }

    @Override
    protected float getSoundVolume() {
        // Applies the dialect scale and the per-zombie volume on top of vanilla volume.
        return super.getSoundVolume() * ZombieVoice.volumeScale(dialect()) * entityData.get(DATA_VOICE_VOLUME);
    }

    @Override
    protected void playStepSound(BlockPos pos, BlockState state) {
        SoundType material = state.getSoundType(level(), pos, this);
        // Frenzy or a lunge makes ZombieMovementSound use the charging step volume, which is also
        // scaled by mutation.
        boolean charging = isFrenzied() || isLunging();
        playSound(material.getStepSound(),
                ZombieMovementSound.stepVolume(material.getVolume(), charging, getMutation()),
                ZombieMovementSound.stepPitch(material.getPitch(), random.nextFloat()));
    }

    /** Heavy breathing on jumps, landings and hard exertion. */
    private void updateMovementBreathing() {
        if (exertionBreathCooldown > 0) exertionBreathCooldown--;
        boolean onGroundNow = onGround();
        // Take-off needs an upward speed above 0.12, so small bumps off ledges do not count.
        boolean tookOff = wasOnGroundForSound && !onGroundNow && getDeltaMovement().y > 0.12;
        boolean landed = !wasOnGroundForSound && onGroundNow;
        boolean exerting = ZombieMovementSound.isHardExertion(tookOff, landed, isFrenzied(), isLunging(),
                getTarget() != null, getDeltaMovement().horizontalDistanceSqr());
        if (exerting && exertionBreathCooldown <= 0) {
            // Jumps and landings breathe louder (0.66) and lower (0.83) than steady exertion
            // (0.56, 0.88).
            boolean jumpOrLanding = tookOff || landed;
            float volume = getSoundVolume() * (jumpOrLanding ? 0.66F : 0.56F);
            float pitch = voicePitch(jumpOrLanding ? 0.83F : 0.88F);
            playSound(ZombieVoice.breathing(), volume, pitch);
            exertionBreathCooldown = ZombieMovementSound.breathCooldown(jumpOrLanding,
                    random.nextInt(jumpOrLanding ? 16 : 25));
        }
        wasOnGroundForSound = onGroundNow;
    }

    @Override
    public void playAmbientSound() {
        // Generation sets the chance of a breath instead of a groan. Only groans get echoes.
        boolean breath = random.nextFloat() < ZombieVoice.breathingChance(entityData.get(DATA_GENERATION));
        SoundEvent s = breath ? ZombieVoice.breathing() : getAmbientSound();
        if (s != null) {
            float volume = getSoundVolume() * (breath ? 0.42F : 1.0F);
            float pitch = getVoicePitch() * (breath ? 0.92F : 1.0F);
            playSound(s, volume, pitch);
            if (!breath) queueEchoes(s, volume, pitch);
        }
    }

    private void queueEchoes(SoundEvent sound, float volume, float pitch) {
        if (level().isClientSide || !Config.dialectsEnabled) return;
        // No new echoes are queued while six or more are pending.
        if (echoes.size() >= 6) return;
        for (ZombieVoice.Echo e : ZombieVoice.echoes(dialect())) {
            // Echo pitch never falls below 0.3.
            echoes.add(new PendingEcho(sound, volume * e.volumeScale(), Math.max(0.3F, pitch + e.pitchShift()),
                    e.delayTicks()));
        }
    }

    private void tickEchoes() {
        if (echoes.isEmpty()) return;
        // Walks backward, so removing an index does not skip the next entry. An echo with delay 3
        // plays on the third tick.
        for (int i = echoes.size() - 1; i >= 0; i--) {
            PendingEcho e = echoes.get(i);
            if (e.inTicks() <= 1) {
                echoes.remove(i);
                level().playSound(null, getX(), getY(), getZ(), e.sound(), SoundSource.HOSTILE, e.volume(), e.pitch());
            } else {
                echoes.set(i, new PendingEcho(e.sound(), e.volume(), e.pitch(), e.inTicks() - 1));
            }
        }
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Melee-style dodge against player damage that does not bypass invulnerability. The chance
        // is 0.4 times the dodge gene, for example 20% at 0.5. Returning false means no damage is
        // taken.
        if (!level().isClientSide && dodgeCooldown <= 0 && source.getEntity() instanceof Player
                && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)
                && random.nextFloat() < 0.4F * genome.dodge()) {
            performDodge(source.getEntity());
            dodgeCooldown = 30;
            return false;
        }
        boolean hurt = super.hurt(source, amount);
        if (hurt && level() instanceof ServerLevel sl) {
            // Blood count is 2 plus the damage, at most 8.
            spawnBlood(sl, Math.min(8, 2 + (int) amount));
            maybeSeverLimb(sl, amount);
        }
        return hurt;
    }

    /** Sidestep leap perpendicular to the attacker. */
    private void performDodge(Entity attacker) {
        // Gets the horizontal direction away from the attacker. When the two stand on the same
        // spot, it uses a random direction.
        Vec3 away = new Vec3(getX() - attacker.getX(), 0.0, getZ() - attacker.getZ());
        if (away.lengthSqr() < 0.0001) {
            away = new Vec3(random.nextDouble() - 0.5, 0.0, random.nextDouble() - 0.5);
        }
        away = away.normalize();
        // (-z, x) is perpendicular to away. The random sign picks left or right, and the 0.85
        // sideways push with 0.12 lift is added to the current motion.
        Vec3 side = new Vec3(-away.z, 0.0, away.x).scale(random.nextBoolean() ? 1.0 : -1.0);
        Vec3 leap = side.scale(0.85).add(0.0, 0.12, 0.0);
        setDeltaMovement(getDeltaMovement().add(leap));
        hasImpulse = true;
    }

    /** Checks the first fast projectile heading at it and may dodge it. */
    private void updateProjectileDodge() {
        // Needs a projectile-dodge gene of at least 0.2 and footing.
        if (projDodgeCooldown > 0) return;
        double skill = genome.projDodge();
        if (skill < 0.2 || !onGround()) return;
        List<Projectile> incoming = level().getEntitiesOfClass(Projectile.class, getBoundingBox().inflate(6.0),
                proj -> proj.isAlive() && proj.getOwner() != this);
        for (Projectile p : incoming) {
            Vec3 vel = p.getDeltaMovement();
            if (vel.lengthSqr() < 0.05) continue;
            Vec3 toMe = new Vec3(getX() - p.getX(), getY() - p.getY(), getZ() - p.getZ());
            // Counts a projectile within 6 blocks whose heading is within about 26 degrees of this
            // zombie (cosine 0.9).
            if (toMe.lengthSqr() > 36.0 || vel.normalize().dot(toMe.normalize()) < 0.9) continue;
            if (random.nextFloat() < skill) {
                performDodge(p);
                projDodgeCooldown = (int) (30.0 - 15.0 * skill);
                dodgedProjectiles++;
                setDeltaMovement(getDeltaMovement().add(0.0, 0.05, 0.0));
            }
            // Only the first qualifying projectile is rolled against, whether or not the dodge
            // succeeds.
            break;
        }
    }

    public void onThrownHit(float damage) {
        // Thrown hits feed the same damage and hit counters as melee.
        fitnessDamage += damage;
        fitnessHits++;
    }

    public void creditScreechRally(int alliesRedirected) {
        screechRallies += alliesRedirected;
    }

    public boolean hasThrowAmmo() { return !throwAmmo.isEmpty(); }

    public ItemStack consumeThrowAmmo() {
        if (throwAmmo.isEmpty()) return ItemStack.EMPTY;
        // Returns one item split off the held stack, which shrinks by one.
        ItemStack one = throwAmmo.copyWithCount(1);
        throwAmmo.shrink(1);
        return one;
    }

    @Override
    public boolean wantsToPickUp(ItemStack stack) {
        // A looting zombie wants every item. Others keep the vanilla rule.
        if (genome != null && genome.loot() >= 0.3) return true;
        return super.wantsToPickUp(stack);
    }

    /** Looting zombies stash non-gear items as throw ammo instead of equipping them. */
    @Override
    protected void pickUpItem(ItemEntity itemEntity) {
        ItemStack stack = itemEntity.getItem();
        if (!isWeaponOrArmor(stack) && genome != null && genome.loot() >= 0.3) {
            int taken;
            if (throwAmmo.isEmpty()) {
                // Takes up to 16 of the stack into empty ammo.
                taken = Math.min(stack.getCount(), MAX_AMMO);
                throwAmmo = stack.copyWithCount(taken);
            } else {
                // A different item goes through the vanilla pickup path instead.
                if (!ItemStack.isSameItemSameComponents(throwAmmo, stack)) {
                    super.pickUpItem(itemEntity);
                    return;
                }
                // Room is the smaller of 16 and the item's max stack, minus what is held. For
                // example, 10 held of an item stacking to 64 and 20 on the ground takes 6.
                taken = Math.min(stack.getCount(), Math.min(MAX_AMMO, throwAmmo.getMaxStackSize()) - throwAmmo.getCount());
                throwAmmo.grow(taken);
            }
            // With no room, the item is left on the ground.
            if (taken <= 0) return;
            onItemPickup(itemEntity);
            take(itemEntity, taken);
            stack.shrink(taken);
            // The ground stack shrinks by what was taken and is removed once empty.
            if (stack.isEmpty()) itemEntity.discard();
            return;
        }
        super.pickUpItem(itemEntity);
    }

    private static boolean isWeaponOrArmor(ItemStack stack) {
        // Weapons and armor stay with the vanilla equip logic.
        Item it = stack.getItem();
        return it instanceof SwordItem || it instanceof AxeItem || it instanceof TridentItem
                || it instanceof ArmorItem || it instanceof BowItem || it instanceof CrossbowItem;
    }

    @Override
    public boolean doHurtTarget(Entity target) {
        boolean hit = super.doHurtTarget(target);
        // Only hits on players count. Damage is credited as the attack attribute, not the amount
        // actually dealt, and a kill counts when the player is dying after the hit.
        if (hit && target instanceof Player p) {
            fitnessHits++;
            fitnessDamage += getAttributeValue(Attributes.ATTACK_DAMAGE);
            if (p.isDeadOrDying()) playerKills++;
        }
        return hit;
    }

    /** Feeds after a kill: heals, gains speed and strength, and plays the eating animation. */
    @Override
    public boolean killedEntity(ServerLevel level, LivingEntity entity) {
        boolean result = super.killedEntity(level, entity);
        // A player kill goes through becomeNemesis. Every kill heals 4 and grants 200 ticks of
        // speed and strength.
        if (entity instanceof Player victim) becomeNemesis(victim);
        heal(4.0F);
        addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 200, 0, false, false));
        addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 200, 0, false, false));
        // Starts the 90-tick feeding window that tick counts down.
        eatTimer = 90;
        entityData.set(DATA_EATING, true);
        return result;
    }

    public boolean isNemesis() { return nemesisVictim != null; }

    @Nullable
    public Player getNemesisVictim() {
        return nemesisVictim == null ? null : level().getPlayerByUUID(nemesisVictim);
    }

    /** Marks the killed player as its nemesis victim; each further kill of the
     *  same player makes it stronger. */
    private void becomeNemesis(Player victim) {
        if (!Config.nemesisEnabled) return;
        // A nemesis keeps its first victim. Killing another player does not change or strengthen
        // it.
        if (isNemesis() && !victim.getUUID().equals(nemesisVictim)) return;
        boolean firstKill = !isNemesis();
        nemesisVictim = victim.getUUID();
        nemesisKills++;
        // For example, with a buff of 0.1 per kill and a cap of 1.0, kill 1 gives 0.35 and kill 3
        // gives 0.55. The max keeps any higher mutation.
        mutation = Math.max(mutation, Math.min((float) Config.nemesisMutationCap,
                0.35F + (float) Config.nemesisBuffPerKill * (nemesisKills - 1)));
        mutationRolled = true;
        entityData.set(DATA_MUTATION, mutation);
        applyStatMultipliers();
        setHealth(getMaxHealth());
        if (firstKill) {
            AttributeInstance follow = getAttribute(Attributes.FOLLOW_RANGE);
            // The first kill widens the follow range to 64, makes the zombie persistent so it is
            // not despawned, and picks its name.
            if (follow != null) follow.setBaseValue(64.0);
            setPersistenceRequired();
            nemesisName = NEMESIS_NAMES[random.nextInt(NEMESIS_NAMES.length)];
        }
        // From the second kill on, the label adds × and the kill count.
        String label = nemesisName + ", Nemesis of " + victim.getName().getString()
                + (nemesisKills > 1 ? " \u00d7" + nemesisKills : "");
        setCustomName(Component.literal(label));
        setCustomNameVisible(true);
        victim.sendSystemMessage(Component.literal(firstKill ? "Something out there remembers you..."
                : "It remembers you. It is growing stronger...")
                .withStyle(ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
        if (victim instanceof ServerPlayer sp) Advancements.award(sp, "marked");
    }

    @Override
    public void die(DamageSource source) {
        // Fitness is reported before vanilla death handling, and the den hears of the loss with
        // the killing living entity, if any.
        reportFitness(source);
        if (level() instanceof ServerLevel sl && hasHomeDen()) {
            DenData.Den den = DenData.get(sl).get(homeDenId);
            if (den != null) {
                LivingEntity killer = source.getEntity() instanceof LivingEntity living ? living : null;
                DenData.get(sl).memberDied(sl, den, this, killer);
            }
            // Clears the den id, so anything later that checks hasHomeDen sees none.
            homeDenId = -1;
        }
        super.die(source);
    }

    private void reportFitness(DamageSource source) {
        // reported keeps the submission to once per zombie.
        if (reported || level().isClientSide || !Config.evolutionEnabled) return;
        if (!(level() instanceof ServerLevel sl)) return;
        reported = true;
        // For example, 10 damage, 3 hits and 2000 survival ticks give 80 + 9 + 40 = 129.
        double fitness = fitnessDamage * 8.0 + fitnessHits * 3.0 + survivalTicks * 0.02
                + dodgedProjectiles * 5.0 + playerKills * 100.0 + screechRallies * 4.0 + mimicryJumps * 1.0
                + reportsMade * 45.0 + stalkTicksTotal * 0.04;
        EvolutionData data = EvolutionData.get(sl);
        data.submit(genome, fitness, generation, Config.elitePoolSize, sl.dimension(), blockPosition(),
                sl.getGameTime());
        data.recordDeath(classifyDeath(source));
    }

    private static EvolutionData.DeathCause classifyDeath(DamageSource source) {
        // The first matching tag wins. A player cause counts as melee only when no projectile,
        // fire, fall, drowning or explosion tag matched.
        if (source.is(DamageTypeTags.IS_PROJECTILE)) return EvolutionData.DeathCause.PROJECTILE;
        if (source.is(DamageTypeTags.IS_FIRE)) return EvolutionData.DeathCause.FIRE;
        if (source.is(DamageTypeTags.IS_FALL)) return EvolutionData.DeathCause.FALL;
        if (source.is(DamageTypeTags.IS_DROWNING)) return EvolutionData.DeathCause.DROWN;
        if (source.is(DamageTypeTags.IS_EXPLOSION)) return EvolutionData.DeathCause.EXPLOSION;
        if (source.getEntity() instanceof Player) return EvolutionData.DeathCause.MELEE;
        return EvolutionData.DeathCause.OTHER;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.put("Genome", genome.save());
        tag.putInt("Generation", generation);
        tag.putInt("SurvivalTicks", survivalTicks);
        tag.putDouble("FitDamage", fitnessDamage);
        tag.putInt("FitHits", fitnessHits);
        tag.putInt("PlayerKills", playerKills);
        tag.putInt("DodgedProjectiles", dodgedProjectiles);
        tag.putInt("ScreechRallies", screechRallies);
        tag.putInt("MimicryJumps", mimicryJumps);
        tag.putInt("ReportsMade", reportsMade);
        tag.putInt("StalkTicks", stalkTicksTotal);
        // The pack leader is saved only when it exists.
        if (packLeaderId != null) tag.putUUID("PackLeader", packLeaderId);
        tag.putInt("VoiceFamily", entityData.get(DATA_VOICE_FAMILY));
        tag.putFloat("VoicePitch", entityData.get(DATA_VOICE_PITCH));
        tag.putFloat("VoiceVolume", entityData.get(DATA_VOICE_VOLUME));
        // The report is written only with both player and position, matching hasPendingReport.
        if (reportPlayer != null && reportPos != null) {
            tag.putUUID("ReportPlayer", reportPlayer);
            tag.putLong("ReportPos", reportPos.asLong());
        }
        tag.putInt("HomeDen", homeDenId);
        tag.putInt("DenVisits", denVisits);
        // The siege order is written only when hasSiegeOrder holds.
        if (hasSiegeOrder()) {
            tag.putInt("SiegeCampaign", siegeCampaignId);
            tag.putString("SiegeStage", siegeStage.name());
            tag.putLong("SiegeRally", siegeRallyPos.asLong());
            tag.putLong("SiegeTarget", siegeTargetPos.asLong());
            tag.putLong("SiegeExpires", siegeOrderExpires);
        }
        tag.putFloat("Mutation", mutation);
        tag.putBoolean("MutationRolled", mutationRolled);
        tag.putInt("Severed", severedMask());
        if (nemesisVictim != null) {
            tag.putUUID("NemesisVictim", nemesisVictim);
            tag.putInt("NemesisKills", nemesisKills);
            tag.putString("NemesisName", nemesisName);
        }
        // Ammo is saved with registry access, so item components are stored.
        if (!throwAmmo.isEmpty()) tag.put("ThrowAmmo", throwAmmo.save(level().registryAccess()));
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A saved genome marks the zombie as loaded and pulled, so tick does not breed a new one.
        if (tag.contains("Genome")) {
            genome = Genome.load(tag.getCompound("Genome"));
            loadedFromNbt = true;
            pulled = true;
        }
        generation = tag.getInt("Generation");
        survivalTicks = tag.getInt("SurvivalTicks");
        fitnessDamage = tag.getDouble("FitDamage");
        fitnessHits = tag.getInt("FitHits");
        playerKills = tag.getInt("PlayerKills");
        dodgedProjectiles = tag.getInt("DodgedProjectiles");
        screechRallies = tag.getInt("ScreechRallies");
        mimicryJumps = tag.getInt("MimicryJumps");
        reportsMade = tag.getInt("ReportsMade");
        stalkTicksTotal = tag.getInt("StalkTicks");
        packLeaderId = tag.hasUUID("PackLeader") ? tag.getUUID("PackLeader") : null;
        missingPackLeaderTicks = 0;
        if (tag.contains("VoiceFamily", Tag.TAG_ANY_NUMERIC)) {
            // floorMod keeps the stored family in range. For example, 7 with 5 families becomes 2.
            entityData.set(DATA_VOICE_FAMILY, Math.floorMod(tag.getInt("VoiceFamily"), ZombieVoice.familyCount()));
        }
        if (tag.contains("VoicePitch", Tag.TAG_ANY_NUMERIC)) {
            entityData.set(DATA_VOICE_PITCH, Math.max(0.85F, Math.min(1.15F, tag.getFloat("VoicePitch"))));
        }
        if (tag.contains("VoiceVolume", Tag.TAG_ANY_NUMERIC)) {
            entityData.set(DATA_VOICE_VOLUME, Math.max(0.75F, Math.min(1.25F, tag.getFloat("VoiceVolume"))));
        }
        if (tag.hasUUID("ReportPlayer") && tag.contains("ReportPos", Tag.TAG_ANY_NUMERIC)) {
            reportPlayer = tag.getUUID("ReportPlayer");
            reportPos = BlockPos.of(tag.getLong("ReportPos"));
        } else {
            reportPlayer = null;
            reportPos = null;
        }
        // A save without the key gets -1, meaning no den.
        homeDenId = tag.contains("HomeDen") ? tag.getInt("HomeDen") : -1;
        denVisits = tag.getInt("DenVisits");
        if (tag.contains("SiegeCampaign") && tag.contains("SiegeRally") && tag.contains("SiegeTarget")) {
            siegeCampaignId = tag.getInt("SiegeCampaign");
            siegeRallyPos = BlockPos.of(tag.getLong("SiegeRally"));
            siegeTargetPos = BlockPos.of(tag.getLong("SiegeTarget"));
            siegeOrderExpires = tag.getLong("SiegeExpires");
            try {
                // An unknown stage name falls back to WITHDRAW.
                siegeStage = SiegePlan.Stage.valueOf(tag.getString("SiegeStage"));
            } catch (IllegalArgumentException ignored) {
                siegeStage = SiegePlan.Stage.WITHDRAW;
            }
        } else {
            clearSiegeOrder();
        }
        mutation = tag.getFloat("Mutation");
        mutationRolled = tag.getBoolean("MutationRolled");
        entityData.set(DATA_SEVERED, tag.getInt("Severed"));
        if (tag.hasUUID("NemesisVictim")) {
            nemesisVictim = tag.getUUID("NemesisVictim");
            nemesisKills = tag.getInt("NemesisKills");
            nemesisName = tag.getString("NemesisName");
        }
        // Reapplies the speed cap and crawl box from the restored severed mask.
        applyCrippling();
        throwAmmo = tag.contains("ThrowAmmo")
                ? ItemStack.parseOptional(level().registryAccess(), tag.getCompound("ThrowAmmo")) : ItemStack.EMPTY;
        // Forces the next tick to apply the genome, mutation and stats again.
        appliedGenome = false;
    }

    /** Cached for 10 ticks. */
    public boolean canWalkToTarget() {
        // The cache is refreshed by time, not by target, so a new target can see the old answer
        // for up to 10 ticks. Wall crawling always returns false.
        LivingEntity target = getTarget();
        if (target == null) return false;
        if (isSpiderActive()) return false;
        if (tickCount - lastPathCheckTick >= 10L) {
            lastPathCheckTick = tickCount;
            Path path = getNavigation().createPath(target, 0);
            targetWalkable = path != null && path.canReach();
        }
        return targetWalkable;
    }

    /** Cached for 10 ticks. */
    public boolean canCrawlToTarget() {
        // Same 10-tick cache as canWalkToTarget, using the crawl navigator and allowed while wall
        // crawling.
        LivingEntity target = getTarget();
        if (target == null) return false;
        if (tickCount - lastCrawlCheckTick >= 10L) {
            lastCrawlCheckTick = tickCount;
            Path path = crawlNavigation.createPath(target, 0);
            targetCrawlable = path != null && path.canReach();
        }
        return targetCrawlable;
    }

    public CrawlPathNavigation getCrawlNavigation() { return crawlNavigation; }

    @Override
    public void setTarget(@Nullable LivingEntity target) {
        if (target instanceof EvolvedZombie) return;
        if (target instanceof Player p && (p.isCreative() || p.isSpectator())) return;
        super.setTarget(target);
    }

    private void updateTargetMemory() {
        LivingEntity target = getTarget();
        // The position is updated only with a clear line of sight to a living target.
        if (target != null && target.isAlive() && getSensing().hasLineOfSight(target)) {
            lastKnownTargetPos = target.blockPosition();
            lastTargetSeenTick = tickCount;
        }
    }

    @Nullable public BlockPos getLastKnownTargetPos() { return lastKnownTargetPos; }

    /**
     * For example, a target last seen at tick 1000 stays fresh through tick 1199.
     */
    public boolean hasFreshTargetMemory() {
        return lastKnownTargetPos != null && tickCount - lastTargetSeenTick < TARGET_MEMORY_TICKS;
    }

    public void clearLastKnownTargetPos() { lastKnownTargetPos = null; }

    /** Without a target, hears the nearest player within range that sprints or swings. */
    private void updateHearing() {
        // Checked every eighth tick while the zombie has no target. A sprinting or swinging player
        // within the radius becomes a disturbance.
        if (!Config.hordeHearing || getTarget() != null || tickCount % 8 != 0) return;
        Player noisy = level().getNearestPlayer(this, Config.hearingRadius);
        if (noisy != null && (noisy.isSprinting() || noisy.swinging) && !noisy.isCreative() && !noisy.isSpectator()) {
            hearDisturbance(noisy.blockPosition());
        }
    }

    public void hearDisturbance(BlockPos pos) {
        // Ignored while the zombie has a target. Otherwise it overwrites any earlier disturbance.
        if (getTarget() != null) return;
        disturbancePos = pos;
        disturbanceTick = tickCount;
    }

    /** Like hearDisturbance, but stays fresh for extraTicks longer. */
    public void hearDisturbanceFor(BlockPos pos, int extraTicks) {
        disturbancePos = pos;
        disturbanceTick = tickCount + extraTicks;
    }

    @Nullable public BlockPos getDisturbancePos() { return disturbancePos; }

    public boolean hasFreshDisturbance() {
        // Fresh for 160 ticks after disturbanceTick, which may lie in the future.
        return disturbancePos != null && tickCount - disturbanceTick < DISTURBANCE_MEMORY_TICKS;
    }

    public void clearDisturbance() { disturbancePos = null; }

    public void setLightHuntPos(@Nullable BlockPos pos) { lightHuntPos = pos; }

    public boolean ignoresLightFear() {
        // 64 is 8 blocks squared, measured to the block centre.
        return lightHuntPos != null && lightHuntPos.distToCenterSqr(getX(), getY(), getZ()) <= 64.0;
    }

    /** Fish, squid and undead are never targeted. */
    private static boolean isAttackableEntity(LivingEntity candidate) {
        // Used as the filter for the generic living-entity target goal.
        if (candidate instanceof AbstractFish || candidate instanceof Squid) return false;
        return !candidate.getType().is(EntityTypeTags.UNDEAD);
    }

    public Genome getGenome() { return genome; }

    /**
     * Resets generation, mutation and flags so the next tick applies this genome with no random
     * mutation and a full heal.
     */
    public void setCinematicGenome(Genome genome, int generation) {
        this.genome = genome.copy();
        this.generation = Math.max(0, generation);
        pulled = true;
        loadedFromNbt = false;
        mutation = 0.0F;
        mutationRolled = true;
        appliedGenome = false;
        // The synced generation updates at once, before the reapply on the next tick.
        entityData.set(DATA_GENERATION, this.generation);
    }

    /**
     * The next server tick runs applyGenome again with the current genome.
     */
    public void requestGenomeReapply() { appliedGenome = false; }

    public int getGeneration() { return generation; }

    /**
     * Marks the genome as pulled, so no breeding replaces it, and requests a reapply with the new
     * generation.
     */
    public void setGenerationForTesting(int generation) {
        this.generation = Math.max(0, generation);
        entityData.set(DATA_GENERATION, this.generation);
        pulled = true;
        appliedGenome = false;
    }
}
