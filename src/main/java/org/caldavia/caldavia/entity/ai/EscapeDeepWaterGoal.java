package org.caldavia.caldavia.entity.ai;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;

import org.caldavia.caldavia.entity.EvolvedZombie;

/**
 * Keeps a zombie from drowning: when it is in water with no target,
 * it heads for the nearest dry, solid footing — with a tap of upward thrust
 * when a bank is right beside it, else by navigating to the shore.
 */
public class EscapeDeepWaterGoal extends Goal {

    /** Horizontal search window for a shore to swim to. */
    private static final int SEARCH = 12;
    /** Vertical search band above and below the mob. */
    private static final int RISE = 4;

    private final EvolvedZombie mob;
    private final double speed;
    private BlockPos shore;

    public EscapeDeepWaterGoal(EvolvedZombie mob, double speed) {
        this.mob = mob;
        this.speed = speed;
        setFlags(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        if (!isAdrift()) return false;
        if (mob.getTarget() != null) return false;       // combat navigation owns movement then
        shore = findNearestLand();
        return shore != null;
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void tick() {
        if (!mob.isInWater()) return;
        net.minecraft.world.phys.Vec3 cur = mob.getDeltaMovement();
        // Skipping while rising keeps repeated ticks from stacking jump impulses.
        if (cur.y > 0.1) return;                         // already rising — no stacked impulse
        net.minecraft.world.level.Level level = mob.level();
        BlockPos p = mob.blockPosition();
        BlockPos mobHead = p.above();
        // A blocked head space means a jump would only hit the ceiling.
        if (!level.getBlockState(mobHead).getCollisionShape(level, mobHead).isEmpty()) return;
        for (net.minecraft.core.Direction d : new net.minecraft.core.Direction[]{
                net.minecraft.core.Direction.NORTH, net.minecraft.core.Direction.SOUTH,
                net.minecraft.core.Direction.EAST, net.minecraft.core.Direction.WEST}) {
            BlockPos adj = p.relative(d);
            if (!level.getFluidState(adj).isEmpty()) continue;   // water there — not a bank
            // A bank the mob can step onto: a solid block beside it with dry,
            // open space on top.
            if (level.getBlockState(adj).getCollisionShape(level, adj).isEmpty()) continue;
            BlockPos adjTop = adj.above();
            if (!level.getBlockState(adjTop).getCollisionShape(level, adjTop).isEmpty()) continue; // ceiling
            if (!level.getFluidState(adjTop).isEmpty()) continue;   // still underwater — not a bank
            // Sets vertical speed to 0.42 while keeping horizontal motion unchanged.
            mob.setDeltaMovement(cur.x, 0.42, cur.z);    // a jump stroke, not continuous buoyancy
            mob.hasImpulse = true;
            return;
        }
    }

    @Override
    public boolean canContinueToUse() {
        // Ends when the mob leaves the water or navigation finishes or fails.
        return shore != null && isAdrift() && !mob.getNavigation().isDone();
    }

    @Override
    public void start() {
        // Aims at the block center horizontally; the Y value is the standing position above the
        // floor.
        mob.getNavigation().moveTo(shore.getX() + 0.5, shore.getY(), shore.getZ() + 0.5, speed);
    }

    @Override
    public void stop() {
        shore = null;
        mob.getNavigation().stop();
    }

    /** True while the mob is in water. */
    private boolean isAdrift() {
        return mob.isInWater();
    }

    /** Nearest dry standable spot, or null when there is no shore in range. */
    private BlockPos findNearestLand() {
        net.minecraft.world.level.Level level = mob.level();
        BlockPos origin = mob.blockPosition();
        BlockPos best = null;
        // Squared distance; the nearest column wins, and the first tie found keeps the spot.
        double bestDist = Double.MAX_VALUE;
        for (int dx = -SEARCH; dx <= SEARCH; dx++) {
            for (int dz = -SEARCH; dz <= SEARCH; dz++) {
                // Scan the column top-down: the highest dry standable spot wins,
                // so the mob beaches rather than heading for the pond bottom.
                for (int dy = RISE; dy >= -RISE; dy--) {
                    BlockPos p = origin.offset(dx, dy, dz);
                    if (!isDryFooting(level, p)) continue;
                    double d = origin.distSqr(p);
                    if (d < bestDist) { bestDist = d; best = p; }
                    // Only the highest dry footing in each column is considered, even if a lower
                    // one is closer.
                    break; // this column done
                }
            }
        }
        return best;
    }

    /** Sturdy dry floor, dry air at feet and open space at head. */
    private boolean isDryFooting(net.minecraft.world.level.Level level, BlockPos pos) {
        // The floor must be dry and have a sturdy top, and the feet block must have no fluid and
        // no collision.
        BlockPos floor = pos.below();
        if (!level.getFluidState(floor).isEmpty()) return false;
        if (!level.getBlockState(floor).isFaceSturdy(level, floor, net.minecraft.core.Direction.UP)) return false;
        BlockPos head = pos.above();
        return level.getFluidState(pos).isEmpty()
                && level.getBlockState(pos).getCollisionShape(level, pos).isEmpty()
                && level.getBlockState(head).getCollisionShape(level, head).isEmpty();
    }
}
