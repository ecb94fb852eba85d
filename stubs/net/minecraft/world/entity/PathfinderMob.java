// Stand-in for net.minecraft.world.entity.PathfinderMob: a mob that walks by paths and rates walk targets.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public abstract class PathfinderMob extends Mob {
    /**
     * Unlike Minecraft, no checkSpawnRules override here, so a negative walk target value never
     * blocks a spawn.
     */
    protected PathfinderMob(EntityType<? extends PathfinderMob> type, Level level) { super(type, level); }

    /** Preference for a walk target (higher is better). */
    public float getWalkTargetValue(BlockPos pos) { return 0.0F; }

}
