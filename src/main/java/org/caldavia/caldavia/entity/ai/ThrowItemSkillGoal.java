/*
 * A ranged throw. It runs when the throw gene is at least 0.4, the mob is not light-waiting or
 * lurking, it holds ammo, and a visible living target is between 3 and 16 blocks away.
 * canContinueToUse re-runs canUse, so losing sight, ammo or range ends the goal. Each throw
 * consumes one ammo stack and launches a ThrownItemProjectile carrying it. The gene scales the
 * damage, spread and cooldown.
 */
package org.caldavia.caldavia.entity.ai;

import java.util.EnumSet;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.ItemStack;

import org.caldavia.caldavia.entity.EvolvedZombie;
import org.caldavia.caldavia.entity.ThrownItemProjectile;

/**
 * Ranged throw skill. The zombie consumes a carried ammo item and launches a
 * projectile carrying that ItemStack at its target, with damage and accuracy
 * scaling with the throw gene.
 */
public class ThrowItemSkillGoal extends Goal {
    private final EvolvedZombie mob;
    /**
     * Ticks left before the next throw; it counts down in tick.
     */
    private int cooldown;

    public ThrowItemSkillGoal(EvolvedZombie mob) {
        this.mob = mob;
        this.setFlags(EnumSet.of(Goal.Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (mob.getGenome().throwSkill() < 0.4D) return false;
        if (mob.isLightWaiting() || mob.isLurking()) return false;
        if (!mob.hasThrowAmmo()) return false;

        LivingEntity target = mob.getTarget();
        if (target == null || !target.isAlive()) return false;
        double distSqr = mob.distanceToSqr(target);
        // 9 and 256 are 3 and 16 squared.
        return distSqr > 9.0D && distSqr < 256.0D && mob.getSensing().hasLineOfSight(target);
    }

    @Override
    public boolean canContinueToUse() {
        return canUse();
    }

    @Override
    public void start() {
        // The first throw waits a full cooldown after the goal starts.
        cooldown = adjustedCooldown();
    }

    @Override
    public void stop() {
        cooldown = 0;
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void tick() {
        LivingEntity target = mob.getTarget();
        if (target == null) return;
        mob.getLookControl().setLookAt(target, 30.0F, 30.0F);
        // Post-decrement: a cooldown of 20 lets the throw happen on the 21st tick.
        if (cooldown-- > 0) return;

        // The cooldown is reset before the throw, so an empty ammo result still waits a full
        // cycle.
        cooldown = adjustedCooldown();
        throwAt(target);
    }

    private void throwAt(LivingEntity target) {
        ItemStack ammo = mob.consumeThrowAmmo();
        // If no ammo is returned, nothing is swung or thrown.
        if (ammo.isEmpty()) return;

        mob.swing(InteractionHand.MAIN_HAND);
        ThrownItemProjectile proj = new ThrownItemProjectile(mob.level(), mob);
        proj.setItem(ammo);
        // Damage is 2 + 2 * gene, so a gene of 0.4 gives 2.8 and a gene of 1.0 gives 4.0.
        proj.setDamage((float) (2.0D + 2.0D * mob.getGenome().throwSkill()));

        double dx = target.getX() - mob.getX();
        // Aims at 40% of the target's height, measured from the projectile's spawn height.
        double dy = target.getY(0.4D) - proj.getY();
        double dz = target.getZ() - mob.getZ();
        double horizon = Math.sqrt(dx * dx + dz * dz);
        // More proficient zombies throw tighter. This is still a projectile; a
        // strafing target can move out of the item's path.
        float inaccuracy = (float) (10.0D - 8.0D * mob.getGenome().throwSkill());
        // Adding 18% of the horizontal distance raises the aim for the arc; at 10 blocks away it
        // adds 1.8. The launch speed is 1.4.
        proj.shoot(dx, dy + horizon * 0.18D, dz, 1.4F, inaccuracy);
        mob.level().playSound(null, mob.getX(), mob.getY(), mob.getZ(),
                SoundEvents.SNOWBALL_THROW, mob.getSoundSource(), 1.0F,
                0.8F / (mob.getRandom().nextFloat() * 0.4F + 0.8F));
        // The projectile is spawned after shoot, so it enters the level already moving.
        mob.level().addFreshEntity(proj);
    }

    private int adjustedCooldown() {
        // Cooldown is 70 - 50 * gene ticks, so a gene of 0.4 gives 50 ticks and a gene of 1.0
        // gives 20.
        return (int) (70.0D - 50.0D * mob.getGenome().throwSkill());
    }
}
