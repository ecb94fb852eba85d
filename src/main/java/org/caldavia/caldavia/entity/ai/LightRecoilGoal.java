/*
 * Drives a zombie out of strong block light. While the light at its feet stays high and light fear
 * is on, it flinches and walks toward the dimmest of four standable spots a few blocks away. It
 * rescans every few ticks, or sooner when its current path ends. Flinching turns on when the goal
 * starts, and turns off with the path when it stops.
 */
package org.caldavia.caldavia.entity.ai;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.Vec3;

import org.caldavia.caldavia.Config;
import org.caldavia.caldavia.entity.EvolvedZombie;

/**
 * Photophobia: sitting in bright light makes the zombie flinch and seek shade.
 */
public class LightRecoilGoal extends Goal {

    private static final int BRIGHT = 11;   // block-light level that triggers recoil
    private static final int RING = 3;      // how far out to scan for a darker spot
    private static final int RECHECK = 5;

    private final EvolvedZombie mob;
    private final double speed;
    private int recheck;

    public LightRecoilGoal(EvolvedZombie mob, double speed) {
        this.mob = mob;
        this.speed = speed;
        setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    /**
     * Reads only the block-light layer, so sky light plays no part in the recoil.
     */
    private int blockLight(BlockPos p) {
        return mob.level().getBrightness(LightLayer.BLOCK, p);
    }

    @Override
    public boolean canUse() {
        if (mob.ignoresLightFear()) return false;
        return Config.lightFearEnabled && blockLight(mob.blockPosition()) >= BRIGHT;
    }

    /**
     * The goal starts at light 11 and keeps running down to light 9, so it ends only once the
     * light drops to 8.
     */
    @Override
    public boolean canContinueToUse() {
        if (mob.ignoresLightFear()) return false;
        // A small hysteresis band so the zombie does not flicker at the threshold.
        return Config.lightFearEnabled && blockLight(mob.blockPosition()) >= BRIGHT - 2;
    }

    @Override
    public void start() {
        recheck = 0;
        mob.setFlinching(true);
    }

    @Override
    public void stop() {
        mob.setFlinching(false);
        mob.getNavigation().stop();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void tick() {
        // start zeroes recheck, so the first tick drops it below zero and scans at once. After
        // that a scan comes every RECHECK ticks, or as soon as the navigation reports its path
        // done.
        if (--recheck > 0 && !mob.getNavigation().isDone()) return;
        recheck = RECHECK;

        BlockPos escape = darkestNeighbour();
        if (escape != null) {
            // Aims at the block centre at the probe's own height. When no neighbour qualifies, the
            // zombie keeps whatever path it already has.
            mob.getNavigation().moveTo(escape.getX() + 0.5, escape.getY(), escape.getZ() + 0.5, speed);
            // Face the escape spot while fleeing.
            Vec3 away = Vec3.atCenterOf(escape).subtract(mob.position());
            // The look point sits over the escape centre horizontally and about one eye height
            // above it vertically.
            mob.getLookControl().setLookAt(mob.getX() + away.x, mob.getEyeY() + away.y, mob.getZ() + away.z);
        }
    }

    /** The dimmest open, supported block RING blocks away in any horizontal direction. */
    private BlockPos darkestNeighbour() {
        Level level = mob.level();
        BlockPos base = mob.blockPosition();
        BlockPos best = null;
        int bestLight = Integer.MAX_VALUE;
        // Probes exactly four spots, RING blocks north, south, east and west at the zombie's own
        // Y. Each needs a sturdy top face beneath and no collision shape of its own, so the zombie
        // can stand there.
        for (Direction d : Direction.Plane.HORIZONTAL) {
            BlockPos probe = base.relative(d, RING);
            if (!level.getBlockState(probe.below()).isFaceSturdy(level, probe.below(), Direction.UP)) continue;
            if (!level.getBlockState(probe).getCollisionShape(level, probe).isEmpty()) continue;
            int bl = blockLight(probe);
            // Strict less-than keeps the first of equally dark probes in direction order. The
            // result is only the dimmest of the four and may be no darker than where the zombie
            // stands; null means no probe was standable.
            if (bl < bestLight) {
                bestLight = bl;
                best = probe;
            }
        }
        return best;
    }
}
