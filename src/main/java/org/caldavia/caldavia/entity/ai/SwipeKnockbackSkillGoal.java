/*
 * A short-range swipe. It starts when the swipe gene is at least 0.5, the mob is on the ground and
 * off cooldown, and a visible living target is within 3.5 blocks. It then runs for up to 10 ticks.
 * While out of reach the mob dashes toward the target; once in reach it strikes once, knocks the
 * target away with a small lift, and sets struck, which ends the goal. stop always starts a
 * 90-tick cooldown, whether or not the swipe landed.
 */
package org.caldavia.caldavia.entity.ai;

import java.util.EnumSet;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

import org.caldavia.caldavia.entity.EvolvedZombie;

/**
 * Close-range knockback swipe skill. The mob dashes toward the target while
 * out of reach, then deals attack damage and knocks the target away from the
 * mob once it is close enough.
 */
public class SwipeKnockbackSkillGoal extends Goal {
    /**
     * 12.25 is 3.5 squared; the reach of 5.0 is about 2.24 blocks squared.
     */
    private static final double ENGAGE_DIST_SQ = 12.25D;
    private static final double REACH_DIST_SQ = 5.0D;
    /**
     * Total ticks allowed for the goal; if the target is not reached by then, the goal ends
     * without striking.
     */
    private static final int WINDUP_TICKS = 10;
    private static final int COOLDOWN = 90;

    private final EvolvedZombie mob;
    private int ticks;
    private int cooldownUntil;
    private boolean struck;

    public SwipeKnockbackSkillGoal(EvolvedZombie mob) {
        this.mob = mob;
        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (mob.getGenome().swipe() < 0.5D || !mob.onGround()) return false;
        if (mob.tickCount < cooldownUntil) return false;

        LivingEntity target = mob.getTarget();
        return target != null
                && target.isAlive()
                && mob.distanceToSqr(target) <= ENGAGE_DIST_SQ
                && mob.getSensing().hasLineOfSight(target);
    }

    @Override
    public boolean canContinueToUse() {
        // struck ends the goal after a single hit.
        return !struck && ticks < WINDUP_TICKS && mob.getTarget() != null && mob.getTarget().isAlive();
    }

    @Override
    public void start() {
        ticks = 0;
        struck = false;
    }

    @Override
    public void stop() {
        cooldownUntil = mob.tickCount + COOLDOWN;
        mob.getNavigation().stop();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void tick() {
        // ticks advances even on a tick that finds no target, so the 10-tick limit still runs out.
        ticks++;
        LivingEntity target = mob.getTarget();
        if (target == null) return;
        mob.getLookControl().setLookAt(target, 30.0F, 30.0F);

        Vec3 to = new Vec3(target.getX() - mob.getX(), 0.0D, target.getZ() - mob.getZ());
        double distSq = mob.distanceToSqr(target);
        if (distSq > REACH_DIST_SQ) {
            if (to.lengthSqr() > 1.0E-4D) {
                Vec3 dash = to.normalize().scale(0.45D);
                // Each tick halves the current velocity and adds a 0.45 push. Ignoring friction,
                // repeated ticks approach 0.9, since x = 0.5x + 0.45 gives x = 0.9.
                mob.setDeltaMovement(mob.getDeltaMovement().scale(0.5D).add(dash.x, 0.0D, dash.z));
                mob.hasImpulse = true;
            }
            return;
        }

        swipe(target);
    }

    private void swipe(LivingEntity target) {
        mob.swing(InteractionHand.MAIN_HAND);
        mob.doHurtTarget(target);
        // The direction points from the target toward the mob, which knockback turns into a push
        // away from the mob.
        target.knockback(1.1F, mob.getX() - target.getX(), mob.getZ() - target.getZ());
        target.setDeltaMovement(target.getDeltaMovement().add(0.0D, 0.32D, 0.0D));
        // Marks the target's changed velocity so that it is synced.
        target.hurtMarked = true;
        mob.playSound(SoundEvents.PLAYER_ATTACK_KNOCKBACK, 1.0F, 0.8F);
        struck = true;
    }
}
