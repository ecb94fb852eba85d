package org.caldavia.caldavia.entity.ai;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.goal.Goal;

import org.caldavia.caldavia.Config;
import org.caldavia.caldavia.entity.EvolvedZombie;
import org.caldavia.caldavia.hunt.PlayerTrail;

/**
 * Scout walks the tracks: when idle it scans for fresh {@link PlayerTrail points} and paths from point to point
 * along the trail.
 *
 * <p>Scout-only, and only while it has no target, no pending report, no fresh disturbance and is not resting
 * at a den. Once it gets a target or a report to deliver, the goal ends.</p>
 *
 * <p>Arrival is judged by distance to the recorded point, not by the navigator finishing: a navigator that
 * cannot stand exactly on a point is not a reason to give up on the trail.</p>
 */
public class FollowTrailGoal extends Goal {

    /** Ticks between trail scans. */
    private static final int SCAN_INTERVAL = 20;

    /** Point is reached when this close. */
    private static final double ARRIVED_SQ = 2.5 * 2.5;

    /** When the trail runs out the mob looks around this long before giving up. */
    private static final int CAST_ABOUT_TICKS = 40;

    /**
     * Counts ticks spent idle short of the point; at 60, canContinueToUse ends the goal unless the
     * cast-about phase is running. With a re-path every 20 stuck ticks, that allows two re-paths
     * before giving up.
     */
    private static final int STUCK_TICKS = 60;

    private final EvolvedZombie mob;
    private final double speed;

    private PlayerTrail.Point current;
    private int nextScan;
    private int castAbout;
    private int stuck;

    public FollowTrailGoal(EvolvedZombie mob, double speed) {
        this.mob = mob;
        this.speed = speed;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (!Config.trailEnabled || !mob.isScout() || mob.getTarget() != null
                || mob.hasPendingReport() || mob.hasFreshDisturbance() || mob.isDenResting()) {
            return false;
        }
        // nextScan starts at 0, so the first check scans at once; after that, only every 20th call
        // reaches the scan.
        if (--nextScan > 0) return false;
        nextScan = SCAN_INTERVAL;

        if (!(mob.level() instanceof ServerLevel sl)) return false;
        // Scout gene widens the search: 0 gives 14 blocks, 0.5 gives 23, 1 gives 32.
        double radius = 14.0 + 18.0 * mob.getGenome().scout();
        current = PlayerTrail.get(sl)
                .nearestFresh(mob.position(), radius, sl.getGameTime(), sl.isRaining());
        return current != null;
    }

    @Override
    public boolean canContinueToUse() {
        return mob.getTarget() == null && !mob.hasPendingReport()
                && current != null
                && (castAbout > 0 || stuck < STUCK_TICKS);
    }

    @Override
    public void start() {
        castAbout = 0;
        stuck = 0;
        pathToCurrent();
    }

    @Override
    public void stop() {
        current = null;
        castAbout = 0;
        mob.getNavigation().stop();
        mob.setLurking(false);
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void tick() {
        if (current == null || !(mob.level() instanceof ServerLevel sl)) return;

        // While castAbout is positive, the goal continues even if stuck has run out; reaching 0
        // nulls current, which ends the goal.
        if (castAbout > 0) {
            // Trail went cold: sweep the head from side to side, then drop the trail.
            castAbout--;
            // Flips side every 10 ticks, so the 40-tick cast gives two sweeps to each side of the
            // current body yaw.
            float yaw = mob.getYRot() + (castAbout % 20 < 10 ? 60f : -60f);
            double rad = Math.toRadians(yaw);
            mob.getLookControl().setLookAt(mob.getX() - Math.sin(rad) * 3, mob.getEyeY() - 0.6,
                    mob.getZ() + Math.cos(rad) * 3);
            if (castAbout == 0) current = null;
            return;
        }

        double distSq = mob.distanceToSqr(current.pos().getX() + 0.5, current.pos().getY(), current.pos().getZ() + 0.5);
        boolean arrived = distSq <= ARRIVED_SQ;

        // stuck only grows while the navigator is idle short of the point; moving without arriving
        // resets it below.
        if (!arrived && mob.getNavigation().isDone()) {
            // Cannot walk to this exact block. Re-path rather than give the trail away.
            if (++stuck % 20 == 0) pathToCurrent();
            return;
        }
        if (!arrived) {
            stuck = 0;
            mob.getLookControl().setLookAt(current.pos().getX() + 0.5, current.pos().getY() + 0.2,
                    current.pos().getZ() + 0.5);
            return;
        }

        PlayerTrail trail = PlayerTrail.get(sl);
        // Prefers a point further along the trail and falls back to the immediate next one only
        // when that returns null.
        PlayerTrail.Point next = trail.skipAhead(current, 3);
        if (next == null) next = trail.next(current);

        // End of trail: stand still and lurk while casting about; stop() clears the lurk flag.
        if (next == null) {
            castAbout = CAST_ABOUT_TICKS;
            mob.getNavigation().stop();
            mob.setLurking(true);
            return;
        }
        current = next;
        stuck = 0;
        pathToCurrent();
    }

    /**
     * Requires current to be non-null.
     */
    private void pathToCurrent() {
        // Walking means not lurking.
        mob.setLurking(false);
        mob.getNavigation().moveTo(current.pos().getX() + 0.5, current.pos().getY(),
                current.pos().getZ() + 0.5, speed);
    }
}
