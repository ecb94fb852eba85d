package org.caldavia.caldavia.entity.ai;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;

import org.caldavia.caldavia.Config;
import org.caldavia.caldavia.entity.EvolvedZombie;

/**
 * A zombie with no target but a {@link EvolvedZombie#hasFreshDisturbance fresh noise to go on}
 * walks to where it heard it, glances around for a few seconds, and gives up.
 *
 * <p>It is available to every genome, not just scouts.</p>
 */
public class InvestigateDisturbanceGoal extends Goal {

    /** How long to look around at the noise before finishing. */
    private static final int LOOK_TICKS = 40;

    /** Close enough to have plainly reached the noise. */
    private static final double ARRIVED = 2.0;

    private final EvolvedZombie mob;
    private final double speed;

    private BlockPos goal;
    private int lookTimer;

    public InvestigateDisturbanceGoal(EvolvedZombie mob, double speed) {
        this.mob = mob;
        this.speed = speed;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        return Config.hordeHearing && mob.getTarget() == null && mob.hasFreshDisturbance();
    }

    @Override
    public boolean canContinueToUse() {
        if (mob.getTarget() != null) return false;
        // Keep standing at the noise for a while even once reached, then finish.
        return goal != null && (lookTimer > 0 || !mob.getNavigation().isDone());
    }

    @Override
    public void start() {
        // A null position makes canContinueToUse fail at once; stop() still clears the
        // disturbance.
        goal = mob.getDisturbancePos();
        lookTimer = -1; // not arrived yet
        if (goal != null) {
            mob.getNavigation().moveTo(goal.getX() + 0.5, goal.getY(), goal.getZ() + 0.5, speed);
        }
    }

    @Override
    public void stop() {
        // Clearing here keeps canUse from restarting on the same noise.
        mob.clearDisturbance();
        goal = null;
        lookTimer = 0;
        mob.getNavigation().stop();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void tick() {
        if (goal == null) return;

        // Either condition counts, so a spot the navigator cannot reach still starts the look
        // phase.
        boolean arrived = mob.distanceToSqr(goal.getX() + 0.5, goal.getY(), goal.getZ() + 0.5) <= ARRIVED * ARRIVED
                || mob.getNavigation().isDone();
        if (arrived) {
            // Set once on the first arrived tick, then counts down from 39 to 0 and stays there.
            if (lookTimer < 0) lookTimer = LOOK_TICKS;
            if (lookTimer > 0) lookTimer--;
            // Turn the head side to side so this reads as looking, not as standing waiting.
            float yaw = mob.getYRot() + (lookTimer % 20 < 10 ? 55f : -55f);
            double rad = Math.toRadians(yaw);
            mob.getLookControl().setLookAt(mob.getX() - Math.sin(rad) * 4, mob.getEyeY(),
                    mob.getZ() + Math.cos(rad) * 4);
        }
    }
}
