package org.caldavia.caldavia.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

import org.caldavia.caldavia.registry.ModEntities;

/**
 * An item a zombie throws at its target: it hurts what it hits by the damage set at the throw,
 * credits the thrower's fitness, and is gone after any hit.
 */
public class ThrownItemProjectile extends ThrowableItemProjectile {
    /**
     * Used unless the thrower calls setDamage before the hit.
     */
    private float damage = 2.0F;

    public ThrownItemProjectile(EntityType<? extends ThrownItemProjectile> type, Level level) {
        super(type, level);
    }

    /** Starts at the thrower, owned by it, so the caller can aim from its position. */
    public ThrownItemProjectile(Level level, LivingEntity thrower) {
        super(ModEntities.THROWN_ITEM.get(), thrower, level);
    }

    public void setDamage(float damage) { this.damage = damage; }

    @Override
    protected Item getDefaultItem() {
        // This item is drawn only when none has been set on the projectile.
        return Items.COBBLESTONE;
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);
        // Damage and fitness credit happen on the server only.
        if (level().isClientSide) return;
        Entity owner = getOwner();
        boolean hurt = result.getEntity().hurt(level().damageSources().thrown(this, owner), damage);
        // Credited only when the hurt call succeeds, so a hit that deals no damage credits
        // nothing.
        if (hurt && owner instanceof EvolvedZombie zombie) zombie.onThrownHit(damage);
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        // onHit covers both block and entity hits, so the projectile is removed on its first
        // contact of any kind.
        if (!level().isClientSide) discard();
    }
}
