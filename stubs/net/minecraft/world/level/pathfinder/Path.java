// Stand-in for the host's Path: the node list found by the PathFinder, a cursor for following it, and whether it reaches its target.
package net.minecraft.world.level.pathfinder;

import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Path {
    private final List<Node> nodes;
    private final BlockPos target;
    private final boolean reached;
    private int nextNodeIndex;

    public Path(List<Node> nodes, BlockPos target, boolean reached) {
        this.nodes = nodes;
        this.target = target;
        this.reached = reached;
    }

    public int getNodeCount() { return nodes.size(); }
    public Node getNode(int i) { return nodes.get(i); }
    public int getNextNodeIndex() { return nextNodeIndex; }
    public void setNextNodeIndex(int i) { nextNodeIndex = i; }
    public void advance() { nextNodeIndex++; }
    public boolean isDone() { return nextNodeIndex >= nodes.size(); }
    @Nullable public Node getEndNode() { return nodes.isEmpty() ? null : nodes.get(nodes.size() - 1); }
    /** Drops the nodes from index i on (e.g. to keep out of the sun). */
    public void truncateNodes(int i) { if (i < nodes.size()) nodes.subList(i, nodes.size()).clear(); }
    public BlockPos getTarget() { return target; }
    /** True when the end node lies within the requested accuracy of the target. */
    public boolean canReach() { return reached; }

    /** Where an entity's feet should be to stand on node i (the cell's bottom centre, for wide mobs the centre of its cells). */
    public Vec3 getEntityPosAtNode(Entity entity, int i) {
        Node n = nodes.get(i);
        double half = (int) (entity.getBbWidth() + 1.0F) * 0.5;
        return new Vec3(n.x + half, n.y, n.z + half);
    }
    public Vec3 getNextEntityPos(Entity entity) { return getEntityPosAtNode(entity, nextNodeIndex); }

    @Override public String toString() { return "Path{" + nodes.size() + " nodes to " + target + ", reach=" + reached + "}"; }
}
