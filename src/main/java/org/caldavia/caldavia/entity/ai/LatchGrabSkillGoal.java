/*
 * Holds a target in reach for up to 60 ticks, for mobs whose latch gene is at least 0.5. Each tick
 * it drags the mob toward the target and keeps the target slowed, and every 12 ticks it bites,
 * healing the mob on each hit that lands; stop clears the latching flag and starts a 50-tick
 * cooldown.
 */
package org.caldavia.caldavia.entity.ai;

import java.util.EnumSet;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

import org.caldavia.caldavia.entity.EvolvedZombie;

/**
 * Grab at melee range: latch on, pull toward and slow the target, and drain it with periodic
 * damage-and-heal bites for a few seconds.
 */
public class LatchGrabSkillGoal extends Goal {

    /**
     * Grabbing needs 2.5 blocks, but the hold lasts out to 3, so small shoves do not break it.
     */
    private static final double GRAB_DIST_SQ = 2.5 * 2.5;
    private static final double HOLD_DIST_SQ = 3.0 * 3.0;
    private static final int MAX_TICKS = 60;
    private static final int COOLDOWN = 50;
    private static final int GNAW_PERIOD = 12;

    private final EvolvedZombie mob;
    private int ticks;
    private int gnaw;
    private int cooldownUntil;

    public LatchGrabSkillGoal(EvolvedZombie mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (mob.getGenome().latch() < 0.5) return false;
        if (mob.tickCount < cooldownUntil) return false;
        if (mob.isSpiderActive()) return false;
        LivingEntity t = mob.getTarget();
        return t != null && t.isAlive()
                && mob.distanceToSqr(t) <= GRAB_DIST_SQ
                && mob.getSensing().hasLineOfSight(t);
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity t = mob.getTarget();
        return ticks < MAX_TICKS && t != null && t.isAlive()
                && mob.distanceToSqr(t) <= HOLD_DIST_SQ;
    }

    @Override
    public void start() {
        ticks = 0;
        // The counter starts full, so bites fall on ticks 12, 24, 36, 48 and 60: up to five per
        // hold.
        gnaw = GNAW_PERIOD;
        mob.setLatching(true);
    }

    @Override
    public void stop() {
        mob.setLatching(false);
        cooldownUntil = mob.tickCount + COOLDOWN;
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

        Vec3 pull = new Vec3(t.getX() - mob.getX(), 0, t.getZ() - mob.getZ());
        // Skips the pull when the two stand almost on one spot (under 0.01 blocks apart
        // horizontally), where normalize would have no direction.
        if (pull.lengthSqr() > 1.0E-4) {
            pull = pull.normalize().scale(0.18D);
            // Old motion, vertical part included, is damped to 60% before 0.18 toward the target
            // is added; e.g. 0.3 east becomes 0.18 east plus the pull.
            mob.setDeltaMovement(mob.getDeltaMovement().scale(0.6D).add(pull.x, 0, pull.z));
            mob.hasImpulse = true;
        }

        // Slowness II for 20 ticks, renewed every tick, so it fades about a second after the hold
        // ends.
        t.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 20, 1, false, false));

        if (--gnaw <= 0) {
            gnaw = GNAW_PERIOD;
            mob.swing(InteractionHand.MAIN_HAND);
            // Heals 2 only when doHurtTarget reports that the hit landed.
            if (mob.doHurtTarget(t)) {
                mob.heal(2F);
            }
        }
    }
}
