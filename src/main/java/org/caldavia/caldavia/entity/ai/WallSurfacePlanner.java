/*
 * Plans a climbing route for a mob that can cling to any block face, using an A* search over cells
 * that pair a block position with the face being gripped. plan runs the search, neighbors produces
 * moves along floors, walls and ceilings and around corners, and buildWaypoints turns the winning
 * chain of cells into a thinned list of block centres. All state is local to a single plan call.
 */
package org.caldavia.caldavia.entity.ai;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class WallSurfacePlanner {
    private WallSurfacePlanner() {
    }

    /**
     * stick points from the cell toward the face it holds onto; DOWN means standing on a floor.
     */
    private record SurfaceCell(BlockPos pos, Direction stick) {
    }

    /**
     * Queue entries are ordered by fCost alone, which is the cost so far plus the straight-line
     * distance; gCost keeps the cost at the time the entry was queued, so outdated entries can be
     * recognised.
     */
    private record Entry(SurfaceCell cell, float fCost, float gCost) implements Comparable<Entry> {
        public int compareTo(Entry o) {
            return Float.compare(this.fCost, o.fCost);
        }
    }

    /**
     * Returns an empty list if budget is not positive, if the expansion budget runs out, or if the
     * queue empties with no cell meeting the finish test. The start cell can never be the goal,
     * because the finish test needs at least one expansion and the start cannot be re-queued at a
     * lower cost than 0.
     */
    public static List<Vec3> plan(Level level, BlockPos start, Direction startStick, Vec3 targetPos,
            int budget) {
        if (budget <= 0) return List.of();
        // A null stick is treated as standing on a floor.
        Direction effectiveStick = startStick != null ? startStick : Direction.DOWN;
        SurfaceCell startCell = new SurfaceCell(start, effectiveStick);

        Map<SurfaceCell, SurfaceCell> cameFrom = new HashMap<>();
        Map<SurfaceCell, Float> costSoFar = new HashMap<>();
        PriorityQueue<Entry> open = new PriorityQueue<>();

        cameFrom.put(startCell, null);
        costSoFar.put(startCell, 0.0F);
        open.add(new Entry(startCell, (float) startCell.pos().getCenter().distanceTo(targetPos), 0.0F));

        int expanded = 0;
        while (!open.isEmpty() && expanded < budget) {
            Entry current = open.poll();
            SurfaceCell cur = current.cell();
            float curCost = costSoFar.getOrDefault(cur, Float.MAX_VALUE);
            // Skip stale queue entries superseded by a cheaper route
            if (current.gCost() > curCost + 1.0E-4F) continue;

            // Finish once close to the target with nothing solid halfway between
            Vec3 midpt = cur.pos().getCenter().add(targetPos).scale(0.5);
            boolean blocked = solid(level, new BlockPos((int) Math.floor(midpt.x), (int) Math.floor(midpt.y),
                    (int) Math.floor(midpt.z)));
            // To finish, the cell centre must be under 2.5 blocks from the target.
            if (expanded >= 1 && !blocked && cur.pos().getCenter().distanceTo(targetPos) < 2.5) {
                return buildWaypoints(cur, cameFrom);
            }

            expanded++;
            for (SurfaceCell nb : neighbors(level, cur)) {
                // Floor and ceiling cells cost 1.0 and wall cells cost 1.5, so the search favours
                // horizontal surfaces; for example, three wall steps (4.5) cost more than four
                // floor steps (4.0).
                float stepCost = nb.stick().getAxis() == Direction.Axis.Y ? 1.0F : 1.5F;
                float newCost = curCost + stepCost;
                if (newCost < costSoFar.getOrDefault(nb, Float.MAX_VALUE)) {
                    costSoFar.put(nb, newCost);
                    cameFrom.put(nb, cur);
                    float h = (float) nb.pos().getCenter().distanceTo(targetPos);
                    open.add(new Entry(nb, newCost + h, newCost));
                }
            }
        }
        return List.of();
    }

    private static List<Vec3> buildWaypoints(SurfaceCell goal, Map<SurfaceCell, SurfaceCell> cameFrom) {
        List<SurfaceCell> path = new ArrayList<>();
        // Walks cameFrom back to the start, whose entry maps to null, and that ends the loop.
        for (SurfaceCell s = goal; s != null; s = cameFrom.get(s)) path.add(s);
        Collections.reverse(path);
        List<Vec3> waypoints = new ArrayList<>();
        // Keep every second cell, then make sure the final cell is included
        for (int i = 1; i < path.size(); i += 2) waypoints.add(path.get(i).pos().getCenter());
        // The start cell is never included. For a path [start, a, b] the result is a then b, with
        // b added here; for [start, a, b, c] it is a and c, and c is already present.
        if (!path.isEmpty()) {
            Vec3 last = path.get(path.size() - 1).pos().getCenter();
            if (waypoints.isEmpty() || waypoints.get(waypoints.size() - 1).distanceToSqr(last) > 0.01) {
                waypoints.add(last);
            }
        }
        return waypoints;
    }

    private static List<SurfaceCell> neighbors(Level level, SurfaceCell cur) {
        BlockPos pos = cur.pos();
        Direction stick = cur.stick();
        // Each of the four directions at right angles to stick adds at most two cells.
        List<SurfaceCell> result = new ArrayList<>(8);

        for (Direction dir : Direction.values()) {
            if (dir == stick || dir == stick.getOpposite()) continue;
            BlockPos newPos = pos.relative(dir);

            if (solid(level, newPos)) {
                // Inner corner: stay in place and cling to the blocking face
                result.add(new SurfaceCell(pos, dir));
            } else if (solid(level, newPos.relative(stick))) {
                // Flat step along the same surface
                result.add(new SurfaceCell(newPos, stick));
            } else {
                // Outer corner: wrap around the edge of the current surface
                if (solid(level, pos.relative(stick)) && clear(level, pos.relative(stick).relative(dir))) {
                    result.add(new SurfaceCell(pos.relative(stick).relative(dir), dir.getOpposite()));
                }
                // When leaving the edge of a wall or ceiling, standing on the floor below the next
                // block is also offered.
                if (stick != Direction.DOWN && solid(level, newPos.below())) {
                    result.add(new SurfaceCell(newPos, Direction.DOWN));
                }
            }
        }
        return result;
    }

    private static boolean solid(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // Climbable blocks count as solid, so ladders and vines can be gripped even though they
        // have no collision shape.
        return !state.getCollisionShape(level, pos).isEmpty() || state.is(BlockTags.CLIMBABLE);
    }

    private static boolean clear(Level level, BlockPos pos) {
        return !solid(level, pos);
    }
}
