// Stand-in for net.minecraft.world.level.block.DoorBlock: a two-high door; closed it is a solid cube, open it has no collision.
package net.minecraft.world.level.block;

import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class DoorBlock extends Block {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final BooleanProperty OPEN = BlockStateProperties.OPEN;
    public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.DOUBLE_BLOCK_HALF;

    public DoorBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(HALF, DoubleBlockHalf.LOWER));
    }

    /**
     * The stub gives only three properties, while the game's DoorBlock also has HINGE and POWERED.
     */
    @Override protected void createBlockStateDefinition(List<Property<?>> properties) { properties.addAll(List.of(FACING, OPEN, HALF)); }

    @Override protected VoxelShape getCollisionShape(BlockState state, @Nullable BlockGetter level, @Nullable BlockPos pos) {
        // In this stub an open door has no collision and a closed one is a full cube, whereas the
        // game's door is a thin slab in both states.
        return state.getValue(OPEN) ? Shapes.empty() : Shapes.block();
    }
    @Override protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        boolean lower = state.getValue(HALF) == DoubleBlockHalf.LOWER;
        BlockState other = level.getBlockState(lower ? pos.above() : pos.below());
        if (!other.is(this) || other.getValue(HALF) == state.getValue(HALF)) return false;
        return !lower || level.getBlockState(pos.below()).isFaceSturdy(level, pos.below(), Direction.UP);
    }
    @Override protected boolean dropsItem(BlockState state) { return state.getValue(HALF) == DoubleBlockHalf.LOWER; }
}
