// Stand-in for the host's NodeEvaluator: says which grid cells a mob can stand in and which cells it can move to from a node.
package net.minecraft.world.level.pathfinder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public abstract class NodeEvaluator {
    protected Level level;
    protected Mob mob;
    /** Mob size in whole blocks (width covers x and z), set by prepare(). */
    protected int entityWidth, entityHeight;
    protected boolean canPassDoors = true, canOpenDoors, canFloat;
    private final Map<Long, Node> nodes = new HashMap<>();

    /** Called by the PathFinder before each search. */
    public void prepare(Level level, Mob mob) {
        this.level = level;
        this.mob = mob;
        nodes.clear();
        entityWidth = Mth.floor(mob.getBbWidth() + 1.0F);
        entityHeight = Mth.floor(mob.getBbHeight() + 1.0F);
    }

    /** Called by the PathFinder after each search. */
    public void done() {
        level = null;
        mob = null;
        nodes.clear();
    }

    /** The node (one per cell and search) for the feet cell x,y,z; type and malus are filled by the evaluator. */
    protected Node getNode(int x, int y, int z) {
        return nodes.computeIfAbsent(Node.key(x, y, z), k -> new Node(x, y, z));
    }

    /** The mob's malus for a type (negative = impassable). */
    protected float malus(PathType type) { return mob.getPathfindingMalus(type); }

    @Nullable public abstract Node getStart();

    /** Nodes the mob can move to from node in one step; each carries its type and costMalus (>= 0). */
    public abstract List<Node> getNeighbors(Node node);

    /** Type of the mob-sized space whose lowest, north-west feet cell is x,y,z. */
    public abstract PathType getPathType(int x, int y, int z);

    public void setCanPassDoors(boolean b) { canPassDoors = b; }
    public void setCanOpenDoors(boolean b) { canOpenDoors = b; }
    public void setCanFloat(boolean b) { canFloat = b; }
    public boolean canPassDoors() { return canPassDoors; }
    public boolean canOpenDoors() { return canOpenDoors; }
    public boolean canFloat() { return canFloat; }
}
