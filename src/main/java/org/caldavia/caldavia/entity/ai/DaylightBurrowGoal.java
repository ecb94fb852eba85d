package org.caldavia.caldavia.entity.ai;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.AABB;

import org.caldavia.caldavia.Config;
import org.caldavia.caldavia.entity.EvolvedZombie;

/**
 * Emergency burrowing: a zombie caught exposed in daylight with no reachable shade digs a shaft
 * straight down, drops in and packs the spoil back in over its head, leaving a shallow pit that
 * marks the burrow. At night it breaks the seal and carves a short stair back up.
 *
 * <p>Walking into shade always comes first: the goal waits {@link #GRACE} ticks of exposure
 * (DenSeekGoal searches at once) and then burrows only if no covered, dark enough floor within
 * {@link #SEARCH} blocks can be pathed to. Digging follows DigToTargetGoal: mob griefing must be
 * on, nothing harder than {@code Config.maxDigHardness}, no fluids, with the crack overlay.
 */
public class DaylightBurrowGoal extends Goal {

    private static final int GRACE = 60;      // ticks of exposure before burrowing is considered
    private static final int RECHECK = 60;    // ticks between shade searches while exposed
    private static final int SEARCH = 16;     // horizontal half-width of the shade search
    private static final int VERTICAL = 4;
    private static final int MAX_PATHS = 8;   // nearest shade candidates that are path-checked
    private static final int DEPTH = 4;       // shaft depth; the seal sits just above the head
    private static final int MAX_TICKS = 1200;

    private final EvolvedZombie mob;
    private final List<BlockPos> digs = new ArrayList<>();
    /**
     * -1 means not currently exposed.
     */
    private int exposedSince = -1;
    private int nextShadeCheck;
    private BlockPos column;        // shaft column (its surface-level cell)
    private BlockPos sealPos;       // set while burrowing; null when digging out
    private BlockState sealState;
    private BlockPos sealedAt;      // the seal of the burrow this zombie sleeps in
    private BlockPos current;
    private int progress, needed, lastStage = -1, ticks;

    public DaylightBurrowGoal(EvolvedZombie mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.JUMP, Goal.Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        Level level = mob.level();
        if (!level.getGameRules().getBoolean(GameRules.RULE_MOBGRIEFING)) return false;
        if (sealedAt != null) {
            // Night: dig back out of the burrow it sealed itself into.
            if (level.isDay()) return false;
            BlockPos p = mob.blockPosition();
            // Counts as inside only in the sealed column and below the seal.
            boolean inside = p.getX() == sealedAt.getX() && p.getZ() == sealedAt.getZ() && p.getY() < sealedAt.getY();
            BlockPos seal = sealedAt;
            // Cleared before the check, so there is one dig-out attempt. A zombie moved off the
            // column never reopens this burrow.
            sealedAt = null;
            return inside && planExit(seal);
        }
        BlockPos p = mob.blockPosition();
        if (!level.isDay() || mob.hasPendingReport()
                || DaylightShelter.acceptable(level.canSeeSky(p), level.getMaxLocalRawBrightness(p), Config.dayShelterMaxLight)) {
            // Night, a pending report or acceptable shelter resets the exposure clock.
            exposedSince = -1;
            return false;
        }
        if (exposedSince < 0) exposedSince = mob.tickCount;
        // Exposure keeps counting in water or mid-air. Only burrowing waits for solid footing.
        if (mob.isInWater() || !mob.onGround()) return false;
        // DenSeekGoal gets the first go at walking into shade.
        if (mob.tickCount - exposedSince < GRACE || mob.tickCount < nextShadeCheck) return false;
        // Throttles the shade search, which covers 33 × 33 × 9 = 9801 cells and up to 8 path
        // builds.
        nextShadeCheck = mob.tickCount + RECHECK;
        return !reachableShade() && planBurrow();
    }

    @Override
    public boolean canContinueToUse() {
        if (ticks >= MAX_TICKS || column == null) return false;
        if (!mob.level().getGameRules().getBoolean(GameRules.RULE_MOBGRIEFING)) return false;
        // Burrowing stops at nightfall; digging out stops if day breaks again.
        if (mob.level().isDay() != (sealPos != null)) return false;
        BlockPos p = mob.blockPosition();
        // Knocked out of the shaft: give up.
        if (p.getX() != column.getX() || p.getZ() != column.getZ()) return false;
        // The goal also ends the tick trySeal clears sealPos by day, once the zombie is sealed in.
        return !digs.isEmpty() || current != null || sealPos != null;
    }

    @Override
    public void start() {
        ticks = 0;
        current = null;
        mob.getNavigation().stop();
    }

    @Override
    public void stop() {
        if (current != null) mob.level().destroyBlockProgress(mob.getId(), current, -1);
        current = null;
        digs.clear();
        column = null;
        sealPos = null;
        lastStage = -1;
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void tick() {
        ticks++;
        Level level = mob.level();
        // Keep centred over the shaft so the body drops through the one-wide hole.
        double cx = column.getX() + 0.5, cz = column.getZ() + 0.5;
        // Nudges 0.3 of the offset per tick and keeps the vertical speed, so falling continues.
        mob.setDeltaMovement((cx - mob.getX()) * 0.3, mob.getDeltaMovement().y, (cz - mob.getZ()) * 0.3);
        if (current == null) {
            while (!digs.isEmpty() && !diggable(level, digs.get(0))) digs.remove(0);
            if (digs.isEmpty()) {
                if (sealPos != null) trySeal(level);
                return;
            }
            current = digs.remove(0);
            // The 0.1 floor keeps zero-hardness blocks from finishing instantly.
            float hardness = Math.max(0.1F, level.getBlockState(current).getDestroySpeed(level, current));
            // Same pace as DigToTargetGoal: 15 ticks base + 35 per hardness point, faster with the dig gene.
            needed = Math.max(10, (int) ((15 + hardness * 35) * (1.2 - 0.4 * mob.getGenome().dig())));
            progress = 0;
            lastStage = -1;
        }
        mob.getLookControl().setLookAt(current.getX() + 0.5, current.getY() + 0.5, current.getZ() + 0.5);
        if (++progress % 6 == 0) mob.swing(InteractionHand.MAIN_HAND);
        // Crack stage runs 0 to 9 while digging.
        int stage = (int) (progress / (float) needed * 10.0F);
        if (stage != lastStage) {
            level.destroyBlockProgress(mob.getId(), current, stage);
            lastStage = stage;
        }
        if (progress >= needed) {
            // The seal cell's spoil is kept to pack back in; the rest drops as usual.
            level.destroyBlock(current, !current.equals(sealPos), mob);
            level.destroyBlockProgress(mob.getId(), current, -1);
            current = null;
        }
    }

    /** Packs the spoil back in over its head once it has dropped to the bottom. */
    private void trySeal(Level level) {
        // Waits until the zombie stands at the shaft bottom. Until then sealPos stays set and the
        // seal is retried each tick.
        if (!mob.onGround() || mob.blockPosition().getY() > column.getY() - DEPTH) return;
        // If the cell is filled or the body overlaps it, sealPos is still cleared. The burrow then
        // stays open and sealedAt is not set.
        if (level.getBlockState(sealPos).isAir() && !mob.getBoundingBox().intersects(new AABB(sealPos))) {
            // Flag 3 updates neighbours and sends the change to clients.
            level.setBlock(sealPos, sealState, 3);
            sealedAt = sealPos;
        }
        sealPos = null;
    }

    /** True when some covered floor dark enough to shelter in can be walked to. */
    private boolean reachableShade() {
        Level level = mob.level();
        BlockPos origin = mob.blockPosition();
        List<BlockPos> found = new ArrayList<>();
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        for (int dy = -VERTICAL; dy <= VERTICAL; dy++) {
            for (int dx = -SEARCH; dx <= SEARCH; dx++) {
                for (int dz = -SEARCH; dz <= SEARCH; dz++) {
                    m.set(origin.getX() + dx, origin.getY() + dy, origin.getZ() + dz);
                    // The same floor-and-headroom test as a standable cell: a sturdy top face with
                    // two empty cells above.
                    if (!level.getBlockState(m).isFaceSturdy(level, m, Direction.UP)) continue;
                    BlockPos feet = m.above();
                    if (!level.getBlockState(feet).getCollisionShape(level, feet).isEmpty()
                            || !level.getBlockState(feet.above()).getCollisionShape(level, feet.above()).isEmpty()) continue;
                    if (DaylightShelter.acceptable(level.canSeeSky(feet), level.getMaxLocalRawBrightness(feet),
                            Config.dayShelterMaxLight)) found.add(feet);
                }
            }
        }
        // Nearest first, so only the closest MAX_PATHS candidates get the costly path check.
        found.sort((a, b) -> Double.compare(a.distSqr(origin), b.distSqr(origin)));
        for (int i = 0; i < Math.min(MAX_PATHS, found.size()); i++) {
            Path path = mob.getNavigation().createPath(found.get(i), 0);
            if (path != null && path.canReach()) return true;
        }
        return false;
    }

    /** A DEPTH-deep shaft under the feet, with solid ground below its bottom and no fluid beside it. */
    private boolean planBurrow() {
        Level level = mob.level();
        BlockPos top = mob.blockPosition();
        digs.clear();
        for (int d = 1; d <= DEPTH; d++) {
            BlockPos c = top.below(d);
            // One undiggable cell, or fluid beside any cell, abandons the whole shaft.
            if (!diggable(level, c) || nearFluid(level, c)) { digs.clear(); return false; }
            digs.add(c);
        }
        BlockPos floor = top.below(DEPTH + 1);
        // A solid floor under the shaft lets the body land at the intended depth.
        if (level.getBlockState(floor).getCollisionShape(level, floor).isEmpty()) { digs.clear(); return false; }
        column = top;
        // The body (under two blocks tall) ends just below this cell, which is packed shut again.
        sealPos = top.below(DEPTH - 2);
        // Captured before digging, since the seal cell is destroyed without drops and rebuilt from
        // this state.
        sealState = level.getBlockState(sealPos);
        return true;
    }

    /** Breaks the seal and carves a one-wide stair toward the surface on the first side that allows it;
     *  walking up it is left to the ordinary navigation. */
    private boolean planExit(BlockPos seal) {
        Level level = mob.level();
        BlockPos feet = mob.blockPosition();
        // seal y + 2 is the surface level the shaft started from. Stair cells at or above it are
        // left alone.
        BlockPos top = new BlockPos(feet.getX(), seal.getY() + DEPTH - 2, feet.getZ());
        for (Direction side : Direction.Plane.HORIZONTAL) {
            List<BlockPos> plan = new ArrayList<>();
            // The seal is always dug first.
            plan.add(seal);
            boolean ok = true;
            for (int k = 1; k < DEPTH && ok; k++) {
                // Step k is k blocks out and k up. From feet at 66 the steps reach 67 to 69.
                BlockPos step = feet.relative(side, k).above(k);
                // Three high, so the body can jump up onto each step.
                for (BlockPos c : new BlockPos[]{step, step.above(), step.above(2)}) {
                    if (c.getY() >= top.getY()) continue;
                    boolean open = level.getBlockState(c).getCollisionShape(level, c).isEmpty();
                    if (!open && !(diggable(level, c) && !nearFluid(level, c))) ok = false;
                    else if (!open) plan.add(c);
                }
            }
            if (!ok) continue;
            digs.clear();
            digs.addAll(plan);
            column = feet;
            sealPos = null;
            return true;
        }
        // No way to carve a stair: at least open the seal.
        digs.clear();
        digs.add(seal);
        column = feet;
        sealPos = null;
        // Fails when the seal cannot be dug; sealedAt is already cleared by then.
        return diggable(level, seal);
    }

    private static boolean diggable(Level level, BlockPos pos) {
        BlockState s = level.getBlockState(pos);
        if (s.isAir() || !s.getFluidState().isEmpty()) return false;
        if (s.getCollisionShape(level, pos).isEmpty()) return false;
        float hardness = s.getDestroySpeed(level, pos);
        // A negative hardness marks an unbreakable block and is refused.
        return hardness >= 0.0F && hardness <= Config.maxDigHardness;
    }

    private static boolean nearFluid(Level level, BlockPos pos) {
        // All six sides count, so fluid above or below also blocks digging.
        for (Direction d : Direction.values()) {
            if (!level.getFluidState(pos.relative(d)).isEmpty()) return true;
        }
        return false;
    }
}
