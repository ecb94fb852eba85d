/*
 * At night, with mob griefing on, the mob looks in a 15 by 9 by 15 box for the nearest block that
 * emits light level 9 or more and holds no fluid. It walks or leaps to that block and breaks it
 * once claw progress reaches 30. canUse keeps a remembered fixture while it still emits and is
 * within 16 blocks; otherwise it rescans at most once every 30 ticks. tick first closes the
 * distance, by a checked lunge or by pathing, then adds progress from LightAssault, shows crack
 * stages and destroys the block. stop clears the crack overlay and the hunt marker but keeps
 * progress, so a later start on the same block resumes.
 */
package org.caldavia.caldavia.entity.ai;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.caldavia.caldavia.Config;
import org.caldavia.caldavia.entity.EvolvedZombie;

/**
 * Seek-and-destroy for light sources at night: the mob scans a small area for
 * any bright, fluid-free emitting block, paths or leaps to it and claws it
 * apart. Requires mob griefing.
 */
public class SeekAndDestroyLightGoal extends Goal {
    /**
     * Half-extents of the scan around the mob's block, so each scan checks 15 * 15 * 9 = 2025
     * positions.
     */
    private static final int SCAN_RADIUS = 7;
    private static final int SCAN_HEIGHT = 4;
    /**
     * Minimum ticks between full scans while no fixture is remembered.
     */
    private static final int RESCAN = 30;

    /**
     * Threshold shared by scanning and by the keep and continue checks, so a block emitting 8 is
     * ignored everywhere.
     */
    private static final int MIN_EMISSION = 9;
    private static final int TARGET_LIT = 7;       // block light at which the target counts as lit
    /**
     * Compared squared (6.25) against the distance from the mob's bounding box, not its feet, to
     * the block's center.
     */
    private static final double REACH = 2.5;
    /**
     * Progress at which the block breaks; it also scales the crack stages, so progress 15 shows
     * stage 5.
     */
    private static final int CLAW_TICKS = 30;
    private static final int LUNGE_COOLDOWN = 100; // ticks between light leaps (~5s)
    /**
     * Horizontal speed of a lunge, applied along the unit vector toward the fixture.
     */
    private static final double LUNGE_HORIZONTAL_SPEED = 0.82;

    private final EvolvedZombie mob;
    private final double speed;

    /**
     * Current fixture, or null when there is none. It is dropped once it stops emitting, is more
     * than 16 blocks away at a canUse check, or is destroyed.
     */
    private BlockPos lightPos;
    private int nextScanTick;

    private int progress;
    private int lastStage = -1;
    /**
     * Records which block progress belongs to; start and tick reset progress whenever lightPos
     * differs from it.
     */
    private BlockPos clawPos;
    /**
     * Compared against mob.tickCount; a successful lunge sets it 100 ticks ahead.
     */
    private int nextLungeTick;
    /**
     * Set by a successful lunge, it damps motion on arrival and changes the clawProgress step; it
     * is cleared on stop or when the block breaks.
     */
    private boolean lungedAtFixture;

    public SeekAndDestroyLightGoal(EvolvedZombie mob, double speed) {
        this.mob = mob;
        this.speed = speed;
        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (!Config.lightHunting || mob.level().isDay()) {
            return false;
        }
        if (!huntAllowedWithTarget()) {
            return false;
        }
        // Every earlier check must pass before the fixture logic runs, so daytime or a disallowed
        // target blocks even a remembered fixture.
        if (!mob.level().getGameRules().getBoolean(GameRules.RULE_MOBGRIEFING)) {
            return false;
        }
        // Keep the known fixture while it still emits and is within 16 blocks.
        if (lightPos != null) {
            // 256 is 16 squared, measured to the block's center; a fixture that fails this test is
            // forgotten rather than kept for later.
            if (emitsLight(mob.level(), lightPos)
                    && lightPos.distToCenterSqr(mob.getX(), mob.getY(), mob.getZ()) <= 256.0D) {
                return true;
            }
            lightPos = null;
        }
        // Scans are throttled by nextScanTick even after a remembered fixture has just been
        // dropped.
        if (mob.tickCount < nextScanTick) {
            return false;
        }
        // The timer is set before the scan, so a scan that finds nothing also waits 30 ticks.
        nextScanTick = mob.tickCount + RESCAN;
        lightPos = findNearestLight();
        return lightPos != null;
    }

    @Override
    public boolean canContinueToUse() {
        // Keep hunting until the light is gone.
        return lightPos != null && huntAllowedWithTarget()
                && !mob.level().isDay() && emitsLight(mob.level(), lightPos);
    }

    private boolean huntAllowedWithTarget() {
        LivingEntity target = mob.getTarget();
        // With no target, hunting is always allowed.
        if (target == null) {
            return true;
        }
        // Within 2 blocks of its target (4 is 2 squared) the mob never hunts. Farther away it
        // hunts only when light fear is enabled and the target stands in block light of 7 or more.
        if (mob.distanceToSqr(target) <= 4.0D) {
            return false;
        }
        return Config.lightFearEnabled
                && mob.level().getBrightness(LightLayer.BLOCK, target.blockPosition()) >= TARGET_LIT;
    }

    @Override
    public void start() {
        // Changing fixtures must not inherit another fixture's claw progress.
        if (!lightPos.equals(clawPos)) {
            progress = 0;
            lastStage = -1;
            clawPos = null;
        }
        // The hunt position is cleared again in stop.
        mob.setLightHuntPos(lightPos);
        mob.getNavigation().moveTo(lightPos.getX() + 0.5, lightPos.getY(), lightPos.getZ() + 0.5, speed);
    }

    @Override
    public void stop() {
        if (lightPos != null) {
            // Stage -1 removes this entity's crack overlay from the block.
            mob.level().destroyBlockProgress(mob.getId(), lightPos, -1);
        }
        mob.setLightHuntPos(null);
        mob.getNavigation().stop();
        // progress and clawPos are left as they are, so a later start on the same block keeps its
        // earlier claw progress.
        lungedAtFixture = false;
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void tick() {
        if (lightPos == null) {
            return;
        }
        mob.getLookControl().setLookAt(lightPos.getX() + 0.5, lightPos.getY() + 0.5, lightPos.getZ() + 0.5);

        // Out of reach: leap at the fixture when possible, otherwise path to it.
        final boolean inReach = mob.getBoundingBox().distanceToSqr(Vec3.atCenterOf(lightPos)) <= REACH * REACH;
        if (!inReach) {
            // While a lunge is in flight, tick neither paths nor starts another lunge.
            if (mob.isLunging()) {
                return;
            }
            if (tryLungeAtLight()) {
                return;
            }
            // The path is reissued only once navigation has finished, not on every tick.
            if (mob.getNavigation().isDone()) {
                mob.getNavigation().moveTo(lightPos.getX() + 0.5, lightPos.getY(), lightPos.getZ() + 0.5, speed);
            }
            return;
        }
        if (!mob.getNavigation().isDone()) {
            mob.getNavigation().stop();
        }
        // After a lunge, horizontal velocity is cut to 18% each tick and any upward velocity is
        // removed. For example 0.82 becomes 0.148 and then 0.027, so the mob settles at the
        // fixture.
        if (lungedAtFixture) {
            Vec3 motion = mob.getDeltaMovement();
            mob.setDeltaMovement(motion.x * 0.18D, Math.min(0.0D, motion.y), motion.z * 0.18D);
        }

        // Same reset rule as in start, applied on the first tick in reach.
        if (!lightPos.equals(clawPos)) {
            clawPos = lightPos;
            progress = 0;
            lastStage = -1;
        }

        // The per-tick step comes from LightAssault and depends on whether the mob lunged here.
        progress += LightAssault.clawProgress(lungedAtFixture);
        // The mob swings only when the running total is exactly a multiple of 6; with a step of 1
        // that is every sixth tick.
        if (progress % 6 == 0) {
            mob.swing(InteractionHand.MAIN_HAND);
        }

        // Stage is progress * 10 / 30, truncated: progress 7 gives 2.33, so stage 2, and progress
        // 30 gives 10. A stage is sent only when it changes.
        int stage = (int) ((progress / (float) CLAW_TICKS) * 10);
        if (stage != lastStage) {
            mob.level().destroyBlockProgress(mob.getId(), lightPos, stage);
            lastStage = stage;
        }

        if (progress >= CLAW_TICKS) {
            Level level = mob.level();
            // Passing true drops the block's items. Setting lightPos to null then makes
            // canContinueToUse fail, which ends the goal.
            level.destroyBlock(lightPos, true, mob); // drops the item, breaks the light
            level.destroyBlockProgress(mob.getId(), lightPos, -1);
            lightPos = null;
            clawPos = null;
            progress = 0;
            lastStage = -1;
            lungedAtFixture = false;
        }
    }

    /**
     * Returns true only when a lunge was actually launched; on false, tick falls back to pathing.
     */
    private boolean tryLungeAtLight() {
        Vec3 target = Vec3.atCenterOf(lightPos);
        double dx = target.x - mob.getX();
        double dz = target.z - mob.getZ();
        double horizontalSqr = dx * dx + dz * dz;
        // The height difference is taken from the mob's mid-height, not its feet.
        double dy = target.y - mob.getY(0.5D);
        if (!LightAssault.canLunge(mob.getGenome().leap(), mob.onGround(), mob.isSpiderActive(),
                mob.tickCount >= nextLungeTick, horizontalSqr, dy)) {
            return false;
        }

        // The ray runs from the eyes to the block center using outline shapes and ignoring fluids.
        // The first block hit must be the fixture itself, so any block in between cancels the
        // lunge.
        BlockHitResult hit = mob.level().clip(new ClipContext(mob.getEyePosition(), target,
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, mob));
        if (hit.getType() != HitResult.Type.BLOCK || !hit.getBlockPos().equals(lightPos)) {
            return false;
        }

        double horizontal = Math.sqrt(horizontalSqr);
        // Vertical speed is 0.46 + 0.11 * dy, clamped to [0.42, 0.74]. For example dy 2 gives
        // 0.68, dy 3 gives 0.79 clamped to 0.74, and dy -1 gives 0.35 raised to 0.42.
        double verticalSpeed = Math.max(0.42D, Math.min(0.74D, 0.46D + dy * 0.11D));
        mob.getNavigation().stop();
        mob.setDeltaMovement(dx / horizontal * LUNGE_HORIZONTAL_SPEED, verticalSpeed, dz / horizontal * LUNGE_HORIZONTAL_SPEED);
        // Flags the velocity change so it is applied and synced.
        mob.hasImpulse = true;
        // While mob.isLunging() holds, tick leaves movement to the lunge.
        mob.startLunge(22);
        nextLungeTick = mob.tickCount + LUNGE_COOLDOWN;
        lungedAtFixture = true;
        return true;
    }

    /** Nearest emitting light within the scan box, or null. */
    private BlockPos findNearestLight() {
        // The scan walks dx, then dz, then dy from the lowest corner, keeping the first block at
        // the smallest squared block distance, so ties go to the earlier position.
        Level level = mob.level();
        BlockPos origin = mob.blockPosition();
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int dx = -SCAN_RADIUS; dx <= SCAN_RADIUS; dx++) {
            for (int dz = -SCAN_RADIUS; dz <= SCAN_RADIUS; dz++) {
                for (int dy = -SCAN_HEIGHT; dy <= SCAN_HEIGHT; dy++) {
                    cursor.set(origin.getX() + dx, origin.getY() + dy, origin.getZ() + dz);
                    if (emitsLight(level, cursor)) {
                        double d = origin.distSqr(cursor);
                        if (d < bestDist) {
                            bestDist = d;
                            // A copy is needed because the cursor is reused for every position.
                            best = cursor.immutable();
                        }
                    }
                }
            }
        }
        return best;
    }

    /** A fluid-free block emitting at least MIN_EMISSION light. */
    private static boolean emitsLight(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // The empty-fluid test also rules out lava and waterlogged emitters.
        return state.getLightEmission(level, pos) >= MIN_EMISSION && state.getFluidState().isEmpty();
    }
}
