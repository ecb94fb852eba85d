// Stand-in for net.minecraft.world.level.block.TorchBlock: a standing torch (no collision, small outline) that needs support below.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class TorchBlock extends Block {
    /**
     * Takes no flame particle, unlike the game's TorchBlock constructor.
     */
    public TorchBlock(Properties properties) { super(properties.shape(box(6, 0, 6, 10, 10, 10))); }

    @Override protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos below = pos.below();
        for (AABB b : level.getBlockState(below).getCollisionShape(level, below).toAabbs())
            if (b.maxY >= 1 - 1e-7 && b.minX <= 0.5 && b.maxX >= 0.5 && b.minZ <= 0.5 && b.maxZ >= 0.5) return true;
        return false;
    }
}
