package org.caldavia.caldavia.entity.ai;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.caldavia.caldavia.Config;
import org.caldavia.caldavia.entity.EvolvedZombie;

/**
 * Fire fear: a zombie that comes within a few blocks of fire or lava flinches back away from it,
 * so a fire moat holds the horde off. Routing around fire is left to the pathfinding malus; this
 * is the flinch. Only fire and lava blocks count: a torch is not fire, and a zombie that is itself
 * burning (in daylight, say) has nothing to back away from.
 */
public class AvoidFireGoal extends Goal {

    private static final int RANGE = 3;      // horizontal reach of the hazard scan
    private static final int FLEE = 5;       // how far back it tries to go
    private static final int MAX_TICKS = 60; // a flinch is short; the chase resumes after it
    /**
     * Hazard scans run every 5 ticks while active. Each scan reads 7 × 7 × 3 = 147 blocks.
     */
    private static final int RESCAN = 5;
    /** Candidate retreat bearings, in degrees off straight away from the hazard. */
    private static final int[] BEARINGS = {0, 45, -45, 90, -90};

    private final EvolvedZombie mob;
    private final double speed;
    private BlockPos hazard;
    private int ticks;

    public AvoidFireGoal(EvolvedZombie mob, double speed) {
        this.mob = mob;
        this.speed = speed;
        setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (!Config.fearFire) return false;
        // The scan runs on every canUse call. The result is kept so start() has something to
        // retreat from.
        hazard = nearestHazard(mob.blockPosition());
        return hazard != null;
    }

    @Override
    public boolean canContinueToUse() {
        // Keeps backing off while a hazard is still close or the retreat path is still running.
        return Config.fearFire && ticks < MAX_TICKS && (hazard != null || !mob.getNavigation().isDone());
    }

    @Override
    public void start() {
        ticks = 0;
        mob.setFlinching(true);
        retreat();
    }

    @Override
    public void stop() {
        mob.setFlinching(false);
        mob.getNavigation().stop();
        // Cleared so the next canUse starts from a fresh scan.
        hazard = null;
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void tick() {
        ticks++;
        // Rescans on ticks 5, 10, 15 and so on. Between rescans the hazard from the last scan
        // stands.
        if (ticks % RESCAN != 0) return;
        hazard = nearestHazard(mob.blockPosition());
        // Still too close once the last retreat ended: back off again.
        if (hazard != null && mob.getNavigation().isDone()) retreat();
    }

    private void retreat() {
        if (hazard == null) return;
        Vec3 from = Vec3.atCenterOf(hazard);
        Vec3 away = new Vec3(mob.getX() - from.x, 0, mob.getZ() - from.z);
        // Standing right on the hazard gives no direction; any side will do.
        if (away.lengthSqr() < 1.0E-4) away = new Vec3(mob.getRandom().nextDouble() - 0.5, 0, mob.getRandom().nextDouble() - 0.5);
        away = away.normalize();
        BlockPos base = mob.blockPosition();
        // Only two rings are tried: 5 blocks, then 2. The next value, -1, ends the loop.
        for (int dist = FLEE; dist >= 2; dist -= 3) {
            for (int deg : BEARINGS) {
                double rad = Math.toRadians(deg);
                // Rotates the away vector by deg in the XZ plane. For example, away (1, 0) at 90
                // degrees gives (0, 1).
                double dx = away.x * Math.cos(rad) - away.z * Math.sin(rad);
                double dz = away.x * Math.sin(rad) + away.z * Math.cos(rad);
                for (int dy : new int[]{0, 1, -1}) {
                    BlockPos p = BlockPos.containing(mob.getX() + dx * dist, base.getY() + dy, mob.getZ() + dz * dist);
                    // A landing cell is rejected if any fire lies within RANGE of it. If every
                    // candidate fails, no move is issued and the goal idles until the hazard is
                    // gone or MAX_TICKS runs out.
                    if (!standable(mob.level(), p) || nearestHazard(p) != null) continue;
                    mob.getNavigation().moveTo(p.getX() + 0.5, p.getY(), p.getZ() + 0.5, speed);
                    // Looks back over its shoulder at the fire while backing away.
                    mob.getLookControl().setLookAt(from.x, from.y, from.z);
                    return;
                }
            }
        }
    }

    /** The closest fire or lava block within RANGE horizontally and one block up or down, or null. */
    private BlockPos nearestHazard(BlockPos origin) {
        Level level = mob.level();
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        for (int dy = -1; dy <= 1; dy++) {
            for (int dx = -RANGE; dx <= RANGE; dx++) {
                for (int dz = -RANGE; dz <= RANGE; dz++) {
                    m.set(origin.getX() + dx, origin.getY() + dy, origin.getZ() + dz);
                    if (!isHazard(level.getBlockState(m))) continue;
                    // Ties keep the first block found, because the comparison is strict.
                    double d = m.distSqr(origin);
                    // The mutable cursor keeps changing, so the stored position must be a copy.
                    if (d < bestDist) { bestDist = d; best = m.immutable(); }
                }
            }
        }
        return best;
    }

    /** Burning blocks and lava; light sources such as torches are not. */
    static boolean isHazard(BlockState s) {
        return s.is(Blocks.FIRE) || s.is(Blocks.SOUL_FIRE) || s.is(Blocks.CAMPFIRE)
                || s.is(Blocks.SOUL_CAMPFIRE) || s.is(Blocks.LAVA);
    }

    private static boolean standable(Level level, BlockPos p) {
        return level.getBlockState(p.below()).isFaceSturdy(level, p.below(), Direction.UP)
                && level.getBlockState(p).getCollisionShape(level, p).isEmpty()
                && level.getBlockState(p.above()).getCollisionShape(level, p.above()).isEmpty();
    }
}
