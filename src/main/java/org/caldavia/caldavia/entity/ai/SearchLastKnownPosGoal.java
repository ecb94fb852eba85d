/*
 * When the zombie has no target but fresh target memory, it walks to the last known target
 * position. There it sweeps its gaze left and right for 50 ticks, then ends and clears that
 * position. Gaining a target at any point ends the search.
 */
package org.caldavia.caldavia.entity.ai;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;

import org.caldavia.caldavia.entity.EvolvedZombie;

/** Investigates the last place the zombie saw its player, then looks around before giving up. */
public class SearchLastKnownPosGoal extends Goal {

    private static final int LOOK_TICKS = 50;
    private static final double ARRIVED = 2.0;

    private final EvolvedZombie mob;
    private final double speed;
    private BlockPos goal;
    private int lookTimer;

    public SearchLastKnownPosGoal(EvolvedZombie mob, double speed) {
        this.mob = mob;
        this.speed = speed;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        return mob.getTarget() == null && mob.hasFreshTargetMemory();
    }

    @Override
    public boolean canContinueToUse() {
        if (mob.getTarget() != null) return false;
        // Before arrival lookTimer is negative, so the goal lasts only while a path is running.
        // After arrival it lasts while the timer is above zero.
        return goal != null && (lookTimer > 0 || !mob.getNavigation().isDone());
    }

    @Override
    public void start() {
        goal = mob.getLastKnownTargetPos();
        lookTimer = -1; // not arrived yet
        // A null position leaves goal null, which ends the goal at the next continuation check.
        if (goal != null) mob.getNavigation().moveTo(goal.getX() + 0.5, goal.getY(), goal.getZ() + 0.5, speed);
    }

    @Override
    public void stop() {
        // The remembered position is cleared however the goal ends, including when a target
        // appears.
        mob.clearLastKnownTargetPos();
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
        // The path ending counts as arriving, even if the zombie is still more than 2 blocks from
        // the spot.
        boolean arrived = mob.distanceToSqr(goal.getX() + 0.5, goal.getY(), goal.getZ() + 0.5) <= ARRIVED * ARRIVED
                || mob.getNavigation().isDone();
        if (arrived) {
            // Set on the first arrived tick (it is negative until then); the goal ends once the
            // timer counts down to zero, where it stays.
            if (lookTimer < 0) lookTimer = LOOK_TICKS;
            if (lookTimer > 0) lookTimer--;
            // The offset flips every 10 ticks. Timer 49 gives 49 % 20 = 9, turning 50 degrees one
            // way; timer 39 gives 19, turning 50 degrees the other.
            float yaw = mob.getYRot() + (lookTimer % 20 < 10 ? 50.0F : -50.0F);
            double rad = Math.toRadians(yaw);
            // Looks at a point 4 blocks out at eye height along that yaw, with x from minus sine
            // and z from cosine, as Minecraft yaw runs.
            mob.getLookControl().setLookAt(mob.getX() - Math.sin(rad) * 4.0, mob.getEyeY(), mob.getZ() + Math.cos(rad) * 4.0);
        }
    }
}
