/*
 * Makes an evolved zombie whose vault gene is at least 0.5 hop over a one-block obstacle between
 * it and its target. canUse picks a compass direction toward the target, checks the blocks that
 * way and stores the direction in vaultDir. start then reads vaultDir to apply a single
 * forward-and-up impulse and sets a cooldown against the mob's tick count. canContinueToUse is
 * always false, so each activation is one push rather than a sustained behaviour.
 */
package org.caldavia.caldavia.entity.ai;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.caldavia.caldavia.entity.EvolvedZombie;

public class VaultObstacleSkillGoal extends Goal {
    /**
     * Squared range, so the target must be within 12 blocks.
     */
    private static final double MAX_DIST_SQ = 144.0;
    /**
     * Ticks that must pass between vaults, compared against mob.tickCount.
     */
    private static final int COOLDOWN = 25;
    private final EvolvedZombie mob;
    private int cooldownUntil;
    private Direction vaultDir;

    public VaultObstacleSkillGoal(EvolvedZombie mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Goal.Flag.JUMP, Goal.Flag.MOVE));
    }

    public boolean canUse() {
        if (mob.getGenome().vault() < 0.5 || !mob.onGround()) return false;
        if (mob.tickCount < cooldownUntil) return false;
        LivingEntity target = mob.getTarget();
        if (target == null || !target.isAlive() || mob.distanceToSqr(target) > MAX_DIST_SQ) return false;

        vaultDir = facingToward(target);
        return isVaultable(vaultDir);
    }

    public boolean canContinueToUse() {
        return false;
    }

    public void start() {
        if (vaultDir == null) return;
        Vec3 step = Vec3.atLowerCornerOf(vaultDir.getNormal());
        // The push is 0.45 along the chosen horizontal axis and 0.52 upward; for EAST the velocity
        // is (0.45, 0.52, 0).
        mob.setDeltaMovement(step.x * 0.45, 0.52, step.z * 0.45);
        mob.hasImpulse = true;
        mob.startLunge(10);
        mob.playSound(SoundEvents.PLAYER_ATTACK_SWEEP, 0.6F, 1.6F);
        cooldownUntil = mob.tickCount + COOLDOWN;
    }

    private Direction facingToward(LivingEntity target) {
        double dx = target.getX() - mob.getX();
        double dz = target.getZ() - mob.getZ();
        // The axis with the larger offset wins, and a tie goes to the Z axis; for dx = 3, dz = -5
        // the result is NORTH.
        return Math.abs(dx) > Math.abs(dz)
                ? dx > 0 ? Direction.EAST : Direction.WEST
                : dz > 0 ? Direction.SOUTH : Direction.NORTH;
    }

    private boolean isVaultable(Direction dir) {
        if (dir == null) return false;
        Level level = mob.level();
        BlockPos ahead = mob.blockPosition().relative(dir);
        // An obstacle counts as vaultable when the block directly ahead at foot level has a
        // collision shape and the two blocks above it have none.
        boolean wall = isSolid(level, ahead);
        boolean clearOver = !isSolid(level, ahead.above()) && !isSolid(level, ahead.above(2));
        boolean clearLand = !isSolid(level, ahead.above());
        return wall && clearOver && clearLand;
    }

    private static boolean isSolid(Level level, BlockPos pos) {
        return !level.getBlockState(pos).getCollisionShape(level, pos).isEmpty();
    }
}
