// Stand-in for net.minecraft.world.level.block.FenceBlock: a post 1.5 blocks high that joins neighbouring fences and solid faces.
package net.minecraft.world.level.block;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class FenceBlock extends Block {
    private final double half, height;

    public FenceBlock(Properties properties) { this(properties, 2, 24); }
    protected FenceBlock(Properties properties, double postHalfWidth, double height) {
        super(properties);
        this.half = postHalfWidth;
        this.height = height;
    }

    @Override protected VoxelShape getShape(BlockState state, @Nullable BlockGetter level, @Nullable BlockPos pos) {
        double lo = 8 - half, hi = 8 + half, h = Math.min(height, 16);
        VoxelShape shape = box(lo, 0, lo, hi, h, hi);
        // The arms are read from the level on each call, while the game's fence stores its
        // connections as north, east, south and west state properties.
        return level == null ? shape : Shapes.or(shape, arms(level, pos, h));
    }
    @Override protected VoxelShape getCollisionShape(BlockState state, @Nullable BlockGetter level, @Nullable BlockPos pos) {
        double lo = 8 - half, hi = 8 + half;
        VoxelShape shape = box(lo, 0, lo, hi, height, hi);
        return level == null ? shape : Shapes.or(shape, arms(level, pos, height));
    }

    private VoxelShape arms(BlockGetter level, BlockPos pos, double h) {
        double lo = 8 - half, hi = 8 + half;
        VoxelShape s = Shapes.empty();
        for (Direction d : Direction.Plane.HORIZONTAL) {
            if (!connectsTo(level, pos.relative(d), d.getOpposite())) continue;
            VoxelShape arm = switch (d) {
                case NORTH -> box(lo, 0, 0, hi, h, lo);
                case SOUTH -> box(lo, 0, hi, hi, h, 16);
                case WEST -> box(0, 0, lo, lo, h, hi);
                default -> box(hi, 0, lo, 16, h, hi);
            };
            s = Shapes.or(s, arm);
        }
        return s;
    }

    private static boolean connectsTo(BlockGetter level, BlockPos pos, Direction face) {
        BlockState n = level.getBlockState(pos);
        // Any FenceBlock joins here, IronBarsBlock panes included, while the game's fences join
        // only fences of the same kind and fence gates, not panes.
        if (n.getBlock() instanceof FenceBlock) return true;
        return n.isFaceSturdy(level, pos, face);
    }
}
