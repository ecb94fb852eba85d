/*
 * Pulls a zombie below 35% health back to its home den when that den exists within 96 blocks, and
 * drops its target. Away from the den it paths toward the centre. Within 5 blocks it stops, rests
 * and lurks, deposits its throw ammo once, and heals one point per interval set by den strength.
 * The goal runs until health reaches 90% or the den disappears, and the zombie mutates on stop
 * only if it leaves healed.
 */
package org.caldavia.caldavia.entity.ai;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.ItemStack;

import org.caldavia.caldavia.Config;
import org.caldavia.caldavia.entity.EvolvedZombie;
import org.caldavia.caldavia.hunt.DenData;

/**
 * Sends a badly hurt zombie home to its den to heal. A zombie that finishes healing there
 * mutates when it leaves.
 */
public class RetreatToDenGoal extends Goal {
    private static final double HOME_RANGE_SQ = 96.0 * 96.0;
    private static final double AT_HOME_SQ = 5.0 * 5.0;
    private static final float FLEE_BELOW = 0.35f;
    private static final float HEALED_AT = 0.9f;

    private final EvolvedZombie mob;
    private DenData.Den den;
    private int repath;
    private int healTick;
    private boolean deposited;

    public RetreatToDenGoal(EvolvedZombie mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        if (!Config.densEnabled || !mob.hasHomeDen() || mob.isFeigning()) return false;
        // With 20 max health the zombie flees below 7 and stays until 18. Range and feigning are
        // checked only here, not while the goal continues.
        if (mob.getHealth() >= mob.getMaxHealth() * FLEE_BELOW) return false;
        if (!(mob.level() instanceof ServerLevel level)) return false;
        den = DenData.get(level).get(mob.getHomeDenId());
        if (den == null) { mob.setHomeDen(-1); return false; } // the den no longer exists
        return mob.distanceToSqr(den.center.getX() + 0.5, den.center.getY(),
                den.center.getZ() + 0.5) <= HOME_RANGE_SQ;
    }

    @Override
    public boolean canContinueToUse() {
        return den != null && mob.getHealth() < mob.getMaxHealth() * HEALED_AT
                && mob.level() instanceof ServerLevel level
                && DenData.get(level).get(den.id) != null;
    }

    @Override
    public void start() {
        repath = 0;
        healTick = 0;
        deposited = false;
        mob.setTarget(null); // a retreating zombie drops the fight
    }

    @Override
    public void stop() {
        // healed is measured here, and den is nulled only after the mutate check that needs it.
        boolean healed = mob.getHealth() >= mob.getMaxHealth() * HEALED_AT;
        mob.setDenResting(false);
        mob.setLurking(false);
        mob.getNavigation().stop();
        if (healed && den != null) mob.denMutate();
        den = null;
    }

    @Override public boolean requiresUpdateEveryTick() { return true; }

    @Override
    public void tick() {
        if (den == null || !(mob.level() instanceof ServerLevel level)) return;

        double d2 = mob.distanceToSqr(den.center.getX() + 0.5, den.center.getY(), den.center.getZ() + 0.5);
        if (d2 > AT_HOME_SQ) {
            // Still on the way: keep pathing home.
            mob.setDenResting(false);
            mob.setLurking(false);
            // Repaths every 20 ticks, or whenever the path ends. start zeroes repath, so the first
            // tick paths immediately.
            if (--repath <= 0 || mob.getNavigation().isDone()) {
                mob.getNavigation().moveTo(den.center.getX() + 0.5, den.center.getY(),
                        den.center.getZ() + 0.5, 1.2);
                repath = 20;
            }
            return;
        }

        mob.getNavigation().stop();
        mob.setDenResting(true);
        mob.setLurking(true);

        // deposited resets only in start, so ammo is taken at most once per retreat, however many
        // ticks the zombie spends at home.
        if (!deposited) {
            deposited = true;
            // Drop off any carried throw ammo at the den, once per visit.
            ItemStack junk = mob.takeAllThrowAmmo();
            if (!junk.isEmpty()) DenData.get(level).deposit(den, junk, level.getGameTime());
        }

        // Stronger dens heal faster.
        int interval = Math.max(8, 30 - den.strength * 4);
        // The interval is 30 ticks at strength 0 and 18 at strength 3. From strength 6 upward it
        // bottoms out at 8, since 30 - 24 = 6 is raised to 8.
        if (++healTick >= interval) {
            healTick = 0;
            mob.heal(1.0f);
        }
    }
}
