/*
 * Moves a mob under a siege order toward its destination: the rally point while the stage is
 * ENCIRCLE, or its home den's center while the stage is WITHDRAW. canUse and canContinueToUse run
 * one shared check, which also clears an order once game time reaches its expiry. tick clears the
 * order when no destination can be resolved, or when a withdrawing mob arrives within 3 blocks,
 * and the next check then ends the goal. The goal claims the TARGET flag and wipes the target
 * every tick.
 */
package org.caldavia.caldavia.entity.ai;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.goal.Goal;

import org.caldavia.caldavia.entity.EvolvedZombie;
import org.caldavia.caldavia.hunt.DenData;
import org.caldavia.caldavia.hunt.SiegePlan;

/** Carries out the movement stages of a siege order: encircling at the rally point or withdrawing to the home den. */
public final class SiegeDirectiveGoal extends Goal {
    /**
     * 9 is 3 squared, measured from the block's horizontal center at its base height.
     */
    private static final double ARRIVED_SQ = 9.0D; // within 3 blocks of the destination

    private final EvolvedZombie mob;
    private int repath;

    public SiegeDirectiveGoal(EvolvedZombie mob) {
        this.mob = mob;
        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK, Goal.Flag.TARGET));
    }

    @Override public boolean canUse() { return activeMovementOrder(); }
    @Override public boolean canContinueToUse() { return activeMovementOrder(); }

    private boolean activeMovementOrder() {
        // Only runs on the server side, where the game time and den data are read.
        if (!mob.hasSiegeOrder() || !(mob.level() instanceof ServerLevel level)) return false;
        if (level.getGameTime() >= mob.getSiegeOrderExpires()) {
            mob.clearSiegeOrder();
            return false;
        }
        SiegePlan.Stage stage = mob.getSiegeStage();
        return stage == SiegePlan.Stage.ENCIRCLE || stage == SiegePlan.Stage.WITHDRAW;
    }

    @Override
    public void start() {
        repath = 0;
        mob.setTarget(null); // orders outrank personal aggro
        mob.setLurking(false);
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
        if (!(mob.level() instanceof ServerLevel level)) return;
        // The target is cleared every tick, not only in start, so aggro picked up during an order
        // is dropped.
        mob.setTarget(null);

        BlockPos destination;
        if (mob.getSiegeStage() == SiegePlan.Stage.ENCIRCLE) {
            destination = mob.getSiegeRallyPos();
        } else {
            DenData.Den den = mob.hasHomeDen() ? DenData.get(level).get(mob.getHomeDenId()) : null;
            if (den == null) { mob.clearSiegeOrder(); return; }
            destination = den.center;
        }
        if (destination == null) { mob.clearSiegeOrder(); return; }

        if (mob.distanceToSqr(destination.getX() + 0.5, destination.getY(), destination.getZ() + 0.5) <= ARRIVED_SQ) {
            mob.getNavigation().stop();
            // A mob that arrives while encircling holds position until its stage changes; a mob
            // that arrives while withdrawing ends its order.
            if (mob.getSiegeStage() == SiegePlan.Stage.WITHDRAW) mob.clearSiegeOrder();
            return;
        }
        // start sets repath to 0, so the first tick paths at once. After that the path is reissued
        // every 20 ticks or whenever navigation finishes. Withdrawing mobs move at 1.25 and
        // encircling mobs at 1.10.
        if (--repath <= 0 || mob.getNavigation().isDone()) {
            mob.getNavigation().moveTo(destination.getX() + 0.5, destination.getY(), destination.getZ() + 0.5,
                    mob.getSiegeStage() == SiegePlan.Stage.WITHDRAW ? 1.25D : 1.10D);
            repath = 20;
        }
    }
}
