/*
 * Samples the nearest non-creative, non-spectator player within 16 blocks once every 11 ticks and
 * adds each sample to the world's evolution data. A sample records whether the player sprints,
 * rises through the air or swings, and how far they moved horizontally since the last sample. The
 * goal holds no flags, so it runs alongside other goals, and it keeps watching until the player
 * passes 24 blocks.
 */
package org.caldavia.caldavia.entity.ai;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

import org.caldavia.caldavia.entity.EvolvedZombie;
import org.caldavia.caldavia.evolution.EvolutionData;

/**
 * Watches the nearest player within 16 blocks and feeds {@link EvolutionData#recordObservation}
 * with how they sprint, jump, attack and move.
 */
public class ObservePlayerGoal extends Goal {

    private final EvolvedZombie mob;
    private Player target;
    private int cooldown;
    private double prevX;
    private double prevZ;
    /**
     * Stays false until the first sample of a watch, so that sample reports no movement instead of
     * a jump from stale coordinates.
     */
    private boolean hasPrev;

    public ObservePlayerGoal(EvolvedZombie mob) {
        this.mob = mob;
        setFlags(EnumSet.noneOf(Flag.class)); // never competes with movement/attack goals
    }

    @Override
    public boolean canUse() {
        Player p = mob.level().getNearestPlayer(mob, 16.0);
        if (p == null || !p.isAlive() || p.isSpectator() || p.isCreative()) return false;
        target = p;
        return true;
    }

    @Override
    public boolean canContinueToUse() {
        return target != null && target.isAlive()
                && !target.isSpectator() && !target.isCreative()
                && mob.distanceToSqr(target) < 24.0 * 24.0;
    }

    @Override
    public void start() {
        hasPrev = false;
        cooldown = 0;
    }

    @Override
    public void stop() {
        target = null;
        hasPrev = false;
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void tick() {
        if (target == null) return;

        // Record one observation every 11 ticks; cheap and plenty of signal over a session.
        if (cooldown-- > 0) return;
        // start sets cooldown to 0, so the first tick records at once. The next ten ticks return
        // early as cooldown falls from 10 to 1, giving one sample every 11 ticks.
        cooldown = 10;

        double sprint = target.isSprinting() ? 1.0 : 0.0;
        // Counts only rising while off the ground; a falling player reads as 0.
        double airborne = (!target.onGround() && target.getDeltaMovement().y > 0.0) ? 1.0 : 0.0;
        double attacking = target.swinging ? 1.0 : 0.0;

        double dx = target.getX() - prevX;
        double dz = target.getZ() - prevZ;
        // Measures the distance covered across the 11 ticks between samples; it is capped at 5
        // blocks when passed on.
        double horizontal = hasPrev ? Math.sqrt(dx * dx + dz * dz) : 0.0;
        prevX = target.getX();
        prevZ = target.getZ();
        hasPrev = true;

        // Only server worlds receive the sample. Elsewhere it is dropped, though the previous
        // position above has already been updated.
        if (mob.level() instanceof ServerLevel level) {
            EvolutionData.get(level).recordObservation(sprint, airborne, attacking,
                    Math.min(horizontal, 5.0));
        }
    }
}
