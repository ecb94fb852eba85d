package org.caldavia.caldavia.entity.ai;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.caldavia.caldavia.entity.EvolvedZombie;

/**
 * Lets an EvolvedZombie with a high dig gene break through short walls
 * toward its target. Triggers only when:
 *   <ul>
 *     <li>dig gene ≥ 0.3</li>
 *     <li>has a living target and mob griefing is on</li>
 *     <li>target is at most 1.5 blocks above the zombie (so we still face
 *         ground-level barriers, not flying targets)</li>
 *     <li>{@link EvolvedZombie#canWalkToTarget()} says no</li>
 *   </ul>
 *
 * <p>Multi-tick: pick the wall block ahead of the zombie, walk up to it,
 * swing at it for a number of ticks scaled by its hardness, then break it.</p>
 */
public class DigToTargetGoal extends Goal {

    /** How far from its box the zombie claws a block: about the block in front of it. */
    private static final double REACH = 1.5;
    private final EvolvedZombie mob;
    private BlockPos breakPos;
    private int progress;
    private int needed;
    /** Last crack stage actually broadcast — only re-send when it changes (it costs a packet). */
    private int lastStage = -1;

    public DigToTargetGoal(EvolvedZombie mob) {
        this.mob = mob;
        // Takes only MOVE, so looking and jumping stay with other goals while digging.
        this.setFlags(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        double digGene = mob.getGenome().dig();
        if (digGene < 0.30) return false;

        LivingEntity target = mob.getTarget();
        if (target == null || !target.isAlive()) return false;
        if (!mob.level().getGameRules().getBoolean(net.minecraft.world.level.GameRules.RULE_MOBGRIEFING)) return false;
        // If the target is close and visible, fight rather than dig.
        if (mob.getSensing().hasLineOfSight(target) && mob.distanceToSqr(target) < 4.0) return false;

        // Verticality: don't dig when the target is much above.
        boolean walkable = mob.canWalkToTarget();
        // Targets more than 1.5 blocks above are never dug toward, even when unreachable.
        boolean tooHigh = target.getY() > mob.getY() + 1.5;
        if (walkable && !tooHigh) {
            // Reachable already → let pathfinding handle it.
            return false;
        }
        // Reached only if not walkable or too high; a too-high target always ends the check here.
        if (tooHigh) return false;
        // Spider hop has right-of-way when it's active.
        if (mob.isSpiderActive()) return false;

        BlockPos front = findObstacle(target);
        if (front == null) return false;
        this.breakPos = front;
        return true;
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity target = mob.getTarget();
        if (breakPos == null || target == null || !target.isAlive()) return false;
        // Stop if the block is no longer breakable (someone else broke it etc.)
        return isBreakable(mob.level(), breakPos);
    }

    @Override
    public void start() {
        this.progress = 0;
        var level = mob.level();
        // Hardness is floored at 0.1 so zero-hardness blocks still take some time.
        float hardness = Math.max(0.1F, level.getBlockState(breakPos).getDestroySpeed(level, breakPos));
        double dig = mob.getGenome().dig();
        // 15 ticks base + 35 per hardness point, scaled by (1.2 - 0.4*dig).
        this.needed = Math.max(10,
            (int) ((15 + hardness * 35) * (1.2 - 0.4 * dig)));
        this.lastStage = -1;
    }

    @Override
    public void stop() {
        if (breakPos != null) {
            // Stage -1 clears the crack overlay so none stays behind after stopping early.
            mob.level().destroyBlockProgress(mob.getId(), breakPos, -1);
        }
        breakPos = null;
        progress = 0;
        lastStage = -1;
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void tick() {
        if (breakPos == null) return;
        LivingEntity target = mob.getTarget();
        if (target != null) {
            // Look at the target so the player sees the zombie deliberately
            // punching through the wall.
            mob.getLookControl().setLookAt(target, 30.0F, 30.0F);
        }
        // A wall found a few blocks ahead is walked up to first; digging starts within reach.
        if (mob.getBoundingBox().distanceToSqr(Vec3.atCenterOf(breakPos)) > REACH * REACH) {
            if (mob.getNavigation().isDone()) {
                mob.getNavigation().moveTo(breakPos.getX() + 0.5, breakPos.getY(), breakPos.getZ() + 0.5, 1.0);
            }
            return;
        }

        progress++;
        // Animate every 6 ticks; otherwise the arm spaz is constant.
        if (progress % 6 == 0) {
            mob.swing(InteractionHand.MAIN_HAND);
        }

        // Crack overlay: walk the break stages as the bar fills.
        // Broadcast only when the stage changes — it's a packet per send.
        int stage = (int)(progress / (float) needed * 10.0F);
        if (stage != lastStage) {
            mob.level().destroyBlockProgress(mob.getId(), breakPos, stage);
            lastStage = stage;
        }

        if (progress >= needed) {
            var level = mob.level();
            level.destroyBlock(breakPos, true, mob);
            // Also break the block above so the mob fits through.
            BlockPos above = breakPos.above();
            if (isBreakable(level, above)) {
                level.destroyBlock(above, true, mob);
            }
            level.destroyBlockProgress(mob.getId(), breakPos, -1);
            // Clearing breakPos ends the goal through canContinueToUse.
            breakPos = null; // will be re-found next canUse() loop
        }
    }

    /** Returns the most plausible blocker between mob and target, or null. */
    private BlockPos findObstacle(LivingEntity target) {
        // Direction toward target, snapped to the dominant horizontal axis.
        Vec3 dir = new Vec3(target.getX() - mob.getX(), 0, target.getZ() - mob.getZ());
        // A target straight above or below gives no horizontal direction, so there is no obstacle
        // to pick.
        if (dir.lengthSqr() < 0.0001) return null;
        Direction primary = nearestHorizontal(dir);
        Direction secondary = secondaryHorizontal(dir);

        var level = mob.level();
        BlockPos base = mob.blockPosition();
        // Check up to four blocks ahead. First hit wins.
        for (int k = 1; k <= 4; k++) {
            BlockPos foot = base.relative(primary, k);
            BlockPos head = foot.above();
            if (isBreakable(level, foot)) return foot;
            if (isBreakable(level, head)) return head;
            // On the first step, a diagonal approach also checks the block one step along the
            // minor axis.
            if (k == 1 && secondary != null) {
                BlockPos sFoot = base.relative(secondary);
                BlockPos sHead = sFoot.above();
                if (isBreakable(level, sFoot)) return sFoot;
                if (isBreakable(level, sHead)) return sHead;
            }
            // Solid but unbreakable at foot level: give up.
            if (!level.getBlockState(foot).getCollisionShape(level, foot).isEmpty()
                    && !isBreakable(level, foot)) return null;
        }
        return null;
    }

    private static Direction nearestHorizontal(Vec3 dir) {
        if (Math.abs(dir.x) > Math.abs(dir.z)) {
            return dir.x > 0 ? Direction.EAST : Direction.WEST;
        }
        return dir.z > 0 ? Direction.SOUTH : Direction.NORTH;
    }

    private static Direction secondaryHorizontal(Vec3 dir) {
        double ax = Math.abs(dir.x), az = Math.abs(dir.z);
        // Returns null unless both axes carry at least 30% of the combined offset, so there is a
        // minor axis only for clearly diagonal directions.
        if (ax < 0.3 * (ax + az) || az < 0.3 * (ax + az)) return null;
        // Returns the minor axis, the one not chosen by nearestHorizontal.
        if (ax < az) return dir.x > 0 ? Direction.EAST : Direction.WEST;
        return dir.z > 0 ? Direction.SOUTH : Direction.NORTH;
    }

    private static boolean isBreakable(net.minecraft.world.level.Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) return false;
        if (!state.getFluidState().isEmpty()) return false; // don't drain lava etc.
        if (state.getCollisionShape(level, pos).isEmpty()) return false; // grass / flowers etc.
        float hardness = state.getDestroySpeed(level, pos);
        if (hardness < 0.0F) return false; // bedrock / barrier
        // Only blocks no harder than the configured limit can be dug.
        return hardness <= org.caldavia.caldavia.Config.maxDigHardness;
    }
}
