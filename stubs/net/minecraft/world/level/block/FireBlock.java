// Stand-in for net.minecraft.world.level.block.FireBlock: fire (no collision) that goes out without a sturdy block below.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

public class FireBlock extends Block {
    public FireBlock(Properties properties) { super(properties.shape(box(0, 0, 0, 16, 1, 16))); }

    @Override protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        // Unlike Minecraft, flammable neighbours don't keep it.
        return level.getBlockState(pos.below()).isFaceSturdy(level, pos.below(), Direction.UP);
    }
    @Override protected boolean dropsItem(BlockState state) { return false; }
}
