// Stand-in for net.minecraft.world.entity.LivingEntity: attributes, health, hurt/die, effects, hands, swinging and walking physics.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private float health;
    private float lastHurt;
    protected boolean dead;
    public int hurtTime, deathTime;
    private int airSupply = 300;
    public float xxa, yya, zza;
    protected boolean jumping;
    private int noJumpDelay;
    private float speed;
    public float yBodyRot, yBodyRotO, yHeadRot, yHeadRotO;
    public boolean swinging;
    public int swingTime;
    public InteractionHand swingingArm = InteractionHand.MAIN_HAND;
    public final WalkAnimationState walkAnimation = new WalkAnimationState();
    private ItemStack mainHand = ItemStack.EMPTY, offHand = ItemStack.EMPTY;
    @Nullable private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    @Nullable private Player lastHurtByPlayer;
    private int lastHurtByPlayerTime;
    protected int noActionTime;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        health = getMaxHealth();
        yBodyRot = yHeadRot = getYRot();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED).add(Attributes.ARMOR);
    }

    // ---------------------------------------------------------------- attributes and effects
    @Nullable public AttributeInstance getAttribute(Holder<Attribute> a) { return attributes.getInstance(a); }

    /** The attribute's value with the active effects applied. */
    public double getAttributeValue(Holder<Attribute> a) {
        double v = attributes.getValue(a);
        for (MobEffectInstance e : activeEffects.values()) v = e.getEffect().value().modify(a, e.getAmplifier(), v);
        return a.value().sanitizeValue(v);
    }

    public boolean addEffect(MobEffectInstance effect) { return addEffect(effect, null); }

    /**
     * Accepts every effect, unlike the game, which first asks canBeAffected and can refuse the
     * effect.
     */
    public boolean addEffect(MobEffectInstance effect, @Nullable Entity source) {
        MobEffectInstance old = activeEffects.get(effect.getEffect());
        if (old == null) {
            activeEffects.put(effect.getEffect(), new MobEffectInstance(effect.getEffect(), effect.getDuration(), effect.getAmplifier(),
                    effect.isAmbient(), effect.isVisible()));
            return true;
        }
        return old.update(effect);
    }

    public boolean removeEffect(Holder<MobEffect> effect) { return activeEffects.remove(effect) != null; }
    @Nullable public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect); }

    public boolean removeAllEffects() {
        boolean any = !activeEffects.isEmpty();
        activeEffects.clear();
        return any;
    }

    protected void tickEffects() { activeEffects.values().removeIf(e -> !e.tick()); }

    // ---------------------------------------------------------------- health
    public float getHealth() { return health; }
    public void setHealth(float h) { health = Mth.clamp(h, 0.0F, getMaxHealth()); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public void heal(float amount) { if (getHealth() > 0.0F) setHealth(getHealth() + amount); }
    public boolean isDeadOrDying() { return health <= 0.0F; }
    @Override public boolean isAlive() { return !isRemoved() && health > 0.0F; }
    public int getArmorValue() { return Mth.floor(getAttributeValue(Attributes.ARMOR)); }
    /**
     * The game also excludes an entity on a climbable block; here a climbing entity still counts
     * as pushable.
     */
    @Override public boolean isPushable() { return isAlive() && !isSpectator(); }
    @Override public boolean isPickable() { return !isRemoved(); }
    @Override public void kill() { hurt(damageSources().genericKill(), Float.MAX_VALUE); }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source) || level().isClientSide || isDeadOrDying()) return false;
        boolean bypass = source.is(DamageTypeTags.BYPASSES_INVULNERABILITY);
        noActionTime = 0;
        boolean fresh = true;
        // Uses BYPASSES_INVULNERABILITY to skip the ten-tick window, where the game checks
        // BYPASSES_COOLDOWN.
        if (invulnerableTime > 10 && !bypass) {
            if (amount <= lastHurt) return false;
            actuallyHurt(source, amount - lastHurt);
            lastHurt = amount;
            fresh = false;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            actuallyHurt(source, amount);
            hurtTime = 10;
        }
        Entity attacker = source.getEntity();
        if (attacker instanceof LivingEntity living && attacker != this) {
            setLastHurtByMob(living);
            if (living instanceof Player p) { lastHurtByPlayer = p; lastHurtByPlayerTime = tickCount; }
        }
        if (fresh) {
            hurtMarked = true;
            Entity direct = source.getDirectEntity();
            if (direct != null && !source.is(DamageTypeTags.IS_EXPLOSION)) {
                double dx = direct.getX() - getX(), dz = direct.getZ() - getZ();
                if (dx * dx + dz * dz < 1.0E-4) { dx = (random.nextDouble() - random.nextDouble()) * 0.01; dz = (random.nextDouble() - random.nextDouble()) * 0.01; }
                knockback(0.4, dx, dz);
            }
        }
        if (isDeadOrDying()) {
            SoundEvent death = getDeathSound();
            if (death != null) playSound(death, getSoundVolume(), getVoicePitch());
            die(source);
        } else if (fresh) {
            SoundEvent hurt = getHurtSound(source);
            if (hurt != null) playSound(hurt, getSoundVolume(), getVoicePitch());
        }
        return true;
    }

    /**
     * Skips the game's Resistance, enchantment protection and absorption steps, so armor is the
     * only reduction.
     */
    protected void actuallyHurt(DamageSource source, float amount) {
        // Toughness and the damage amount play no part here: 8 armor always cuts damage by 8/25,
        // or 32%, while the game's armor formula depends on both.
        if (!source.is(DamageTypeTags.BYPASSES_ARMOR)) amount *= 1.0F - Math.min(20, getArmorValue()) / 25.0F;
        if (amount > 0.0F) setHealth(getHealth() - amount);
    }

    @Override
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        // The safe distance is a fixed 3 blocks, while the game also accounts for Jump Boost and
        // plays a fall sound. Falling 5 blocks with multiplier 1 gives ceil(2.0) = 2 damage.
        int dmg = Mth.ceil((distance - 3.0F) * multiplier);
        if (dmg <= 0) return false;
        hurt(source, dmg);
        return true;
    }

    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        dead = true;
        LivingEntity killer = getKillCredit();
        if (killer != null && level() instanceof ServerLevel sl) killer.killedEntity(sl, this);
        dropAllDeathLoot(source);
        setPose(Pose.DYING);
    }

    /**
     * Empty here, so nothing drops on death, unlike the game, which drops the loot table,
     * equipment and experience.
     */
    protected void dropAllDeathLoot(DamageSource source) {}

    /** Called on the killer when it killed entity; true in vanilla when something happened. */
    public boolean killedEntity(ServerLevel level, LivingEntity entity) { return true; }

    protected void tickDeath() {
        // Runs on the client too here, while the game removes the entity only on the server.
        if (++deathTime >= 20 && !isRemoved()) remove(RemovalReason.KILLED);
    }

    @Nullable
    public LivingEntity getKillCredit() {
        if (lastHurtByPlayer != null && tickCount - lastHurtByPlayerTime < 100) return lastHurtByPlayer;
        return lastHurtByMob;
    }

    @Nullable public LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }

    public void setLastHurtByMob(@Nullable LivingEntity mob) {
        lastHurtByMob = mob;
        lastHurtByMobTimestamp = tickCount;
    }

    public void knockback(double strength, double x, double z) {
        strength *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0.0) return;
        hasImpulse = true;
        Vec3 v = getDeltaMovement();
        Vec3 push = new Vec3(x, 0.0, z).normalize().scale(strength);
        setDeltaMovement(v.x / 2.0 - push.x, onGround() ? Math.min(0.4, v.y / 2.0 + strength) : v.y, v.z / 2.0 - push.z);
    }

    public boolean canBeSeenByAnyone() { return !isSpectator() && isAlive(); }
    public boolean canBeSeenAsEnemy() { return !isInvulnerable() && canBeSeenByAnyone(); }
    /**
     * Only asks canBeSeenAsEnemy, while the game also refuses player targets on Peaceful
     * difficulty.
     */
    public boolean canAttack(LivingEntity target) { return target.canBeSeenAsEnemy(); }

    /** A block ray from eye to eye that hits nothing. */
    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level() || distanceToSqr(other) > 128.0 * 128.0) return false;
        Vec3 from = getEyePosition(), to = other.getEyePosition();
        return level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).getType() == HitResult.Type.MISS;
    }

    // ---------------------------------------------------------------- sounds
    @Nullable protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.GENERIC_HURT; }
    @Nullable protected SoundEvent getDeathSound() { return SoundEvents.GENERIC_DEATH; }
    protected float getSoundVolume() { return 1.0F; }
    public float getVoicePitch() { return (random.nextFloat() - random.nextFloat()) * 0.2F + (isBaby() ? 1.5F : 1.0F); }
    public boolean isBaby() { return false; }

    // ---------------------------------------------------------------- hands
    public ItemStack getItemInHand(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? mainHand : offHand; }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) mainHand = stack; else offHand = stack;
    }

    public ItemStack getMainHandItem() { return mainHand; }

    public void swing(InteractionHand hand) {
        if (!swinging || swingTime >= 3 || swingTime < 0) {
            swingTime = -1;
            swinging = true;
            swingingArm = hand;
        }
    }

    protected void updateSwingTime() {
        // Swing length is a fixed six ticks here, while the game shortens it with Haste and
        // lengthens it with Mining Fatigue.
        if (swinging && ++swingTime >= 6) { swingTime = 0; swinging = false; }
        else if (!swinging) swingTime = 0;
    }

    public float getAttackAnim(float partialTick) { return swinging ? Math.max(0.0F, (swingTime + partialTick) / 6.0F) : 0.0F; }

    /** Hook: this entity picked up count items of the entity (the stand-in sends nothing). */
    public void take(Entity entity, int count) {}

    // ---------------------------------------------------------------- movement input
    public float getSpeed() { return speed; }
    public void setSpeed(float speed) { this.speed = speed; }
    public void setZza(float v) { zza = v; }
    public void setXxa(float v) { xxa = v; }
    public void setJumping(boolean jumping) { this.jumping = jumping; }
    public boolean isFallFlying() { return false; }
    @Override public float maxUpStep() { return 0.6F; }
    @Override protected double getDefaultGravity() { return 0.08; }
    @Override public float getYHeadRot() { return yHeadRot; }
    @Override public void setYHeadRot(float rot) { yHeadRot = rot; }

    public boolean onClimbable() {
        return !isSpectator() && level().getBlockState(blockPosition()).is(BlockTags.CLIMBABLE);
    }

    /**
     * A fixed 0.42 here, while the game scales it by the block's jump factor and adds 0.1 per Jump
     * Boost level.
     */
    protected float getJumpPower() { return 0.42F; }

    public void jumpFromGround() {
        Vec3 v = getDeltaMovement();
        setDeltaMovement(v.x, Math.max(getJumpPower(), v.y), v.z);
        if (isSprinting()) {
            float r = getYRot() * Mth.DEG_TO_RAD;
            setDeltaMovement(getDeltaMovement().add(-Mth.sin(r) * 0.2, 0.0, Mth.cos(r) * 0.2));
        }
        hasImpulse = true;
    }

    // ---------------------------------------------------------------- ticking
    @Override
    public void setOldPosAndRot() {
        super.setOldPosAndRot();
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
    }

    @Override
    public void baseTick() {
        super.baseTick();
        if (isAlive()) {
            // Only being under water counts here, while the game spares entities that breathe
            // underwater, have Water Breathing or are in a bubble column, and Respiration can slow
            // the loss.
            if (isUnderWater()) {
                if (--airSupply <= -20) {
                    airSupply = 0;
                    hurt(damageSources().drown(), 2.0F);
                }
            } else if (airSupply < 300) {
                airSupply = Math.min(300, airSupply + 4);
            }
        }
        if (hurtTime > 0) hurtTime--;
        if (isDeadOrDying()) tickDeath();
        if (lastHurtByMob != null && (!lastHurtByMob.isAlive() || tickCount - lastHurtByMobTimestamp > 100)) lastHurtByMob = null;
        tickEffects();
    }

    @Override
    public void tick() {
        super.tick();
        updateSwingTime();
        double x0 = getX(), z0 = getZ();
        if (!isRemoved()) aiStep();
        double dx = getX() - x0, dz = getZ() - z0;
        float moved = (float) Math.sqrt(dx * dx + dz * dz);
        walkAnimation.update(Math.min(moved * 4.0F, 1.0F), 0.4F);
        if (moved > 0.05F) yBodyRot = rotlerp(yBodyRot, getYRot(), 30.0F);
        float diff = Mth.wrapDegrees(yHeadRot - yBodyRot);
        if (Math.abs(diff) > 75.0F) yBodyRot = yHeadRot - Math.signum(diff) * 75.0F;
    }

    protected static float rotlerp(float from, float to, float max) {
        float d = Mth.clamp(Mth.wrapDegrees(to - from), -max, max);
        return from + d;
    }

    protected boolean isImmobile() { return isDeadOrDying(); }

    public void aiStep() {
        if (noJumpDelay > 0) noJumpDelay--;
        Vec3 v = getDeltaMovement();
        setDeltaMovement(Math.abs(v.x) < 0.003 ? 0.0 : v.x, Math.abs(v.y) < 0.003 ? 0.0 : v.y, Math.abs(v.z) < 0.003 ? 0.0 : v.z);
        if (isImmobile()) {
            jumping = false;
            xxa = zza = 0.0F;
        } else if (!level().isClientSide) {
            serverAiStep();
        }
        if (jumping) {
            if ((isInWater() || isInLava()) && !onGround()) {
                setDeltaMovement(getDeltaMovement().add(0.0, 0.04, 0.0));
            } else if (onGround() && noJumpDelay == 0) {
                jumpFromGround();
                noJumpDelay = 10;
            }
        } else {
            noJumpDelay = 0;
        }
        xxa *= 0.98F;
        zza *= 0.98F;
        travel(new Vec3(xxa, yya, zza));
        pushEntities();
    }

    protected void serverAiStep() {}

    /**
     * Walks by input (xxa strafe, zza forward, relative to yRot). On the ground the horizontal speed settles at half of
     * getSpeed() blocks per tick (a zombie at 0.23 walks 2.3 blocks a second) (v = v * 0.5 + 0.5 * target); in the air it keeps momentum (drag 0.91); gravity 0.08, vertical drag 0.98;
     * climbing and swimming as in the game.
     */
    public void travel(Vec3 input) {
        double h = Math.sqrt(input.x * input.x + input.z * input.z);
        double target = 0.0, dirX = 0.0, dirZ = 0.0;
        if (h > 1.0E-4) {
            float s = getSpeed();
            target = s > 0.0F ? 0.5 * s * Math.min(1.0, h / s) : 0.0;
            double sin = Math.sin(getYRot() * Mth.DEG_TO_RAD), cos = Math.cos(getYRot() * Mth.DEG_TO_RAD);
            double lx = input.x / h, lz = input.z / h;
            dirX = lx * cos - lz * sin;
            dirZ = lz * cos + lx * sin;
        }
        if (isInWater() || isInLava()) {
            boolean lava = isInLava() && !isInWater();
            double y0 = getY();
            setDeltaMovement(getDeltaMovement().add(dirX * target * 0.1, 0.0, dirZ * target * 0.1));
            move(MoverType.SELF, getDeltaMovement());
            double drag = lava ? 0.5 : 0.8;
            Vec3 v = getDeltaMovement().multiply(drag, 0.8, drag);
            if (!isNoGravity()) v = v.add(0.0, -getGravity() / 16.0, 0.0);
            if (horizontalCollision && isFree(v.x, v.y + 0.6 - getY() + y0, v.z)) v = new Vec3(v.x, 0.3, v.z);
            setDeltaMovement(v);
            return;
        }
        Vec3 v = getDeltaMovement();
        double vx, vz;
        // Block slipperiness plays no part here, so ice acts like any floor, while the game's
        // ground friction depends on the block below.
        if (onGround()) {
            vx = v.x * 0.5 + dirX * target * 0.5;
            vz = v.z * 0.5 + dirZ * target * 0.5;
        } else {
            vx = v.x * 0.91 + dirX * target * 0.09;
            vz = v.z * 0.91 + dirZ * target * 0.09;
        }
        double vy = v.y;
        boolean climbing = onClimbable();
        if (climbing) {
            vx = Mth.clamp(vx, -0.15, 0.15);
            vz = Mth.clamp(vz, -0.15, 0.15);
            vy = Math.max(vy, isShiftKeyDown() ? 0.0 : -0.15);
        }
        setDeltaMovement(vx, vy, vz);
        move(MoverType.SELF, getDeltaMovement());
        v = getDeltaMovement();
        vy = v.y;
        if ((horizontalCollision || jumping) && climbing) vy = 0.2;
        vy = (vy - getGravity()) * 0.98;
        setDeltaMovement(v.x, vy, v.z);
    }

    protected void pushEntities() {
        List<Entity> near = level().getEntities(this, getBoundingBox(), e -> e.isPushable() && e != this);
        for (Entity e : near) doPush(e);
    }

    protected void doPush(Entity entity) { entity.push(this); }

    // ---------------------------------------------------------------- NBT
    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Health", health);
        tag.putShort("HurtTime", (short) hurtTime);
        tag.putShort("DeathTime", (short) deathTime);
        tag.putShort("Air", (short) airSupply);
        CompoundTag attrs = new CompoundTag();
        for (AttributeInstance i : attributes.getInstances()) attrs.putDouble(i.getAttribute().value().getDescriptionId(), i.getBaseValue());
        tag.put("Attributes", attrs);
        CompoundTag effects = new CompoundTag();
        for (MobEffectInstance e : activeEffects.values()) {
            CompoundTag t = new CompoundTag();
            t.putInt("Duration", e.getDuration());
            t.putInt("Amplifier", e.getAmplifier());
            effects.put(e.getEffect().value().getDescriptionId(), t);
        }
        tag.put("ActiveEffects", effects);
        if (!mainHand.isEmpty()) tag.put("MainHand", mainHand.save(level().registryAccess()));
        if (!offHand.isEmpty()) tag.put("OffHand", offHand.save(level().registryAccess()));
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        CompoundTag attrs = tag.getCompound("Attributes");
        for (AttributeInstance i : attributes.getInstances()) {
            String key = i.getAttribute().value().getDescriptionId();
            if (attrs.contains(key)) i.setBaseValue(attrs.getDouble(key));
        }
        CompoundTag effects = tag.getCompound("ActiveEffects");
        // Only these three effects are read back, though every active effect is saved above, while
        // the game restores all saved effects.
        for (Holder<MobEffect> e : List.of(net.minecraft.world.effect.MobEffects.MOVEMENT_SPEED,
                net.minecraft.world.effect.MobEffects.MOVEMENT_SLOWDOWN, net.minecraft.world.effect.MobEffects.DAMAGE_BOOST)) {
            CompoundTag t = effects.getCompound(e.value().getDescriptionId());
            if (t.getInt("Duration") > 0) addEffect(new MobEffectInstance(e, t.getInt("Duration"), t.getInt("Amplifier")));
        }
        if (tag.contains("Health")) setHealth(tag.getFloat("Health"));
        hurtTime = tag.getShort("HurtTime");
        deathTime = tag.getShort("DeathTime");
        if (tag.contains("Air")) airSupply = tag.getShort("Air");
        mainHand = tag.contains("MainHand") ? ItemStack.parseOptional(level().registryAccess(), tag.getCompound("MainHand")) : ItemStack.EMPTY;
        offHand = tag.contains("OffHand") ? ItemStack.parseOptional(level().registryAccess(), tag.getCompound("OffHand")) : ItemStack.EMPTY;
    }

}
