// Stand-in for the host's PathFinder: a bounded A* search over the nodes its NodeEvaluator offers.
package net.minecraft.world.level.pathfinder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class PathFinder {
    private final NodeEvaluator nodeEvaluator;
    private final int maxVisitedNodes;

    public PathFinder(NodeEvaluator nodeEvaluator, int maxVisitedNodes) {
        this.nodeEvaluator = nodeEvaluator;
        this.maxVisitedNodes = maxVisitedNodes;
    }


    /**
     * Searches from the mob's start node toward target, expanding at most maxVisitedNodes nodes and none farther than
     * maxRange from the start. The path ends at the first node within accuracy blocks of the target (or on the target itself if that is one
     * more step; canReach() true),
     * otherwise at the visited node closest to it (canReach() false). Null only when there is no start node.
     */
    @Nullable
    public Path findPath(Level level, Mob mob, BlockPos target, float maxRange, int accuracy) {
        nodeEvaluator.prepare(level, mob);
        try {
            Node start = nodeEvaluator.getStart();
            return start == null ? null : search(start, target, maxRange, accuracy);
        } finally {
            nodeEvaluator.done();
        }
    }

    private Path search(Node start, BlockPos target, float maxRange, int accuracy) {
        PriorityQueue<Node> open = new PriorityQueue<>(Comparator.comparingDouble((Node n) -> n.f));
        start.g = 0.0F;
        start.h = start.f = start.distanceTo(target);
        open.add(start);
        Node best = start;
        boolean reached = false;
        int visited = 0;
        while (!open.isEmpty()) {
            Node n = open.poll();
            n.closed = true;
            if (n.distanceTo(target) <= accuracy) {
                best = n;
                reached = true;
                // The host's PathFinder ends at the first node within accuracy of a target. This
                // stub may add one more node, on the target itself.
                for (Node m : n.distanceTo(target) > 0.0F ? nodeEvaluator.getNeighbors(n) : List.<Node>of()) {
                    if (m.distanceTo(target) == 0.0F && m != n.cameFrom) { // finish on the target itself when one step away
                        m.cameFrom = n;
                        best = m;
                    }
                }
                break;
            }
            if (n.h < best.h || n.h == best.h && n.g < best.g) best = n;
            if (++visited >= maxVisitedNodes) break;
            for (Node m : nodeEvaluator.getNeighbors(n)) {
                if (m.closed || m.distanceTo(start) > maxRange) continue;
                float g = n.g + n.distanceTo(m) + m.costMalus;
                if (g >= m.g) continue;
                if (m.g != Float.MAX_VALUE) open.remove(m);
                m.g = g;
                m.h = m.distanceTo(target);
                m.f = g + m.h;
                m.cameFrom = n;
                open.add(m);
            }
        }
        List<Node> nodes = new ArrayList<>();
        for (Node n = best; n != null; n = n.cameFrom) nodes.add(0, n);
        return new Path(nodes, target, reached);
    }
}
