// Stand-in for the host's WalkNodeEvaluator: grid cells for walkers (floor below, body fits, one-block steps up, drops, doors, water, fire).
package net.minecraft.world.level.pathfinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.VoxelShape;

public class WalkNodeEvaluator extends NodeEvaluator {
    /** North, east, south, west as {dx, dz}; consecutive entries are perpendicular. */
    protected static final int[][] HORIZONTAL = {{0, -1}, {1, 0}, {0, 1}, {-1, 0}};
    private final Map<Long, PathType> cellTypes = new HashMap<>();
    private final Map<Long, PathType> spaceTypes = new HashMap<>();

    @Override
    public void prepare(Level level, Mob mob) {
        super.prepare(level, mob);
        cellTypes.clear();
        spaceTypes.clear();
    }

    @Override
    public void done() {
        super.done();
        cellTypes.clear();
        spaceTypes.clear();
    }

    @Override @Nullable
    public Node getStart() {
        int x = Mth.floor(mob.getX()), y = Mth.floor(mob.getY() + 1.0E-3), z = Mth.floor(mob.getZ());
        for (int i = 0; i < 64 && getPathType(x, y, z) == PathType.OPEN; i++) y--; // airborne: start on the ground below
        Node n = getNode(x, y, z);
        n.type = getPathType(x, y, z);
        n.costMalus = Math.max(0.0F, malus(n.type));
        return n;
    }

    @Override
    public List<Node> getNeighbors(Node node) {
        List<Node> out = new ArrayList<>(12);
        boolean canJump = !isObstructed(cellRow(node.x, node.y + entityHeight, node.z));
        boolean[] clear = new boolean[4];
        for (int i = 0; i < 4; i++) {
            int x = node.x + HORIZONTAL[i][0], z = node.z + HORIZONTAL[i][1];
            clear[i] = !isObstructed(getPathType(x, node.y, z));
            Node n = findAcceptedNode(x, node.y, z, canJump);
            if (n != null) out.add(n);
        }
        // Minecraft's WalkNodeEvaluator sends diagonal moves through findAcceptedNode as well, so
        // there they may step up or drop. This stub offers a diagonal neighbour only at the node's
        // own height.
        for (int i = 0; i < 4; i++) { // diagonals only on the same level and with both sides clear (no corner cutting)
            int j = (i + 1) % 4;
            if (!clear[i] || !clear[j]) continue;
            int x = node.x + HORIZONTAL[i][0] + HORIZONTAL[j][0], z = node.z + HORIZONTAL[i][1] + HORIZONTAL[j][1];
            PathType t = getPathType(x, node.y, z);
            Node n = isStandable(t) ? accept(x, node.y, z, t) : null;
            if (n != null) out.add(n);
        }
        if (isClimbable(node.x, node.y, node.z)) { // ladders and vines: straight up and down
            for (int dy = -1; dy <= 1; dy += 2) {
                PathType t = getPathType(node.x, node.y + dy, node.z);
                Node n = isStandable(t) ? accept(node.x, node.y + dy, node.z, t) : null;
                if (n != null) out.add(n);
            }
        }
        return out;
    }

    /** Where a mob moving horizontally into column x,z from height y ends up: same level, one step up (if it may jump), or a drop of up to getMaxFallDistance(). */
    @Nullable
    protected Node findAcceptedNode(int x, int y, int z, boolean canJump) {
        PathType t = getPathType(x, y, z);
        if (isStandable(t)) return accept(x, y, z, t);
        if (t == PathType.BLOCKED) { // a full-height block at most 1 high: jump onto it
            if (!canJump) return null;
            PathType up = getPathType(x, y + 1, z);
            return isStandable(up) ? accept(x, y + 1, z, up) : null;
        }
        if (t != PathType.OPEN) return null;
        int maxFall = Math.max(1, mob.getMaxFallDistance());
        for (int d = 1; d <= maxFall; d++) {
            PathType below = getPathType(x, y - d, z);
            if (isStandable(below)) return accept(x, y - d, z, below);
            if (below != PathType.OPEN) return null;
        }
        return null;
    }

    /** The node at x,y,z with type t and the mob's malus, or null if the malus says impassable. */
    @Nullable
    protected Node accept(int x, int y, int z, PathType t) {
        float m = malus(t);
        if (m < 0.0F) return null;
        Node n = getNode(x, y, z);
        n.type = t;
        n.costMalus = m;
        return n;
    }

    protected boolean isStandable(PathType t) {
        return switch (t) {
            case WALKABLE, WALKABLE_DOOR, DOOR_OPEN, WATER, WATER_BORDER, DANGER_FIRE, DAMAGE_FIRE, LAVA -> true;
            default -> false;
        };
    }

    /** Solid for the body: blocks, fences/walls and closed doors. */
    protected boolean isObstructed(PathType t) {
        return t == PathType.BLOCKED || t == PathType.FENCE || t == PathType.DOOR_WOOD_CLOSED;
    }

    @Override
    public PathType getPathType(int x, int y, int z) {
        return spaceTypes.computeIfAbsent(Node.key(x, y, z), k -> computePathType(x, y, z));
    }

    protected PathType computePathType(int x, int y, int z) {
        PathType worst = PathType.OPEN;
        boolean floor = false;
        for (int dx = 0; dx < entityWidth; dx++) for (int dz = 0; dz < entityWidth; dz++) {
            for (int dy = 0; dy < entityHeight; dy++) {
                PathType t = getCellType(x + dx, y + dy, z + dz);
                if (t == PathType.BLOCKED || t == PathType.FENCE) return t;
                if (t == PathType.DOOR_WOOD_CLOSED) {
                    if (!canOpenDoors) return t;
                    t = PathType.WALKABLE_DOOR;
                } else if (t == PathType.DOOR_OPEN && !canPassDoors) return PathType.BLOCKED;
                if (rank(t) > rank(worst)) worst = t;
                floor |= isClimbable(x + dx, y + dy, z + dz);
            }
            PathType below = getCellType(x + dx, y - 1, z + dz);
            floor |= below == PathType.BLOCKED || below == PathType.DOOR_WOOD_CLOSED || isClimbable(x + dx, y - 1, z + dz);
        }
        if (worst == PathType.WATER) return floor || canFloat ? PathType.WATER : PathType.OPEN;
        if (worst == PathType.LAVA) return worst;
        if (!floor) return PathType.OPEN;
        if (worst != PathType.OPEN) return worst;
        boolean water = false;
        for (int dx = -1; dx <= entityWidth; dx++) for (int dz = -1; dz <= entityWidth; dz++) for (int dy = -1; dy <= 0; dy++) {
            PathType t = getCellType(x + dx, y + dy, z + dz);
            if (t == PathType.LAVA || t == PathType.DAMAGE_FIRE) return PathType.DANGER_FIRE;
            water |= t == PathType.WATER;
        }
        return water ? PathType.WATER_BORDER : PathType.WALKABLE;
    }

    private static int rank(PathType t) {
        return switch (t) {
            case LAVA -> 4;
            case DAMAGE_FIRE -> 3;
            case WATER -> 2;
            case WALKABLE_DOOR, DOOR_OPEN -> 1;
            default -> 0;
        };
    }

    /** Worst cell type over the mob's width at one height (used for head room). */
    protected PathType cellRow(int x, int y, int z) {
        for (int dx = 0; dx < entityWidth; dx++) for (int dz = 0; dz < entityWidth; dz++) {
            PathType t = getCellType(x + dx, y, z + dz);
            if (isObstructed(t)) return t;
        }
        return PathType.OPEN;
    }

    /** Type of one block cell: OPEN, BLOCKED, FENCE (collision above 1), door states, WATER, LAVA, DAMAGE_FIRE. */
    protected PathType getCellType(int x, int y, int z) {
        return cellTypes.computeIfAbsent(Node.key(x, y, z), k -> computeCellType(new BlockPos(x, y, z)));
    }

    /**
     * This stub sorts blocks into only these few types. Minecraft's own classification also yields
     * leaves, trapdoors, rails, powder snow and other PathType values that never appear here.
     */
    protected PathType computeCellType(BlockPos pos) {
        BlockState s = level.getBlockState(pos);
        if (s.isAir()) return PathType.OPEN;
        // Every DoorBlock, iron doors included, counts here as a wooden door, so canOpenDoors lets
        // a mob through a closed iron door. Minecraft gives those DOOR_IRON_CLOSED, which stays
        // impassable.
        if (s.getBlock() instanceof DoorBlock) return s.getValue(DoorBlock.OPEN) ? PathType.DOOR_OPEN : PathType.DOOR_WOOD_CLOSED;
        if (s.is(BlockTags.FIRE) || s.is(BlockTags.CAMPFIRES)) return PathType.DAMAGE_FIRE;
        FluidState f = s.getFluidState();
        if (f.is(Fluids.LAVA)) return PathType.LAVA;
        VoxelShape shape = s.getCollisionShape(level, pos);
        // Here FENCE comes from a collision box more than one block tall. Minecraft marks FENCE by
        // the fence and wall tags and by closed fence gates.
        if (!shape.isEmpty()) return shape.bounds().maxY > 1.0 ? PathType.FENCE : PathType.BLOCKED;
        return f.is(Fluids.WATER) ? PathType.WATER : PathType.OPEN;
    }

    protected boolean isClimbable(int x, int y, int z) {
        return level.getBlockState(new BlockPos(x, y, z)).is(BlockTags.CLIMBABLE);
    }
}
