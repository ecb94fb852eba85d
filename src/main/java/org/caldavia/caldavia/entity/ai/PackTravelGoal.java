/*
 * Keeps a pack member near its leader when it has no target, disturbance, target memory, report or
 * siege order. It starts following once farther than 7 blocks away, watches the leader and repaths
 * every 10 ticks, and stops within 4 blocks.
 */
package org.caldavia.caldavia.entity.ai;

import java.util.EnumSet;

import net.minecraft.world.entity.ai.goal.Goal;

import org.caldavia.caldavia.entity.EvolvedZombie;

/** Lets pack zombies keep pace with their leader when they have nothing more urgent to do. */
public final class PackTravelGoal extends Goal {
    private static final double FOLLOW_START_SQ = 7.0 * 7.0;
    private static final double FOLLOW_STOP_SQ = 4.0 * 4.0;

    private final EvolvedZombie mob;
    private final double speed;
    private EvolvedZombie leader;
    private int repathTicks;

    public PackTravelGoal(EvolvedZombie mob, double speed) {
        this.mob = mob;
        this.speed = speed;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (hasMoreUrgentPurpose()) return false;
        leader = mob.getOrRecoverPackLeader();
        // A zombie that is its own leader never follows. The gap between the 7-block start and the
        // 4-block stop keeps it from toggling at a single range.
        return leader != null && leader != mob && mob.distanceToSqr(leader) > FOLLOW_START_SQ;
    }

    @Override
    public boolean canContinueToUse() {
        // Ends as soon as the loaded pack leader no longer matches the one chosen in canUse, or
        // that leader dies.
        return !hasMoreUrgentPurpose() && leader != null && leader.isAlive()
                && leader == mob.getLoadedPackLeader()
                && mob.distanceToSqr(leader) > FOLLOW_STOP_SQ;
    }

    private boolean hasMoreUrgentPurpose() {
        return mob.getTarget() != null || mob.hasFreshDisturbance()
                || mob.hasFreshTargetMemory() || mob.hasPendingReport()
                || mob.hasSiegeOrder();
    }

    @Override public void start() { repathTicks = 0; }

    @Override
    public void stop() {
        mob.getNavigation().stop();
        leader = null;
    }

    @Override public boolean requiresUpdateEveryTick() { return true; }

    @Override
    public void tick() {
        if (leader == null) return;
        mob.getLookControl().setLookAt(leader, 20.0F, 20.0F);
        // start zeroes repathTicks, so the first tick paths at once.
        if (--repathTicks <= 0) {
            repathTicks = 10;
            mob.getNavigation().moveTo(leader, speed);
        }
    }
}
