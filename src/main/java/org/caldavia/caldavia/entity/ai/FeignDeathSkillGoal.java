package org.caldavia.caldavia.entity.ai;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

import org.caldavia.caldavia.entity.EvolvedZombie;

/**
 * Feign death: a wounded zombie lies still to bait the player into closing in,
 * then springs up in an ambush leap once the target is close.
 *
 * <p>Three properties keep it from looking like a timer script:
 * <ul>
 *   <li>It only opens when the mob is actually <em>hurt</em> (≤50% HP), and
 *       then only by chance.</li>
 *   <li>It stays still until the target steps in — then it springs (lunge + voice).</li>
 *   <li>It only springs within 3.5 blocks so a failed feint doesn't yank the
 *       mob across the room.</li>
 * </ul></p>
 */
public class FeignDeathSkillGoal extends Goal {

    private static final float WOUNDED_BELOW = 0.5F;
    private static final double SPRING_DIST_SQ = 3.5 * 3.5;
    private static final int MAX_TICKS = 120;  // ~6s of holding still before giving up
    private static final int MIN_TICKS = 20;   // settle first — don't spring the instant it lands
    private static final int COOLDOWN = 400;   // per-mob: 20s between feigns
    private final EvolvedZombie mob;
    private int ticks;
    private int cooldownUntil;
    private boolean sprung;

    public FeignDeathSkillGoal(EvolvedZombie mob) {
        this.mob = mob;
        // Takes MOVE, JUMP and LOOK so no other goal moves or turns the body while it lies still.
        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.JUMP, Goal.Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (mob.getGenome().feign() < 0.5) return false;
        if (!mob.onGround()) return false;
        // cooldownUntil starts at 0, so the first feign is only gated by the other checks.
        if (mob.tickCount < cooldownUntil) return false;
        var t = mob.getTarget();
        if (t == null || !t.isAlive()) return false;
        // Only open when actually wounded, and then purely by chance — otherwise
        // it would feign every time the gene is high, which IS metronomic.
        if (mob.getHealth() > mob.getMaxHealth() * WOUNDED_BELOW) return false;
        // About a 1 in 40 chance per check once every other condition holds.
        if (mob.getRandom().nextInt(40) != 0) return false;
        return true;
    }

    @Override
    public boolean canContinueToUse() {
        if (sprung) return false;                  // spring finished it — done
        var t = mob.getTarget();
        if (t == null || !t.isAlive()) return false;
        if (ticks >= MAX_TICKS) return false;      // give up the play-dead if bait fails
        return true;
    }

    @Override
    public void start() {
        ticks = 0;
        sprung = false;
        mob.setFeigning(true);
        mob.getNavigation().stop();
    }

    @Override
    public void stop() {
        mob.setFeigning(false);
        // The cooldown starts whenever the goal ends, whether it sprang, timed out or lost its
        // target.
        this.cooldownUntil = mob.tickCount + COOLDOWN;
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void tick() {
        ticks++;
        // Hold still — kill horizontal velocity so the body lies inert.
        mob.getNavigation().stop();
        // Keeps the vertical component so the mob can still fall or settle under gravity.
        mob.setDeltaMovement(mob.getDeltaMovement().multiply(0, 1, 0));

        LivingEntity t = mob.getTarget();
        if (t == null) return;

        // The bait: wait a beat so the player commits to closing in, THEN strike.
        if (ticks >= MIN_TICKS && mob.distanceToSqr(t) <= SPRING_DIST_SQ) {
            springUp(t);
        }
    }

    /** Snap to life and lunge at the target. */
    private void springUp(LivingEntity t) {
        mob.setFeigning(false);
        // Leap toward the target.
        Vec3 to = new Vec3(t.getX() - mob.getX(), 0, t.getZ() - mob.getZ());
        double d = to.length();
        // With the target directly above, there is no horizontal direction, so it lunges and calls
        // without a leap.
        if (d > 0.001) {
            to = to.scale(1.0 / d);
            // Horizontal leap speed is 0.8 along the unit direction, with a 0.45 upward push.
            mob.setDeltaMovement(to.x * 0.8, 0.45, to.z * 0.8);
            mob.hasImpulse = true;
        }
        mob.startLunge(12);
        mob.playVoiceCall(1.2F, 0.94F);
        // Marks the play finished so canContinueToUse ends the goal on its next check.
        sprung = true;
    }
}
