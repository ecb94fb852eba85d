// Stand-in for the host's MoveToBlockGoal: finds the nearest block passing isValidTarget and walks onto it (reached within acceptedDistance()).
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.LevelReader;

public abstract class MoveToBlockGoal extends Goal {
    protected final PathfinderMob mob;
    public final double speedModifier;
    protected int nextStartTick;
    protected int tryTicks;
    private int maxStayTicks;
    protected BlockPos blockPos = BlockPos.ZERO;
    private boolean reachedTarget;
    private final int searchRange, verticalSearchRange;

    public MoveToBlockGoal(PathfinderMob mob, double speedModifier, int searchRange) { this(mob, speedModifier, searchRange, 1); }

    public MoveToBlockGoal(PathfinderMob mob, double speedModifier, int searchRange, int verticalSearchRange) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.searchRange = searchRange;
        this.verticalSearchRange = verticalSearchRange;
        setFlags(EnumSet.of(Flag.MOVE, Flag.JUMP));
    }

    @Override
    public boolean canUse() {
        if (nextStartTick > 0) {
            nextStartTick--;
            return false;
        }
        nextStartTick = reducedTickDelay(200 + mob.getRandom().nextInt(200));
        return findNearestBlock();
    }

    @Override
    public boolean canContinueToUse() { return tryTicks >= -maxStayTicks && tryTicks <= 1200 && isValidTarget(mob.level(), blockPos); }

    @Override
    public void start() {
        moveMobToBlock();
        tryTicks = 0;
        maxStayTicks = mob.getRandom().nextInt(mob.getRandom().nextInt(1200) + 1200) + 1200;
    }

    protected void moveMobToBlock() {
        mob.getNavigation().moveTo(blockPos.getX() + 0.5, blockPos.getY() + 1, blockPos.getZ() + 0.5, speedModifier);
    }

    /** How close (to the centre of the block above the target) counts as arrived. */
    public double acceptedDistance() { return 1.0; }

    protected BlockPos getMoveToTarget() { return blockPos.above(); }

    @Override public boolean requiresUpdateEveryTick() { return true; }

    @Override
    public void tick() {
        BlockPos target = getMoveToTarget();
        double d = acceptedDistance();
        if (target.distToCenterSqr(mob.getX(), mob.getY(), mob.getZ()) >= d * d) {
            reachedTarget = false;
            tryTicks++;
            if (tryTicks % 40 == 0) mob.getNavigation().moveTo(target.getX() + 0.5, target.getY(), target.getZ() + 0.5, speedModifier);
        } else {
            reachedTarget = true;
            tryTicks--;
        }
    }

    protected boolean isReachedTarget() { return reachedTarget; }

    /** Scans layers 0, 1, -1, 2, -2... below/above the mob's feet level, nearest rings first. */
    protected boolean findNearestBlock() {
        BlockPos origin = mob.blockPosition();
        LevelReader level = mob.level();
        for (int k = 0; k <= verticalSearchRange; k = k > 0 ? -k : 1 - k) {
            for (int r = 0; r < searchRange; r++) {
                // Walks each ring from its most negative corner, where Minecraft orders a ring's
                // cells differently, so ties can pick another block.
                for (int dx = -r; dx <= r; dx++) {
                    for (int dz = -r; dz <= r; dz++) {
                        if (Math.abs(dx) != r && Math.abs(dz) != r) continue;
                        BlockPos p = origin.offset(dx, k - 1, dz);
                        // Skips Minecraft's test that the block lies within the mob's home
                        // restriction.
                        if (isValidTarget(level, p)) {
                            blockPos = p;
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    protected abstract boolean isValidTarget(LevelReader level, BlockPos pos);
}
