// Stand-in for net.minecraft.world.entity.SpawnPlacementTypes: on the ground, in water, anywhere.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

public final class SpawnPlacementTypes {
    public static final SpawnPlacementType NO_RESTRICTIONS = (level, pos, type) -> true;
    public static final SpawnPlacementType ON_GROUND = (level, pos, type) -> {
        BlockPos below = pos.below();
        BlockState floor = level.getBlockState(below);
        // Here only a sturdy top face and empty, fluid-free space are tested; the game also asks
        // the floor block itself whether spawning is valid.
        return floor.isFaceSturdy(level, below, Direction.UP) && open(level, pos) && open(level, pos.above());
    };

    private SpawnPlacementTypes() {}

    private static boolean hasCollision(LevelReader level, BlockPos pos) {
        return !level.getBlockState(pos).getCollisionShape(level, pos).isEmpty();
    }

    private static boolean open(LevelReader level, BlockPos pos) {
        return !hasCollision(level, pos) && level.getBlockState(pos).getFluidState().isEmpty();
    }
}
