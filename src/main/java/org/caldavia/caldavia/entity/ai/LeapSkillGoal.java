/*
 * Launches one hop-lunge at a visible target 3 to 14 blocks away, for mobs whose leap gene is at
 * least 0.45 that are on the ground and not spider-active. The goal lasts a single tick: start
 * sets the velocity and the cooldown, and canContinueToUse ends it at once.
 */
package org.caldavia.caldavia.entity.ai;

import java.util.EnumSet;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;

import org.caldavia.caldavia.entity.EvolvedZombie;

/**
 * Flea-style leap: hop-lunge toward a target at medium range,
 * for individuals with a high leap gene.
 */
public class LeapSkillGoal extends Goal {

    private static final double MIN_DIST_SQ = 3.0 * 3.0;
    private static final double MAX_DIST_SQ = 14.0 * 14.0;
    private static final float H_SPEED = 1.05F;   // horizontal launch speed (blocks/tick)
    private static final float V_SPEED = 0.70F;   // vertical launch speed
    private static final int COOLDOWN = 140;

    private final EvolvedZombie zombie;
    private int cooldownUntil = 0;

    public LeapSkillGoal(EvolvedZombie zombie) {
        this.zombie = zombie;
        setFlags(EnumSet.of(Goal.Flag.JUMP, Goal.Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        if (zombie.getGenome().leap() < 0.45) return false;
        if (!zombie.onGround()) return false;
        if (zombie.isSpiderActive()) return false; // no leaping while wall-crawling
        if (zombie.tickCount < cooldownUntil) return false;

        LivingEntity t = zombie.getTarget();
        if (t == null || !t.isAlive()) return false;
        double d = zombie.distanceToSqr(t);
        if (d < MIN_DIST_SQ || d > MAX_DIST_SQ) return false;
        if (!zombie.getSensing().hasLineOfSight(t)) return false;

        // Even when every other check passes, only about one call in 25 succeeds, so a leap does
        // not follow at once.
        return zombie.getRandom().nextInt(25) == 0; // ~1/25 chance per check
    }

    @Override
    public boolean canContinueToUse() {
        return false; // instantaneous single-tick launch
    }

    @Override
    public void start() {
        LivingEntity t = zombie.getTarget();
        if (t == null) return;
        double dx = t.getX() - zombie.getX();
        double dz = t.getZ() - zombie.getZ();
        // Horizontal distance only; the height difference does not shape the jump.
        float hDist = Mth.sqrt((float)(dx * dx + dz * dz));
        // Returns when the target is straight above or below, where there is no direction; no
        // cooldown is set, so canUse may try again.
        if (hDist < 0.01F) return;
        // Unit direction times 1.05 plus a fixed 0.7 upward; e.g. dx 6, dz 8 gives hDist 10 and
        // velocity (0.63, 0.7, 0.84).
        zombie.setDeltaMovement(dx / hDist * H_SPEED, V_SPEED, dz / hDist * H_SPEED);
        zombie.hasImpulse = true;
        cooldownUntil = zombie.tickCount + COOLDOWN;
        zombie.startLunge(20);
    }
}
