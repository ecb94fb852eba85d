package org.caldavia.caldavia.entity.ai;

import net.minecraft.world.entity.ai.goal.MoveToBlockGoal;

import org.caldavia.caldavia.Config;
import org.caldavia.caldavia.entity.EvolvedZombie;

/**
 * Daytime den seeking: a zombie standing exposed during the day walks to
 * sturdy, shaded ground to wait out the day.
 *
 * <p>It may also squat in abandoned human-built shelters: a candidate floor
 * is a squatter spot if enough man-made blocks surround it and no player is
 * nearby; squatter spots rank above plain shade.
 *
 * <p>A zombie that reaches the spot without a home den joins the den there or
 * founds a new one (see {@code DenData}). A zombie with a home den in range
 * walks back to it instead of searching.
 *
 * <p>Ranking is the shared {@link #candidatePriority} (darkness first, nearness
 * next); the shaded + open-footing test is expressed through {@link DaylightShelter}.
 */
public class DenSeekGoal extends MoveToBlockGoal {

    /**
     * Horizontal half-width of the den search box; also passed to the base goal as its search
     * range.
     */
    private static final int SEARCH = 18;
    /**
     * Vertical half-height of the search box, so 13 layers of 37 by 37 columns are scanned per
     * search.
     */
    private static final int VERTICAL = 6;

    // Squatter shelter detection (min man-made blocks nearby)
    private static final int SQUAT_MIN_BLOCKS = 4;
    // Extra priority for squatter spots over plain sky-occluded shade
    private static final double SQUAT_BONUS = 30.0;

    /**
     * Added when a candidate lies within 48 blocks of an existing den, drawing zombies together.
     */
    private static final double CLUSTER_BONUS = 12.0;
    /**
     * Squared so it compares directly with distSqr; a home den farther than 64 blocks is ignored
     * for the day.
     */
    private static final double HOME_RANGE_SQ = 64.0 * 64.0;

    private final EvolvedZombie zombie;
    private boolean squatSite;
    private boolean registered;

    public DenSeekGoal(EvolvedZombie zombie, double speed) {
        super(zombie, speed, SEARCH, VERTICAL);
        this.zombie = zombie;
    }

    @Override
    public boolean canUse() {
        // At night the throttle is cleared so the first daytime check searches at once.
        if (!zombie.level().isDay()) {
            this.nextStartTick = 0;
            return false;
        }
        // Only search when exposed, and throttle the search.
        if (zombie.hasPendingReport() || !isExposed()) return false;
        // Counts down once per canUse call, so a search runs only every 40 to 79 calls before
        // tick-delay reduction.
        if (this.nextStartTick > 0) { this.nextStartTick -= 1; return false; }
        this.nextStartTick = reducedTickDelay(40 + zombie.getRandom().nextInt(40));

        // Home-bias: a denned zombie paths to its own den first when it is in
        // range. If the den no longer exists, drop it as home and fall through
        // to an ordinary search.
        squatSite = false;
        if (Config.densEnabled
                && zombie.hasHomeDen() && zombie.level() instanceof net.minecraft.server.level.ServerLevel homeLevel) {
            org.caldavia.caldavia.hunt.DenData.Den home =
                    org.caldavia.caldavia.hunt.DenData.get(homeLevel)
                            .get(zombie.getHomeDenId());
            if (home == null) {
                // A stale home id is cleared so the next registration can give this zombie a new
                // home.
                zombie.setHomeDen(-1);
            } else if (home.center.distSqr(zombie.blockPosition()) <= HOME_RANGE_SQ) {
                // The target is the floor block under the den center, matching how candidates are
                // floor positions.
                this.blockPos = home.center.below();
                return true;
            }
            // else: out-of-range home still held — fall through to a daily search.
        }

        return findNearestBlock();
    }

    @Override
    public boolean canContinueToUse() {
        net.minecraft.core.BlockPos p = zombie.blockPosition();
        // Keeps walking only while it is day, no report is pending and the current spot is still
        // unacceptable shade; the base goal's own checks must also pass.
        return DaylightShelter.shouldKeepSeeking(zombie.level().isDay(),
                zombie.hasPendingReport(), zombie.level().canSeeSky(p),
                zombie.level().getMaxLocalRawBrightness(p),
                Config.dayShelterMaxLight)
                && super.canContinueToUse();
    }

    @Override
    public void start() {
        // It is settling in for the day: it no longer has a prey to hunt.
        zombie.setTarget(null);
        super.start();
        // Reset on every start so each run may register its arrival spot once.
        registered = false;
    }

    @Override
    public void tick() {
        // Settling down, not hunting: drop any target picked up on the way.
        if (zombie.getTarget() != null) zombie.setTarget(null);
        super.tick();
        // Once at the spot, register it with the dens (only once per run).
        if (!registered && isReachedTarget()
                && Config.densEnabled
                && zombie.level() instanceof net.minecraft.server.level.ServerLevel level) {
            registered = true;
            // The spot becomes this zombie's home only if it has none yet.
            if (!zombie.hasHomeDen()) {
                org.caldavia.caldavia.hunt.DenData.Den d =
                        org.caldavia.caldavia.hunt.DenData.get(level)
                                .joinOrFound(level, zombie, blockPos.above(), squatSite);
                if (d != null) {
                    zombie.setHomeDen(d.id);
                }
            }
        }
    }

    @Override
    public double acceptedDistance() {
        // Arrival counts within 1.5 blocks of the target.
        return 1.5;
    }

    private boolean isExposed() {
        net.minecraft.core.BlockPos p = zombie.blockPosition();
        return !DaylightShelter.acceptable(zombie.level().canSeeSky(p),
                zombie.level().getMaxLocalRawBrightness(p),
                Config.dayShelterMaxLight);
    }

    @Override
    protected boolean findNearestBlock() {
        net.minecraft.core.BlockPos origin = this.mob.blockPosition();
        net.minecraft.world.level.LevelReader level = this.mob.level();

        java.util.List<net.minecraft.core.BlockPos> candidates = new java.util.ArrayList<>();
        net.minecraft.core.BlockPos.MutableBlockPos m = new net.minecraft.core.BlockPos.MutableBlockPos();
        for (int dy = -VERTICAL; dy <= VERTICAL; dy++) {
            for (int dx = -SEARCH; dx <= SEARCH; dx++) {
                for (int dz = -SEARCH; dz <= SEARCH; dz++) {
                    m.set(origin.getX() + dx, origin.getY() + dy, origin.getZ() + dz);
                    if (isValidTarget(level, m)) {
                        candidates.add(m.immutable());
                    }
                }
            }
        }
        if (candidates.isEmpty()) return false;

        // Walking is a per-candidate pathfind, so only pay it for the most promising:
        // best dark-shade shelter first, nearest as the tie-breaker.
        candidates.sort((a, b) -> Double.compare(
                candidatePriority(level, b, origin),
                candidatePriority(level, a, origin)));

        net.minecraft.core.BlockPos best = null;
        double bestScore = Double.NEGATIVE_INFINITY;
        boolean bestSquat = false;

        // Spots near an existing den score higher so zombies gather together;
        // squatter shelters get their own bonus on top.
        org.caldavia.caldavia.hunt.DenData dens =
                level instanceof net.minecraft.server.level.ServerLevel sl && Config.densEnabled
                        ? org.caldavia.caldavia.hunt.DenData.get(sl) : null;
        // Range within which an existing den grants the cluster bonus.
        final double DEN_CLUSTER_RANGE = 48.0;

        int paths = 0;
        for (net.minecraft.core.BlockPos c : candidates) {
            net.minecraft.world.level.pathfinder.Path path =
                    this.zombie.getNavigation().createPath(c.above(), 0);
            // Unreachable candidates do not count toward the 16-path budget.
            if (path == null || !path.canReach()) continue;
            paths++;
            int light = level.getMaxLocalRawBrightness(c.above());
            // Example: a floor 10 blocks away at light 3 scores -10 + 48 = 38, plus 80 if light 3
            // is within the configured shelter maximum.
            double s = -Math.sqrt(c.distSqr(origin)) + (15 - light) * 4.0;
            if (light <= Config.dayShelterMaxLight) s += 80.0;
            // Squat bonus when a man-built shelter is deserted right now.
            boolean squat = false;
            if (Config.squattersEnabled
                    && level instanceof net.minecraft.server.level.ServerLevel sl2
                    && isAbandonedShelter(sl2, c)) {
                s += SQUAT_BONUS;
                squat = true;
            }
            if (dens != null && dens.nearest(c, DEN_CLUSTER_RANGE) != null) s += CLUSTER_BONUS;
            if (s > bestScore) { bestScore = s; best = c; bestSquat = squat; }
            // At most 16 reachable candidates are scored; the pre-sort makes them the most
            // promising ones.
            if (paths >= 16) break;
        }
        this.blockPos = best;
        // Remembered so tick() can tell the den registration that this spot is a squat.
        squatSite = bestSquat;
        return best != null;
    }

    @Override
    protected boolean isValidTarget(net.minecraft.world.level.LevelReader level, net.minecraft.core.BlockPos pos) {
        // The floor needs a sturdy top face, and the feet and head blocks above it must have no
        // collision.
        if (!level.getBlockState(pos).isFaceSturdy(level, pos, net.minecraft.core.Direction.UP)) return false;
        net.minecraft.core.BlockPos feet = pos.above();
        if (!level.getBlockState(feet).getCollisionShape(level, feet).isEmpty()) return false;
        if (!level.getBlockState(feet.above()).getCollisionShape(level, feet.above()).isEmpty()) return false;
        // Only the sky test applies here; light level affects ranking only, never validity.
        return DaylightShelter.shaded(level.canSeeSky(feet));
    }

    /** Stand darker and nearer → higher. */
    private static double candidatePriority(net.minecraft.world.level.LevelReader level,
                                            net.minecraft.core.BlockPos floor, net.minecraft.core.BlockPos origin) {
        int light = level.getMaxLocalRawBrightness(floor.above());
        // Same darkness and distance terms as the path-checked score, without the squat and
        // cluster bonuses.
        double s = (15 - light) * 4.0 - Math.sqrt(floor.distSqr(origin));
        return light <= Config.dayShelterMaxLight ? s + 80.0 : s;
    }

    /**
     * True if no player is within 48 blocks of {@code floor} and at least
     * {@link #SQUAT_MIN_BLOCKS} man-made blocks lie in a small area around it.
     */
    private static boolean isAbandonedShelter(net.minecraft.server.level.ServerLevel level,
                                              net.minecraft.core.BlockPos floor) {
        // Any player but a spectator within 48 blocks, creative ones included, disqualifies the
        // spot.
        if (level.getNearestPlayer(floor.getX(), floor.getY(), floor.getZ(), 48.0, false) != null) return false;

        // count man-made blocks in a small neighboring area
        int made = 0;
        net.minecraft.core.BlockPos.MutableBlockPos m = new net.minecraft.core.BlockPos.MutableBlockPos();
        // A 7 by 4 by 7 box from one below the floor to two above it; the scan stops as soon as
        // the minimum count is reached.
        for (int dx = -3; dx <= 3; dx++) {
            for (int dy = -1; dy <= 2; dy++) {
                for (int dz = -3; dz <= 3; dz++) {
                    m.set(floor.getX() + dx, floor.getY() + dy, floor.getZ() + dz);
                    net.minecraft.world.level.block.state.BlockState s = level.getBlockState(m);
                    if (isManMade(s)) {
                        if (++made >= SQUAT_MIN_BLOCKS) return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A block counts as man-made if it is in any of these tags or is one of these specific blocks.
     */
    private static boolean isManMade(net.minecraft.world.level.block.state.BlockState s) {
        return s.is(net.minecraft.tags.BlockTags.PLANKS)
                || s.is(net.minecraft.tags.BlockTags.DOORS)
                || s.is(net.minecraft.tags.BlockTags.BEDS)
                || s.is(net.minecraft.tags.BlockTags.FENCES)
                || s.is(net.minecraft.tags.BlockTags.WOODEN_SLABS)
                || s.is(net.minecraft.tags.BlockTags.WOODEN_STAIRS)
                || s.is(net.minecraft.tags.BlockTags.TRAPDOORS)
                || s.is(net.minecraft.tags.BlockTags.STONE_BRICKS)
                || s.is(net.minecraft.tags.BlockTags.WALLS)
                || s.is(net.minecraft.world.level.block.Blocks.CHEST)
                || s.is(net.minecraft.world.level.block.Blocks.CRAFTING_TABLE)
                || s.is(net.minecraft.world.level.block.Blocks.FURNACE)
                || s.is(net.minecraft.world.level.block.Blocks.COBBLESTONE)
                || s.is(net.minecraft.world.level.block.Blocks.GLASS_PANE)
                || s.is(net.minecraft.world.level.block.Blocks.BOOKSHELF)
                || s.is(net.minecraft.world.level.block.Blocks.BARREL)
                || s.is(net.minecraft.world.level.block.Blocks.SMOKER)
                || s.is(net.minecraft.world.level.block.Blocks.BLAST_FURNACE)
                || s.is(net.minecraft.world.level.block.Blocks.LANTERN)
                || s.is(net.minecraft.world.level.block.Blocks.TORCH)
                || s.is(net.minecraft.world.level.block.Blocks.WALL_TORCH)
                || s.is(net.minecraft.world.level.block.Blocks.HAY_BLOCK)
                || s.is(net.minecraft.world.level.block.Blocks.COMPOSTER)
                || s.is(net.minecraft.world.level.block.Blocks.BELL);
    }
}
