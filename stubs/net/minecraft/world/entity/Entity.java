// Stand-in for net.minecraft.world.entity.Entity: identity, position, box, block collision, fluids, fire, sounds and NBT of every entity.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class Entity {
    public enum RemovalReason {
        KILLED(true), DISCARDED(true), UNLOADED_TO_CHUNK(false), UNLOADED_WITH_PLAYER(false), CHANGED_DIMENSION(false);

        private final boolean destroy;
        RemovalReason(boolean destroy) { this.destroy = destroy; }
    }

    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private static final double EPS = 1.0E-7;

    protected final RandomSource random;
    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid;
    protected final SynchedEntityData entityData;

    private Vec3 position = Vec3.ZERO;
    private BlockPos blockPosition = BlockPos.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot, xRot;
    public float yRotO, xRotO;
    public double xo, yo, zo, xOld, yOld, zOld;
    private AABB bb;
    private EntityDimensions dimensions;
    private Pose pose = Pose.STANDING;

    protected boolean onGround;
    public boolean horizontalCollision, verticalCollision;
    public float fallDistance;
    public float walkDist;
    private float nextStep = 1.0F;
    public int tickCount;
    public int invulnerableTime;
    public boolean hasImpulse, hurtMarked, noPhysics;
    protected boolean wasTouchingWater, wasInLava, wasEyeInWater;
    private int remainingFireTicks;
    private boolean noGravity, invulnerable, silent, invisible, sprinting, shiftKeyDown, customNameVisible;
    @Nullable private Component customName;
    @Nullable private RemovalReason removalReason;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        // Drawn from the level's seeded random, so a world replays the same way from the same seed.
        this.random = level != null ? RandomSource.create(level.getRandom().nextLong()) : RandomSource.create();
        // The game's Entity uses an unseeded random instead, so only here do the entity's random
        // and this UUID follow the level seed.
        this.uuid = new UUID(random.nextLong(), random.nextLong());
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
        this.dimensions = type.getDimensions();
        setPos(0.0, 0.0, 0.0);
        refreshDimensions();
    }

    /** Defines this class's synched values; Entity itself defines none. */
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    protected void readAdditionalSaveData(CompoundTag tag) {}
    protected void addAdditionalSaveData(CompoundTag tag) {}

    // ---------------------------------------------------------------- identity
    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public RandomSource getRandom() { return random; }
    public DamageSources damageSources() { return level.damageSources(); }
    @Nullable public MinecraftServer getServer() { return level instanceof ServerLevel sl ? sl.getServer() : null; }

    // ---------------------------------------------------------------- position and rotation
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public double getY(double heightFraction) { return position.y + getBbHeight() * heightFraction; }
    public int getBlockX() { return blockPosition.getX(); }
    public int getBlockZ() { return blockPosition.getZ(); }
    public Vec3 position() { return position; }
    public BlockPos blockPosition() { return blockPosition; }
    public float getEyeHeight() { return dimensions.eyeHeight(); }
    public double getEyeY() { return position.y + getEyeHeight(); }
    public Vec3 getEyePosition() { return new Vec3(getX(), getEyeY(), getZ()); }
    /**
     * Ignores partialTick, whereas the game interpolates between the old and current position, so
     * this always gives the current eye position.
     */
    public Vec3 getEyePosition(float partialTick) { return getEyePosition(); }
    public Vec3 getLookAngle() { return Vec3.directionFromRotation(getXRot(), getYRot()); }

    public void setPos(double x, double y, double z) {
        if (position.x != x || position.y != y || position.z != z) {
            position = new Vec3(x, y, z);
            int bx = Mth.floor(x), by = Mth.floor(y), bz = Mth.floor(z);
            if (bx != blockPosition.getX() || by != blockPosition.getY() || bz != blockPosition.getZ()) blockPosition = new BlockPos(bx, by, bz);
        }
        bb = makeBoundingBox();
    }

    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }
    protected AABB makeBoundingBox() { return dimensions.makeBoundingBox(position); }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        setOldPosAndRot();
    }

    public void moveTo(double x, double y, double z) { moveTo(x, y, z, getYRot(), getXRot()); }
    public void moveTo(Vec3 pos) { moveTo(pos.x, pos.y, pos.z); }
    public void moveTo(BlockPos pos, float yRot, float xRot) { moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, xRot); }

    public void setOldPosAndRot() {
        xo = xOld = getX(); yo = yOld = getY(); zo = zOld = getZ();
        yRotO = yRot; xRotO = xRot;
    }

    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float yRot) { if (Float.isFinite(yRot)) this.yRot = yRot; }
    public void setXRot(float xRot) { if (Float.isFinite(xRot)) this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot)); }
    /**
     * Returns the body yaw and the setter below discards its argument, whereas the game's Entity
     * returns 0 here and leaves head rotation to living entities.
     */
    public float getYHeadRot() { return yRot; }
    public void setYHeadRot(float rot) {}

    public float distanceTo(Entity e) { return (float) Math.sqrt(distanceToSqr(e)); }
    public double distanceToSqr(Entity e) { return distanceToSqr(e.position()); }
    public double distanceToSqr(Vec3 v) { return distanceToSqr(v.x, v.y, v.z); }

    public double distanceToSqr(double x, double y, double z) {
        double dx = getX() - x, dy = getY() - y, dz = getZ() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean closerThan(Entity e, double d) { return distanceToSqr(e) < d * d; }

    // ---------------------------------------------------------------- motion
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }
    public void setDeltaMovement(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }

    public void push(double x, double y, double z) {
        deltaMovement = deltaMovement.add(x, y, z);
        hasImpulse = true;
    }

    /** Separates two overlapping entities a little. */
    public void push(Entity other) {
        double dx = other.getX() - getX(), dz = other.getZ() - getZ();
        double d = Math.max(Math.abs(dx), Math.abs(dz));
        if (d < 0.01) return;
        d = Math.sqrt(d);
        double f = Math.min(1.0, 1.0 / d) * 0.05 / d;
        dx *= f; dz *= f;
        if (isPushable()) push(-dx, 0.0, -dz);
        if (other.isPushable()) other.push(dx, 0.0, dz);
    }

    public boolean isPushable() { return false; }
    public boolean isPickable() { return false; }

    /** Moves by delta, stopped axis by axis by block collision boxes, stepping up to maxUpStep(); updates ground and fall state. */
    public void move(MoverType moverType, Vec3 delta) {
        if (noPhysics) {
            setPos(getX() + delta.x, getY() + delta.y, getZ() + delta.z);
            return;
        }
        Vec3 moved = collide(delta);
        AABB box = getBoundingBox().move(moved.x, moved.y, moved.z);
        setPos((box.minX + box.maxX) / 2.0, box.minY, (box.minZ + box.maxZ) / 2.0);
        boolean hitX = Math.abs(delta.x - moved.x) > EPS, hitZ = Math.abs(delta.z - moved.z) > EPS;
        horizontalCollision = hitX || hitZ;
        verticalCollision = Math.abs(delta.y - moved.y) > EPS;
        boolean wasOnGround = onGround;
        onGround = verticalCollision && delta.y < 0.0;
        if (hitX || hitZ || verticalCollision) {
            Vec3 v = deltaMovement;
            setDeltaMovement(hitX ? 0.0 : v.x, verticalCollision ? 0.0 : v.y, hitZ ? 0.0 : v.z);
        }
        checkFallDamage(moved.y, onGround);
        if (onGround && moverType == MoverType.SELF) {
            walkDist += (float) Math.sqrt(moved.x * moved.x + moved.z * moved.z) * 0.6F;
            if (walkDist > nextStep || !wasOnGround) {
                nextStep = walkDist + 1.0F;
                BlockPos below = BlockPos.containing(getX(), getY() - 0.2, getZ());
                BlockState state = level.getBlockState(below);
                if (!state.isAir()) playStepSound(below, state);
            }
        }
    }

    protected Vec3 collide(Vec3 delta) {
        AABB box = getBoundingBox();
        float step = maxUpStep();
        List<AABB> boxes = collisionBoxes(box.expandTowards(delta.x, delta.y, delta.z).expandTowards(0.0, step, 0.0));
        Vec3 plain = collideWith(delta, box, boxes);
        boolean blocked = Math.abs(plain.x - delta.x) > EPS || Math.abs(plain.z - delta.z) > EPS;
        boolean grounded = onGround || (delta.y < 0.0 && plain.y > delta.y + EPS);
        if (step <= 0.0F || !blocked || !grounded) return plain;
        double up = collideAxis(1, box, boxes, step);
        AABB raised = box.move(0.0, up, 0.0);
        double sx = collideAxis(0, raised, boxes, delta.x);
        raised = raised.move(sx, 0.0, 0.0);
        double sz = collideAxis(2, raised, boxes, delta.z);
        raised = raised.move(0.0, 0.0, sz);
        double down = collideAxis(1, raised, boxes, -up + Math.min(0.0, delta.y));
        if (sx * sx + sz * sz > plain.x * plain.x + plain.z * plain.z + EPS) return new Vec3(sx, up + down, sz);
        return plain;
    }

    private static Vec3 collideWith(Vec3 d, AABB box, List<AABB> boxes) {
        double y = collideAxis(1, box, boxes, d.y);
        box = box.move(0.0, y, 0.0);
        double x, z;
        if (Math.abs(d.x) < Math.abs(d.z)) {
            z = collideAxis(2, box, boxes, d.z);
            box = box.move(0.0, 0.0, z);
            x = collideAxis(0, box, boxes, d.x);
        } else {
            x = collideAxis(0, box, boxes, d.x);
            box = box.move(x, 0.0, 0.0);
            z = collideAxis(2, box, boxes, d.z);
        }
        return new Vec3(x, y, z);
    }

    /** Clips a move of d along axis (0 x, 1 y, 2 z) against boxes that overlap box on the two other axes. */
    private static double collideAxis(int axis, AABB box, List<AABB> boxes, double d) {
        if (Math.abs(d) < EPS) return 0.0;
        for (AABB b : boxes) {
            boolean overlapX = b.maxX > box.minX + EPS && b.minX < box.maxX - EPS;
            boolean overlapY = b.maxY > box.minY + EPS && b.minY < box.maxY - EPS;
            boolean overlapZ = b.maxZ > box.minZ + EPS && b.minZ < box.maxZ - EPS;
            double lo, hi, bLo, bHi;
            if (axis == 0) { if (!overlapY || !overlapZ) continue; lo = box.minX; hi = box.maxX; bLo = b.minX; bHi = b.maxX; }
            else if (axis == 1) { if (!overlapX || !overlapZ) continue; lo = box.minY; hi = box.maxY; bLo = b.minY; bHi = b.maxY; }
            else { if (!overlapX || !overlapY) continue; lo = box.minZ; hi = box.maxZ; bLo = b.minZ; bHi = b.maxZ; }
            if (d > 0.0 && bLo >= hi - EPS) d = Math.min(d, bLo - hi);
            else if (d < 0.0 && bHi <= lo + EPS) d = Math.max(d, bHi - lo);
        }
        return Math.abs(d) < EPS ? 0.0 : d;
    }

    /** World-space collision boxes of the blocks around area (one extra block below for tall shapes such as fences). */
    public List<AABB> collisionBoxes(AABB area) {
        List<AABB> out = new ArrayList<>();
        int x0 = Mth.floor(area.minX - EPS), x1 = Mth.floor(area.maxX + EPS);
        int y0 = Mth.floor(area.minY - EPS) - 1, y1 = Mth.floor(area.maxY + EPS);
        int z0 = Mth.floor(area.minZ - EPS), z1 = Mth.floor(area.maxZ + EPS);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int x = x0; x <= x1; x++) for (int z = z0; z <= z1; z++) for (int y = y0; y <= y1; y++) {
            pos.set(x, y, z);
            BlockState state = level.getBlockState(pos);
            if (state.isAir()) continue;
            for (AABB b : state.getCollisionShape(level, pos).toAabbs()) {
                AABB w = b.move(x, y, z);
                if (w.intersects(area.inflate(EPS))) out.add(w);
            }
        }
        return out;
    }

    /** True when this entity's box, moved by the offset, overlaps no block collision box. */
    public boolean isFree(double dx, double dy, double dz) {
        AABB box = getBoundingBox().move(dx, dy, dz).deflate(EPS);
        for (AABB b : collisionBoxes(box)) if (b.intersects(box)) return false;
        return true;
    }

    protected void checkFallDamage(double dy, boolean onGround) {
        if (onGround) {
            // Always uses multiplier 1, whereas the game routes landing through the block below,
            // so hay bales and slime blocks reduce or cancel the damage there but not here.
            if (fallDistance > 0.0F) causeFallDamage(fallDistance, 1.0F, damageSources().fall());
            fallDistance = 0.0F;
        } else if (dy < 0.0) {
            fallDistance -= (float) dy;
        }
    }

    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) { return false; }

    public boolean onGround() { return onGround; }
    public float maxUpStep() { return 0.0F; }
    public boolean isNoGravity() { return noGravity; }
    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }
    protected double getDefaultGravity() { return 0.0; }
    public double getGravity() { return isNoGravity() ? 0.0 : getDefaultGravity(); }

    protected void applyGravity() {
        double g = getGravity();
        if (g != 0.0) setDeltaMovement(deltaMovement.add(0.0, -g, 0.0));
    }

    // ---------------------------------------------------------------- dimensions
    public AABB getBoundingBox() { return bb; }
    public float getBbWidth() { return dimensions.width(); }
    public float getBbHeight() { return dimensions.height(); }
    public EntityDimensions getDimensions(Pose pose) { return getDefaultDimensions(pose); }
    protected EntityDimensions getDefaultDimensions(Pose pose) { return type.getDimensions(); }
    public Pose getPose() { return pose; }

    public void setPose(Pose pose) {
        if (this.pose == pose) return;
        this.pose = pose;
        refreshDimensions();
    }

    public void refreshDimensions() {
        dimensions = getDimensions(getPose());
        bb = makeBoundingBox();
    }

    // ---------------------------------------------------------------- ticking
    public void tick() { baseTick(); }

    public void baseTick() {
        updateFluidState();
        if (remainingFireTicks > 0) {
            if (fireImmune()) {
                remainingFireTicks = Math.max(0, remainingFireTicks - 4);
            } else {
                if (remainingFireTicks % 20 == 0 && !isInLava()) hurt(damageSources().onFire(), 1.0F);
                remainingFireTicks--;
            }
        }
        if (isInLava() && !fireImmune()) {
            igniteForSeconds(15.0F);
            hurt(damageSources().lava(), 4.0F);
        }
        checkInsideFire();
        if (invulnerableTime > 0) invulnerableTime--;
        // A fixed -128, which matches the game only where the world bottom is -64; the game tests
        // 64 below each level's minimum build height, e.g. -64 in the nether and end.
        if (getY() < -128.0) onBelowWorld();
    }

    protected void onBelowWorld() { discard(); }

    private void checkInsideFire() {
        AABB box = getBoundingBox().deflate(0.001);
        BlockPos below = BlockPos.containing(getX(), getY() - 0.2, getZ());
        BlockState under = level.getBlockState(below);
        // Any campfire counts here and also sets the entity alight, whereas the game's campfire
        // only hurts living entities while lit and does not set them on fire.
        boolean fire = under.is(Blocks.CAMPFIRE) || under.is(Blocks.SOUL_CAMPFIRE);
        for (BlockPos p : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY, box.minZ), BlockPos.containing(box.maxX, box.maxY, box.maxZ))) {
            BlockState s = level.getBlockState(p);
            if (s.is(Blocks.FIRE) || s.is(Blocks.SOUL_FIRE)) { fire = true; break; }
        }
        if (fire && !fireImmune()) {
            if (remainingFireTicks < 160) setRemainingFireTicks(160);
            hurt(damageSources().inFire(), 1.0F);
        }
    }

    /**
     * Only records which fluids the box touches; the game's version also measures fluid height and
     * pushes entities along flowing water, neither of which happens here.
     */
    protected void updateFluidState() {
        AABB box = getBoundingBox().deflate(0.001);
        boolean water = false, lava = false;
        for (BlockPos p : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY, box.minZ), BlockPos.containing(box.maxX, box.maxY, box.maxZ))) {
            FluidState fs = level.getFluidState(p);
            if (fs.isEmpty()) continue;
            if (fs.is(Fluids.WATER)) water = true;
            else if (fs.is(Fluids.LAVA)) lava = true;
        }
        wasTouchingWater = water;
        wasInLava = lava;
        BlockPos eye = BlockPos.containing(getX(), getEyeY(), getZ());
        wasEyeInWater = level.getFluidState(eye).is(Fluids.WATER);
        if (water) {
            fallDistance = 0.0F;
            clearFire();
        }
    }

    public boolean isInWater() { return wasTouchingWater; }
    public boolean isInLava() { return wasInLava; }
    public boolean isUnderWater() { return wasEyeInWater; }
    /**
     * Counts any rain with open sky, whereas the game also checks the biome's precipitation, so
     * here entities in snowy or dry biomes get wet during rain.
     */
    public boolean isInWaterOrRain() { return isInWater() || (level.isRaining() && level.canSeeSky(blockPosition())); }

    // ---------------------------------------------------------------- fire
    public boolean fireImmune() { return type.fireImmune(); }
    public boolean isOnFire() { return remainingFireTicks > 0 && !fireImmune(); }
    public void setRemainingFireTicks(int ticks) { remainingFireTicks = ticks; }
    public void igniteForSeconds(float seconds) { remainingFireTicks = Math.max(remainingFireTicks, (int) (seconds * 20.0F)); }
    public void clearFire() { remainingFireTicks = 0; }

    // ---------------------------------------------------------------- flags
    public boolean isSprinting() { return sprinting; }
    public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }
    public boolean isInvisible() { return invisible; }
    public void setInvisible(boolean invisible) { this.invisible = invisible; }
    public boolean isSilent() { return silent; }
    public boolean isSpectator() { return false; }
    public boolean isInvulnerable() { return invulnerable; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }

    /**
     * The game also makes fire-immune entities ignore fire damage, fall-immune types ignore falls
     * and creative players pass invulnerability; only removal and the invulnerable flag are
     * checked here.
     */
    public boolean isInvulnerableTo(DamageSource source) {
        return isRemoved() || (invulnerable && !source.is(net.minecraft.tags.DamageTypeTags.BYPASSES_INVULNERABILITY));
    }

    /**
     * Returns false without marking the entity as hurt, whereas the game's Entity first checks
     * isInvulnerableTo and then sets hurtMarked.
     */
    public boolean hurt(DamageSource source, float amount) { return false; }

    // ---------------------------------------------------------------- names and chat
    public Component getName() { return customName != null ? customName : getTypeName(); }
    public Component getTypeName() { return type.getDescription(); }
    public Component getDisplayName() { return getName(); }
    @Nullable public Component getCustomName() { return customName; }
    public void setCustomName(@Nullable Component name) { customName = name; }
    public boolean hasCustomName() { return customName != null; }
    public void setCustomNameVisible(boolean visible) { customNameVisible = visible; }
    public void sendSystemMessage(Component message) {}

    // ---------------------------------------------------------------- sound
    public SoundSource getSoundSource() { return SoundSource.NEUTRAL; }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        if (!isSilent() && sound != null) level.playSound(null, getX(), getY(), getZ(), sound, getSoundSource(), volume, pitch);
    }

    protected void playStepSound(BlockPos pos, BlockState state) {
        SoundType sound = state.getSoundType(level, pos, this);
        playSound(sound.getStepSound(), sound.getVolume() * 0.15F, sound.getPitch());
    }

    // ---------------------------------------------------------------- removal
    public boolean isAlive() { return !isRemoved(); }
    public boolean isRemoved() { return removalReason != null; }
    public void remove(RemovalReason reason) { if (removalReason == null) removalReason = reason; }
    public void discard() { remove(RemovalReason.DISCARDED); }
    public void kill() { remove(RemovalReason.KILLED); }

    // ---------------------------------------------------------------- NBT
    /** Writes "id" and the entity; false for entities that are not saved (removed ones, players). */
    public boolean save(CompoundTag tag) {
        // Refuses every removed entity, whereas the game still saves those removed with a reason
        // that keeps them, such as being unloaded into their chunk.
        if (isRemoved() || type == EntityType.PLAYER) return false;
        var key = ForgeRegistries.ENTITY_TYPES.getKey(type);
        if (key == null) return false;
        tag.putString("id", key.toString());
        saveWithoutId(tag);
        return true;
    }

    public CompoundTag saveWithoutId(CompoundTag tag) {
        tag.put("Pos", doubles(getX(), getY(), getZ()));
        tag.put("Motion", doubles(deltaMovement.x, deltaMovement.y, deltaMovement.z));
        // Written as doubles, whereas the game stores Rotation as floats; load below asks for a
        // double list, so a rotation saved by the game would read as empty and the current
        // rotation would be kept.
        tag.put("Rotation", doubles(yRot, xRot));
        tag.putFloat("FallDistance", fallDistance);
        tag.putShort("Fire", (short) remainingFireTicks);
        tag.putBoolean("OnGround", onGround);
        tag.putBoolean("Invulnerable", invulnerable);
        tag.putUUID("UUID", uuid);
        // A plain string, whereas the game stores CustomName as a JSON text component; load below
        // wraps whatever string it finds as literal text.
        if (customName != null) tag.putString("CustomName", customName.getString());
        if (customNameVisible) tag.putBoolean("CustomNameVisible", true);
        if (silent) tag.putBoolean("Silent", true);
        if (noGravity) tag.putBoolean("NoGravity", true);
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        ListTag pos = tag.getList("Pos", Tag.TAG_DOUBLE), motion = tag.getList("Motion", Tag.TAG_DOUBLE), rot = tag.getList("Rotation", Tag.TAG_DOUBLE);
        // The game zeroes any loaded motion component whose size is above 10; here such values are
        // kept as saved.
        if (motion.size() == 3) setDeltaMovement(motion.getDouble(0), motion.getDouble(1), motion.getDouble(2));
        if (pos.size() == 3) moveTo(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2),
                rot.size() == 2 ? (float) rot.getDouble(0) : yRot, rot.size() == 2 ? (float) rot.getDouble(1) : xRot);
        fallDistance = tag.getFloat("FallDistance");
        remainingFireTicks = tag.getShort("Fire");
        onGround = tag.getBoolean("OnGround");
        invulnerable = tag.getBoolean("Invulnerable");
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        customName = tag.contains("CustomName") ? Component.literal(tag.getString("CustomName")) : null;
        customNameVisible = tag.getBoolean("CustomNameVisible");
        silent = tag.getBoolean("Silent");
        noGravity = tag.getBoolean("NoGravity");
        readAdditionalSaveData(tag);
    }

    private static ListTag doubles(double... values) {
        ListTag list = new ListTag();
        for (double v : values) list.add(DoubleTag.valueOf(v));
        return list;
    }


    @Override public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", x=" + String.format("%.2f", getX())
                + ", y=" + String.format("%.2f", getY()) + ", z=" + String.format("%.2f", getZ()) + "]";
    }
}
