/*
 * Runs a short, speed-boosted charge at a visible target between 3 and 16 blocks away, for mobs
 * whose frenzy gene is at least 0.5. start sets the frenzied flag and grants Speed, tick keeps
 * re-pathing toward the target, and stop clears the flag, removes the Speed effect and starts the
 * cooldown.
 */
package org.caldavia.caldavia.entity.ai;

import java.util.EnumSet;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;

import org.caldavia.caldavia.entity.EvolvedZombie;

/**
 * Speed-boosted charge at a visible target at medium range, for high frenzy-gene individuals.
 * The boost is a {@link MobEffectInstance} that is removed when the charge ends.
 */
public class FrenzyChargeSkillGoal extends Goal {

    /**
     * Squared distances: the target must be more than 3 and less than 16 blocks away.
     */
    private static final double MIN_DIST_SQ = 9.0;
    private static final double MAX_DIST_SQ = 256.0;
    private static final int MAX_TICKS = 60;
    private static final int COOLDOWN = 120;

    private final EvolvedZombie mob;
    private int ticks;
    /**
     * Absolute tickCount at which canUse may fire again; it starts at 0, so the first charge needs
     * no wait.
     */
    private int cooldownUntil;

    public FrenzyChargeSkillGoal(EvolvedZombie mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (mob.getGenome().frenzy() < 0.5) return false;
        if (!mob.onGround() || mob.tickCount < cooldownUntil) return false;
        LivingEntity t = mob.getTarget();
        if (t == null || !t.isAlive()) return false;
        double d = mob.distanceToSqr(t);
        return d > MIN_DIST_SQ && d < MAX_DIST_SQ && mob.getSensing().hasLineOfSight(t);
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity t = mob.getTarget();
        // The 3-block floor also ends the charge once the mob has closed in.
        return ticks < MAX_TICKS && t != null && t.isAlive()
                && mob.distanceToSqr(t) > MIN_DIST_SQ && mob.getSensing().hasLineOfSight(t);
    }

    @Override
    public void start() {
        ticks = 0;
        mob.setFrenzied(true);
        // Amplifier 1 is Speed II; its 70 ticks outlast the 60-tick cap, and stop removes the
        // effect anyway.
        mob.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 70, 1, false, false));
        mob.playVoiceCall(0.9f, 1.05F + mob.getRandom().nextFloat() * 0.05F);
    }

    @Override
    public void stop() {
        mob.setFrenzied(false);
        cooldownUntil = mob.tickCount + COOLDOWN;
        mob.removeEffect(MobEffects.MOVEMENT_SPEED);
        mob.getNavigation().stop();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void tick() {
        ticks++;
        LivingEntity t = mob.getTarget();
        if (t == null) return;
        mob.getLookControl().setLookAt(t, 30f, 30f);
        // Re-paths on ticks 4, 8, 12 and so on, or at once when the path runs out, so a moving
        // target is followed.
        if (ticks % 4 == 0 || mob.getNavigation().isDone()) {
            mob.getNavigation().moveTo(t, 1.6D);
        }
    }
}
