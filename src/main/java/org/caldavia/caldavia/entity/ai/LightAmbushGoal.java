package org.caldavia.caldavia.entity.ai;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.Vec3;

import org.caldavia.caldavia.Config;
import org.caldavia.caldavia.entity.EvolvedZombie;

/**
 * Keeps the mob at a distance when the target is standing in block light
 * (torch, lantern, campfire) or exposed to the sky during the day.
 *
 * <p>The mob backs off to {@link #RETREAT_TO} when closer than {@link #MIN_DIST} and holds there
 * while the target stays lit. This gives players a tactical tool: light the area and keep the
 * horde in the dark.
 *
 * <p>Only fires for genomes with {@code sunFlee >= 0.4}. Also skips if the target is very close
 * ({@code <= 2} blocks).
 */
public class LightAmbushGoal extends Goal {

    /** Block-light level at which we consider the target "in a light source". */
    private static final int BLOCK_LIGHT_THRESHOLD = 7;

    /** Don't enforce the standoff when the mob can already reach melee range. */
    private static final double MELEE_OVERRIDE_DIST_SQ = 2.0D * 2.0D;

    /** Minimum distance to maintain from the target while in light. */
    private static final double MIN_DIST = 17.0D;

    /** Distance the mob tries to reach and hold. Slightly beyond MIN_DIST to avoid edge-thrashing. */
    private static final double RETREAT_TO = 18.0D;

    private final EvolvedZombie zombie;

    public LightAmbushGoal(EvolvedZombie zombie) {
        this.zombie = zombie;
        this.setFlags(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        if (!Config.lightFearEnabled) return false;
        // Genome null is checked only here; canContinueToUse assumes a running goal.
        if (zombie.getGenome() == null || zombie.getGenome().sunFlee() < 0.4f) return false;
        LivingEntity target = zombie.getTarget();
        if (target == null) return false;
        // Don't enforce the standoff when the mob is already close enough to melee.
        if (zombie.distanceToSqr(target) <= MELEE_OVERRIDE_DIST_SQ) return false;
        return isTargetInLight(target);
    }

    @Override
    public boolean canContinueToUse() {
        if (!Config.lightFearEnabled) return false;
        LivingEntity target = zombie.getTarget();
        // Only the continue check tests isAlive; canUse does not.
        if (target == null || !target.isAlive()) return false;
        // Stop when the mob reaches close range — yield to attack goals.
        if (zombie.distanceToSqr(target) <= MELEE_OVERRIDE_DIST_SQ) return false;
        return isTargetInLight(target);
    }

    @Override
    public void start() {
        // Cancel the current navigation so we don't fight the chase goal this tick.
        zombie.getNavigation().stop();
        // Cleared in stop().
        zombie.setLightWaiting(true);
    }

    @Override
    public void stop() {
        zombie.setLightWaiting(false);
    }

    @Override
    public void tick() {
        LivingEntity target = zombie.getTarget();
        if (target == null) { zombie.getNavigation().stop(); return; }

        zombie.getLookControl().setLookAt(target, 30.0F, 30.0F);

        // True distance, not squared, to compare against MIN_DIST.
        double dist = zombie.distanceTo(target);
        if (dist < MIN_DIST) {
            // Back off to RETREAT_TO distance along the away-from-target vector.
            Vec3 away = zombie.position().subtract(target.position()).normalize();
            // Places the destination 18 blocks from the target on the line through the mob.
            // Example: target at origin and mob at (10,0,0) gives (18,0,0). The vector is 3D, so a
            // height difference tilts the destination too.
            Vec3 dest = target.position().add(away.scale(RETREAT_TO));
            zombie.getNavigation().moveTo(dest.x, dest.y, dest.z, 1.4D);
        } else {
            // Lit zone but comfortable distance — just hold.
            zombie.getNavigation().stop();
        }
    }

    // ── Visibility test ──────────────────────────────────────────

    private boolean isTargetInLight(LivingEntity target) {
        Level level = zombie.level();
        // Torch / lantern / campfire — applies day and night.
        int blockLight = level.getBrightness(LightLayer.BLOCK, target.blockPosition());
        // Inclusive: block light 7 or more counts as lit.
        if (blockLight >= BLOCK_LIGHT_THRESHOLD) return true;
        // Sky exposure during the day.
        if (level.isDay()) {
            // During the day, any sky light above 0 counts, even under partial cover; at night
            // only block light matters.
            return level.getBrightness(LightLayer.SKY, target.blockPosition()) > 0;
        }
        return false;
    }
}
