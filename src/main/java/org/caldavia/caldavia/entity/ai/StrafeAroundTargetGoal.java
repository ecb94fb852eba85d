package org.caldavia.caldavia.entity.ai;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

import org.caldavia.caldavia.entity.EvolvedZombie;

/**
 * Strafes around the target at a fixed distance, occasionally flipping direction.
 * Only activates with a high strafe gene and a visible target at mid range.
 * Cheap: every ~10 ticks recalcs a lateral goal.
 */
public class StrafeAroundTargetGoal extends Goal {
    private final EvolvedZombie mob;
    private final double speed;
    private int recalc;
    private int direction = 1;

    public StrafeAroundTargetGoal(EvolvedZombie mob, double speed) {
        this.mob = mob;
        this.speed = speed;
        this.setFlags(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        // Starts only between 3 and 8 blocks with line of sight; canContinueToUse widens this to
        // 2.5..9 blocks so small drift does not toggle the goal.
        if (mob.getGenome().strafe() < 0.5) return false;
        LivingEntity t = mob.getTarget();
        if (t == null || !t.isAlive()) return false;
        double d = mob.distanceToSqr(t);
        return d > 9.0 && d < 64.0 && mob.getSensing().hasLineOfSight(t);
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity t = mob.getTarget();
        if (t == null || !t.isAlive()) return false;
        double d = mob.distanceToSqr(t);
        return d > 6.25 && d < 81.0;
    }

    @Override
    public void start() {
        recalc = 0;
        direction = mob.getRandom().nextBoolean() ? 1 : -1;
    }

    @Override
    public void stop() {
        mob.getNavigation().stop();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void tick() {
        LivingEntity t = mob.getTarget();
        if (t == null) return;
        mob.getLookControl().setLookAt(t, 30.0f, 30.0f);

        // A new goal point is chosen every 11 ticks; look control still updates every tick.
        if (recalc-- > 0) return;
        recalc = 10;

        Vec3 toMob = new Vec3(mob.getX() - t.getX(), 0, mob.getZ() - t.getZ());
        double len = toMob.length();
        // A mob standing directly on the target's X/Z has no defined direction, so the tick is
        // skipped.
        if (len < 0.001) return;
        toMob = toMob.scale(1.0 / len);
        // Tangent direction (perpendicular), so the goal point orbits the target
        // rather than approaching it.
        Vec3 tangent = new Vec3(-toMob.z * direction, 0, toMob.x * direction);
        // The goal point sits 3.5 blocks out and 2 blocks along the tangent, so the mob keeps
        // orbiting instead of stopping.
        double ring = 3.5; // desired orbit radius
        Vec3 goal = new Vec3(
                t.getX() + toMob.x * ring + tangent.x * 2.0,
                mob.getY(),
                t.getZ() + toMob.z * ring + tangent.z * 2.0);
        // A 1 in 8 chance per recalculation to reverse the orbit direction.
        if (mob.getRandom().nextInt(8) == 0) direction = -direction;
        mob.getNavigation().moveTo(goal.x, goal.y, goal.z, speed);
    }
}
