// Stand-in for the host's GoalUtils: block checks shared by the random-position helpers and goals.
package net.minecraft.world.entity.ai.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public final class GoalUtils {
    private GoalUtils() {}

    public static boolean isSolid(Level level, BlockPos pos) { return !level.getBlockState(pos).getCollisionShape(level, pos).isEmpty(); }

    /**
     * Counts lava too; the real check wants water.
     */
    public static boolean isWater(Level level, BlockPos pos) { return !level.getFluidState(pos).isEmpty(); }

    /** A two-high free space (feet at pos) over a solid block or in water. */
    public static boolean isStandable(Level level, BlockPos pos) {
        return !isSolid(level, pos) && !isSolid(level, pos.above()) && (isSolid(level, pos.below()) || isWater(level, pos));
    }
}
