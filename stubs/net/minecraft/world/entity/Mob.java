// Stand-in for net.minecraft.world.entity.Mob: goal-driven AI (selectors, navigation, controls), target, melee, loot pick-up, persistence.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.phys.AABB;

public abstract class Mob extends LivingEntity {
    public final GoalSelector goalSelector;
    public final GoalSelector targetSelector;
    protected MoveControl moveControl;
    protected LookControl lookControl;
    protected JumpControl jumpControl;
    protected PathNavigation navigation;
    protected final Sensing sensing;
    @Nullable private LivingEntity target;
    private final Map<PathType, Float> pathfindingMalus = new EnumMap<>(PathType.class);
    private boolean persistenceRequired, noAi, canPickUpLoot, aggressive, pickedUpHandItem;
    public int ambientSoundTime;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        goalSelector = new GoalSelector();
        targetSelector = new GoalSelector();
        moveControl = new MoveControl(this);
        lookControl = new LookControl(this);
        jumpControl = new JumpControl(this);
        navigation = createNavigation(level);
        sensing = new Sensing(this);
        // Goals are registered on both sides here, whereas the game registers them only when the
        // level is not client side.
        registerGoals();
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0).add(Attributes.ATTACK_KNOCKBACK);
    }

    protected void registerGoals() {}
    protected PathNavigation createNavigation(Level level) { return new GroundPathNavigation(this, level); }

    public PathNavigation getNavigation() { return navigation; }
    public MoveControl getMoveControl() { return moveControl; }
    public LookControl getLookControl() { return lookControl; }
    public JumpControl getJumpControl() { return jumpControl; }
    public Sensing getSensing() { return sensing; }

    @Nullable public LivingEntity getTarget() { return target; }
    public void setTarget(@Nullable LivingEntity target) { this.target = target; }

    public float getPathfindingMalus(PathType type) {
        Float m = pathfindingMalus.get(type);
        return m != null ? m : type.getMalus();
    }

    public void setPathfindingMalus(PathType type, float malus) { pathfindingMalus.put(type, malus); }

    public void setNoAi(boolean noAi) { this.noAi = noAi; }
    public boolean isAggressive() { return aggressive; }
    public void setAggressive(boolean aggressive) { this.aggressive = aggressive; }
    public boolean canPickUpLoot() { return canPickUpLoot; }
    public void setCanPickUpLoot(boolean can) { canPickUpLoot = can; }
    public void setPersistenceRequired() { persistenceRequired = true; }

    @Override
    public void setSpeed(float speed) {
        super.setSpeed(speed);
        setZza(speed);
    }

    /**
     * With no target this stub returns 3, and otherwise it adds the health surplus; the game's
     * version also subtracts a difficulty-based term before clamping.
     */
    public int getMaxFallDistance() {
        if (getTarget() == null) return 3;
        return 3 + Math.max(0, (int) (getHealth() - getMaxHealth() * 0.33F));
    }

    public int getHeadRotSpeed() { return 10; }
    public int getMaxHeadXRot() { return 40; }

    // ---------------------------------------------------------------- spawning
    @Nullable
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
            @Nullable SpawnGroupData data) {
        // Returns the group data untouched, whereas the game's Mob also rolls left-handedness and
        // a follow-range bonus here.
        return data;
    }

    public boolean checkSpawnRules(ServerLevelAccessor level, MobSpawnType reason) { return true; }

    public boolean removeWhenFarAway(double distanceSqr) { return true; }
    public boolean requiresCustomPersistence() { return false; }

    /** Despawns a mob far from every player: at once beyond 128 blocks, sometimes beyond 32 after a while of idling. */
    public void checkDespawn() {
        // This stub does no peaceful-difficulty removal, unlike the game, which discards such mobs
        // in peaceful before these distance checks.
        if (persistenceRequired || requiresCustomPersistence()) { noActionTime = 0; return; }
        double best = Double.MAX_VALUE;
        for (Player p : level().players()) if (!p.isSpectator()) best = Math.min(best, distanceToSqr(p));
        if (best == Double.MAX_VALUE) return;
        if (best > 128.0 * 128.0 && removeWhenFarAway(best)) discard();
        else if (noActionTime > 600 && best > 32.0 * 32.0 && random.nextInt(800) == 0 && removeWhenFarAway(best)) discard();
        else if (best < 32.0 * 32.0) noActionTime = 0;
    }

    // ---------------------------------------------------------------- ticking
    @Override
    public void baseTick() {
        super.baseTick();
        if (isAlive() && random.nextInt(1000) < ambientSoundTime++) {
            ambientSoundTime = -getAmbientSoundInterval();
            playAmbientSound();
        }
    }

    public int getAmbientSoundInterval() { return 80; }
    @Nullable protected SoundEvent getAmbientSound() { return null; }

    public void playAmbientSound() {
        SoundEvent s = getAmbientSound();
        if (s != null) playSound(s, getSoundVolume(), getVoicePitch());
    }

    @Override
    protected void serverAiStep() {
        noActionTime++;
        checkDespawn();
        if (isRemoved() || noAi) return;
        sensing.tick();
        targetSelector.tick();
        goalSelector.tick();
        navigation.tick();
        moveControl.tick();
        lookControl.tick();
        jumpControl.tick();
    }

    /** A mob without AI does not move at all (no input, no gravity, pushes and knockback do not displace it). */
    @Override
    public void aiStep() {
        if (noAi) return;
        super.aiStep();
        if (!level().isClientSide && canPickUpLoot() && isAlive() && !dead
                && level().getGameRules().getBoolean(GameRules.RULE_MOBGRIEFING)) {
            for (ItemEntity item : level().getEntitiesOfClass(ItemEntity.class, getBoundingBox().inflate(1.0, 0.0, 1.0))) {
                if (item.isRemoved() || item.getItem().isEmpty() || item.hasPickUpDelay() || !wantsToPickUp(item.getItem())) continue;
                pickUpItem(item);
                if (isRemoved()) break;
            }
        }
    }

    /** By default a mob takes an item only into an empty main hand. */
    public boolean wantsToPickUp(ItemStack stack) { return getMainHandItem().isEmpty(); }

    protected void pickUpItem(ItemEntity itemEntity) {
        ItemStack stack = itemEntity.getItem();
        if (!getMainHandItem().isEmpty()) return;
        onItemPickup(itemEntity);
        setItemInHand(InteractionHand.MAIN_HAND, stack.copy());
        pickedUpHandItem = true;
        take(itemEntity, stack.getCount());
        itemEntity.discard();
        setPersistenceRequired();
    }

    protected void onItemPickup(ItemEntity itemEntity) {}

    @Override
    protected void dropAllDeathLoot(DamageSource source) {
        // Drops only a picked-up main-hand item and never calls super, so unlike the game no
        // loot-table or other equipment drops happen.
        if (pickedUpHandItem && !getMainHandItem().isEmpty()) {
            level().addFreshEntity(new ItemEntity(level(), getX(), getY() + 0.5, getZ(), getMainHandItem().copy()));
            setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        }
    }

    // ---------------------------------------------------------------- melee
    public AABB getAttackBoundingBox() { return getBoundingBox().inflate(Math.sqrt(2.04) - 0.6, 0.0, Math.sqrt(2.04) - 0.6); }

    public boolean isWithinMeleeAttackRange(LivingEntity entity) { return getAttackBoundingBox().intersects(entity.getBoundingBox()); }

    public boolean doHurtTarget(Entity target) {
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        double knock = getAttributeValue(Attributes.ATTACK_KNOCKBACK);
        boolean hit = target.hurt(damageSources().mobAttack(this), damage);
        if (hit) {
            if (knock > 0.0 && target instanceof LivingEntity living) {
                float r = getYRot() * Mth.DEG_TO_RAD;
                living.knockback(knock * 0.5, Mth.sin(r), -Mth.cos(r));
                setDeltaMovement(getDeltaMovement().multiply(0.6, 1.0, 0.6));
            }
        }
        return hit;
    }

    // ---------------------------------------------------------------- NBT
    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("PersistenceRequired", persistenceRequired);
        tag.putBoolean("CanPickUpLoot", canPickUpLoot);
        if (noAi) tag.putBoolean("NoAI", true);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        persistenceRequired = tag.getBoolean("PersistenceRequired");
        canPickUpLoot = tag.getBoolean("CanPickUpLoot");
        noAi = tag.getBoolean("NoAI");
    }
}
