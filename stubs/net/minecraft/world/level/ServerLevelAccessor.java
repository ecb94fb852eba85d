// Stand-in for net.minecraft.world.level.ServerLevelAccessor: what spawn code needs from a server level.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

public interface ServerLevelAccessor extends LevelReader {
    ServerLevel getLevel();
    Difficulty getDifficulty();
    DifficultyInstance getCurrentDifficultyAt(BlockPos pos);
    RandomSource getRandom();
    boolean noCollision(Entity entity);
    boolean noCollision(AABB box);
    boolean addFreshEntity(Entity entity);
    long getGameTime();
    long getDayTime();
}
