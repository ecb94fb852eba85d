/*
 * Walks a zombie with a pending report to its home den, or failing that the nearest den within 160
 * blocks, dropping any target on the way. It delivers within 4 blocks of the den centre, or after
 * 1200 ticks on the road. Delivery passes the sighting to the den data, makes the den the zombie's
 * home if it has none, registers it as a member and clears the report, which ends the goal.
 */
package org.caldavia.caldavia.entity.ai;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

import org.caldavia.caldavia.Config;
import org.caldavia.caldavia.entity.EvolvedZombie;
import org.caldavia.caldavia.hunt.DenData;

/**
 * Takes a zombie with a pending report to its home den, or the nearest den, and delivers the
 * report there.
 */
public class ReportToDenGoal extends Goal {
    private static final double ARRIVED_SQ = 4.0 * 4.0;
    private static final double SEARCH_RADIUS = 160.0;
    /**
     * 1200 ticks, one minute at 20 ticks a second.
     */
    private static final int GIVE_UP_TICKS = 20 * 60;

    private final EvolvedZombie mob;
    private DenData.Den den;
    private int ticks, repath;

    public ReportToDenGoal(EvolvedZombie mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        if (!Config.densEnabled || !mob.hasPendingReport()) return false;
        if (!(mob.level() instanceof ServerLevel level)) return false;
        DenData data = DenData.get(level);
        den = mob.hasHomeDen() ? data.get(mob.getHomeDenId()) : null;
        if (den == null) den = data.nearest(mob.blockPosition(), SEARCH_RADIUS);
        // With no den in reach, the report is cleared here rather than kept.
        if (den == null) { mob.clearReport(); return false; }
        return true;
    }

    @Override
    public boolean canContinueToUse() {
        // Also ends if the den is removed from the den data while the zombie travels.
        return den != null && mob.hasPendingReport() && ticks < GIVE_UP_TICKS
                && mob.level() instanceof ServerLevel level
                && DenData.get(level).get(den.id) != null;
    }

    @Override
    public void start() {
        ticks = 0; repath = 0;
        mob.setTarget(null);
        mob.setLurking(false);
    }

    @Override
    public void stop() {
        mob.getNavigation().stop();
        den = null;
    }

    @Override public boolean requiresUpdateEveryTick() { return true; }

    @Override
    public void tick() {
        if (den == null) return;
        ticks++;
        // The goal holds the TARGET flag, and it still wipes any target set elsewhere each tick so
        // the zombie keeps travelling.
        if (mob.getTarget() != null) mob.setTarget(null);

        double d2 = mob.distanceToSqr(center());
        if (d2 <= ARRIVED_SQ) {
            deliver();
            return;
        }

        // Repaths every 30 ticks, and at once when the path ends. start zeroes repath, so the
        // first tick paths immediately.
        if (--repath <= 0 || mob.getNavigation().isDone()) {
            mob.getNavigation().moveTo(den.center.getX() + 0.5, den.center.getY(),
                    den.center.getZ() + 0.5, 1.2);
            repath = 30;
        }

        // After a minute on the road, deliver the report from wherever the zombie is.
        if (ticks >= GIVE_UP_TICKS) deliver();
    }

    private Vec3 center() {
        return new Vec3(den.center.getX() + 0.5,
                den.center.getY(), den.center.getZ() + 0.5);
    }

    private void deliver() {
        if (!(mob.level() instanceof ServerLevel level) || den == null) return;
        BlockPos seenAt = mob.getReportPos();
        // Without both a recorded position and a player, nothing is reported or credited, but the
        // zombie still joins the den.
        if (seenAt != null && mob.getReportPlayer() != null) {
            DenData.get(level).report(level, den, mob.getReportPlayer(), seenAt);
            mob.creditReport();
        }
        if (!mob.hasHomeDen()) mob.setHomeDen(den.id);
        DenData.get(level).registerMember(level, den, mob);
        mob.clearReport();
    }
}
