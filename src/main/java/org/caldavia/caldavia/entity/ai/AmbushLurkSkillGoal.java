package org.caldavia.caldavia.entity.ai;

import java.util.EnumSet;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

import org.caldavia.caldavia.entity.EvolvedZombie;

/**
 * Ambush lurking: a zombie with a high ambush gene that has spotted its prey stops, crouches
 * still and lets the prey come to it, then springs at it once it is close. If the prey keeps its
 * distance for too long, or walks off, the zombie gives up the wait and hunts normally for a while.
 * Without a target it does nothing.
 */
public class AmbushLurkSkillGoal extends Goal {

    private static final double GENE_GATE = 0.5;
    private static final double STRIKE_DIST_SQ = 4.0 * 4.0;  // springs once the prey is this close
    private static final double LURK_DIST_SQ = 16.0 * 16.0;  // farther prey is hunted, not awaited
    private static final double HIT_DIST_SQ = 2.0 * 2.0;     // close enough to land a blow at once
    private static final int MAX_TICKS = 200;  // ~10s of holding still before giving up the wait
    private static final int COOLDOWN = 160;   // per-mob pause before lurking again

    private final EvolvedZombie mob;
    private int ticks;
    /**
     * Compared against the mob's tickCount, so it ends COOLDOWN ticks into the mob's own life.
     */
    private int cooldownUntil;
    private boolean sprung;

    public AmbushLurkSkillGoal(EvolvedZombie mob) {
        this.mob = mob;
        // Holds MOVE, JUMP and LOOK so nothing walks it out of hiding; it watches the prey itself.
        setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.JUMP, Goal.Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (mob.getGenome().ambush() < GENE_GATE) return false;
        // It needs footing, and stays off while isSpiderActive or the cooldown runs.
        if (!mob.onGround() || mob.isSpiderActive() || mob.tickCount < cooldownUntil) return false;
        LivingEntity t = mob.getTarget();
        if (t == null || !t.isAlive()) return false;
        double d = mob.distanceToSqr(t);
        // Prey already within striking range is simply attacked.
        return d > STRIKE_DIST_SQ && d <= LURK_DIST_SQ;
    }

    @Override
    public boolean canContinueToUse() {
        // A single strike ends the goal, and stop then starts the cooldown.
        if (sprung || ticks >= MAX_TICKS) return false;
        LivingEntity t = mob.getTarget();
        return t != null && t.isAlive() && mob.distanceToSqr(t) <= LURK_DIST_SQ;
    }

    @Override
    public void start() {
        ticks = 0;
        // Reset on each start, because one goal instance serves every lurk.
        sprung = false;
        mob.setLurking(true);
        mob.getNavigation().stop();
    }

    @Override
    public void stop() {
        mob.setLurking(false);
        // The cooldown starts however the wait ended: strike, timeout or lost prey.
        cooldownUntil = mob.tickCount + COOLDOWN;
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        // Runs every tick so the hold and the strike check skip no tick.
        return true;
    }

    @Override
    public void tick() {
        ticks++;
        LivingEntity t = mob.getTarget();
        // With the target gone, canContinueToUse ends the goal at its next check.
        if (t == null) return;
        // Hold still: no path, no horizontal drift.
        mob.getNavigation().stop();
        // Vertical speed is kept, so the mob still falls or settles.
        mob.setDeltaMovement(mob.getDeltaMovement().multiply(0, 1, 0));
        mob.getLookControl().setLookAt(t, 30.0F, 30.0F);
        if (mob.distanceToSqr(t) <= STRIKE_DIST_SQ) strike(t);
    }

    /** Breaks cover: lunges at the prey, and hits it if it is already within reach. */
    private void strike(LivingEntity t) {
        mob.setLurking(false);
        Vec3 to = new Vec3(t.getX() - mob.getX(), 0, t.getZ() - mob.getZ());
        double d = to.length();
        // When the prey is straight above or below, the push is skipped to avoid dividing by zero.
        if (d > 0.001) {
            to = to.scale(1.0 / d);
            mob.setDeltaMovement(to.x * 0.8, 0.35, to.z * 0.8);
            mob.hasImpulse = true;
        }
        mob.startLunge(12);
        mob.playVoiceCall(1.2F, 0.9F);
        // The distance is checked in the same tick, before the lunge has moved the mob.
        if (mob.distanceToSqr(t) <= HIT_DIST_SQ) {
            mob.swing(InteractionHand.MAIN_HAND);
            mob.doHurtTarget(t);
        }
        sprung = true;
    }
}
