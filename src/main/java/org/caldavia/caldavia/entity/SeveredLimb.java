package org.caldavia.caldavia.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.caldavia.caldavia.registry.ModEntities;

/**
 * A limb cut from an evolved zombie: tossed on creation, it falls, slides to a stop and stays.
 * Which limb it is (one of the EvolvedZombie.SEV_* bits) is synced so the client can draw it.
 */
public class SeveredLimb extends Entity {
    /**
     * Synced so the client renderer knows which part to draw.
     */
    private static final EntityDataAccessor<Integer> DATA_LIMB = SynchedEntityData.defineId(
            SeveredLimb.class, EntityDataSerializers.INT);
    /** Entity id of the zombie it was cut from, so the client can draw it in that zombie's skin. */
    private static final EntityDataAccessor<Integer> DATA_SOURCE = SynchedEntityData.defineId(
            SeveredLimb.class, EntityDataSerializers.INT);

    public SeveredLimb(EntityType<? extends SeveredLimb> type, Level level) {
        super(type, level);
    }

    public SeveredLimb(Level level, EvolvedZombie owner, int bit) {
        this(ModEntities.SEVERED_LIMB.get(), level);
        entityData.set(DATA_LIMB, bit);
        // The number is kept rather than the zombie, so the skin can still be generated after the
        // zombie is gone.
        entityData.set(DATA_SOURCE, owner.getId());
        // Faces the way the zombie faced, so the limb lies on the side it came from.
        setYRot(owner.getYRot());
    }

    public int getLimb() { return entityData.get(DATA_LIMB); }

    public int getSourceId() { return entityData.get(DATA_SOURCE); }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_LIMB, EvolvedZombie.SEV_RIGHT_ARM);
        // 0 until it is set; such a limb draws with the skin generated for id 0.
        builder.define(DATA_SOURCE, 0);
    }

    /** The same pull as a dropped item's. */
    @Override
    protected double getDefaultGravity() {
        return 0.04;
    }

    @Override
    public void tick() {
        super.tick();
        // Gravity comes before the move and drag after it: each tick the fall speed grows by 0.04,
        // then 2% is lost.
        applyGravity();
        move(MoverType.SELF, getDeltaMovement());
        Vec3 m = getDeltaMovement().scale(0.98);
        // On the floor it stops falling and friction soon brings it to rest.
        if (onGround()) m = m.multiply(0.6, 0.0, 0.6);
        setDeltaMovement(m);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Limb", getLimb());
        tag.putInt("Source", getSourceId());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        // Missing keys read as 0.
        entityData.set(DATA_LIMB, tag.getInt("Limb"));
        entityData.set(DATA_SOURCE, tag.getInt("Source"));
    }
}
