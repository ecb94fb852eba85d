// Stand-in for net.minecraft.world.level.BlockGetter: read access to block states and fluids, plus a block ray trace.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface BlockGetter {
    BlockState getBlockState(BlockPos pos);

    default FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

    /** Walks the cells along the ray; the first cell whose shape (per the context) the ray enters is the hit. */
    default BlockHitResult clip(ClipContext ctx) {
        Vec3 from = ctx.getFrom(), to = ctx.getTo();
        Vec3 d = to.subtract(from);
        int x = Mth.floor(from.x), y = Mth.floor(from.y), z = Mth.floor(from.z);
        int ex = Mth.floor(to.x), ey = Mth.floor(to.y), ez = Mth.floor(to.z);
        int sx = (int) Math.signum(d.x), sy = (int) Math.signum(d.y), sz = (int) Math.signum(d.z);
        double tdx = sx == 0 ? Double.MAX_VALUE : Math.abs(1.0 / d.x), tdy = sy == 0 ? Double.MAX_VALUE : Math.abs(1.0 / d.y),
                tdz = sz == 0 ? Double.MAX_VALUE : Math.abs(1.0 / d.z);
        double tx = sx == 0 ? Double.MAX_VALUE : tdx * (sx > 0 ? 1 - (from.x - x) : from.x - x);
        double ty = sy == 0 ? Double.MAX_VALUE : tdy * (sy > 0 ? 1 - (from.y - y) : from.y - y);
        double tz = sz == 0 ? Double.MAX_VALUE : tdz * (sz > 0 ? 1 - (from.z - z) : from.z - z);
        // Vanilla traversal has no cell cap. This stub gives up after 1024 cells and reports a
        // miss at the ray's end.
        for (int guard = 0; guard < 1024; guard++) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockHitResult hit = clipCell(ctx, pos, from, to);
            // Vanilla clip only tests the cells the ray passes through. Outside OUTLINE mode, this
            // stub also tests the cell below, so a collider taller than one block, such as a
            // fence, can stop the ray.
            if (hit == null && ctx.getBlock() != ClipContext.Block.OUTLINE) hit = clipCell(ctx, pos.below(), from, to); // shapes taller than 1 (fences)
            if (hit != null) return hit;
            if (x == ex && y == ey && z == ez) break;
            if (tx <= ty && tx <= tz) { if (tx > 1) break; x += sx; tx += tdx; }
            else if (ty <= tz) { if (ty > 1) break; y += sy; ty += tdy; }
            else { if (tz > 1) break; z += sz; tz += tdz; }
        }
        return BlockHitResult.miss(to, Direction.getNearest(d.x, d.y, d.z).getOpposite(), BlockPos.containing(to));
    }

    private BlockHitResult clipCell(ClipContext ctx, BlockPos pos, Vec3 from, Vec3 to) {
        BlockState state = getBlockState(pos);
        VoxelShape shape = ctx.getBlockShape(state, this, pos);
        if (shape.isEmpty()) {
            if (!ctx.getFluid().canPick(state.getFluidState())) return null;
            // A picked fluid counts as a full cube here. Vanilla uses the fluid's own
            // height-dependent shape.
            shape = net.minecraft.world.phys.shapes.Shapes.block();
        }
        Vec3 best = null;
        AABB bestBox = null;
        for (AABB local : shape.toAabbs()) {
            AABB box = local.move(pos);
            if (box.contains(from)) return new BlockHitResult(from, Direction.getNearest(from.x - to.x, from.y - to.y, from.z - to.z), pos, true);
            Vec3 p = box.clip(from, to).orElse(null);
            if (p != null && (best == null || from.distanceToSqr(p) < from.distanceToSqr(best))) { best = p; bestBox = box; }
        }
        return best == null ? null : new BlockHitResult(best, face(bestBox, best), pos, false);
    }

    private static Direction face(AABB b, Vec3 p) {
        double[] dist = { p.y - b.minY, b.maxY - p.y, p.z - b.minZ, b.maxZ - p.z, p.x - b.minX, b.maxX - p.x };
        Direction[] dirs = { Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST };
        int best = 0;
        for (int i = 1; i < 6; i++) if (Math.abs(dist[i]) < Math.abs(dist[best])) best = i;
        return dirs[best];
    }
}
