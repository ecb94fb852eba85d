// Stand-in for the host's DefaultRandomPos: random standable positions around a mob, optionally away from a point.
package net.minecraft.world.entity.ai.util;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class DefaultRandomPos {
    private DefaultRandomPos() {}

    @Nullable
    public static Vec3 getPos(PathfinderMob mob, int xzRange, int yRange) { return find(mob, xzRange, yRange, null, false); }

    /** A position on the side of the mob facing away from awayFrom. */
    @Nullable
    public static Vec3 getPosAway(PathfinderMob mob, int xzRange, int yRange, Vec3 awayFrom) {
        return find(mob, xzRange, yRange, mob.position().subtract(awayFrom), false);
    }

    /** Up to 10 random tries within the ranges; each try is settled onto the ground (within yRange) and must be standable. */
    @Nullable
    static Vec3 find(PathfinderMob mob, int xzRange, int yRange, @Nullable Vec3 direction, boolean landOnly) {
        RandomSource r = mob.getRandom();
        Level level = mob.level();
        BlockPos origin = mob.blockPosition();
        for (int i = 0; i < 10; i++) {
            int dx = r.nextInt(2 * xzRange + 1) - xzRange, dz = r.nextInt(2 * xzRange + 1) - xzRange;
            if (direction != null && dx * direction.x + dz * direction.z < 0) {
                dx = -dx;
                dz = -dz;
            }
            if (dx == 0 && dz == 0) continue;
            BlockPos p = origin.offset(dx, r.nextInt(2 * yRange + 1) - yRange, dz);
            for (int k = 0; k < yRange && GoalUtils.isSolid(level, p); k++) p = p.above();
            for (int k = 0; k < yRange && !GoalUtils.isSolid(level, p.below()) && !GoalUtils.isWater(level, p); k++) p = p.below();
            // The first standable try wins; the real helper keeps the try with the highest walk
            // target value.
            if (GoalUtils.isStandable(level, p) && !(landOnly && GoalUtils.isWater(level, p))) return Vec3.atBottomCenterOf(p);
        }
        return null;
    }
}
