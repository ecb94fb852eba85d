// Stand-in for the host's GroundPathNavigation: walking navigation over a WalkNodeEvaluator, with door and sun options.
package net.minecraft.world.entity.ai.navigation;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.level.pathfinder.PathFinder;
import net.minecraft.world.level.pathfinder.WalkNodeEvaluator;

public class GroundPathNavigation extends PathNavigation {
    private boolean avoidSun;

    public GroundPathNavigation(Mob mob, Level level) { super(mob, level); }

    @Override
    protected PathFinder createPathFinder(int maxVisitedNodes) {
        nodeEvaluator = new WalkNodeEvaluator();
        return new PathFinder(nodeEvaluator, maxVisitedNodes);
    }

    /** A target inside a block moves up out of it; one in the air drops (up to 4 blocks) to the ground under it. */
    @Override @Nullable
    public Path createPath(BlockPos target, int accuracy) {
        Level lvl = mob.level();
        BlockPos p = target;
        // The game's class climbs or drops the target until it meets ground or the world's height
        // limits; here the climb stops after 8 blocks and the drop after 4.
        for (int i = 0; i < 8 && solid(lvl, p); i++) p = p.above();
        if (!solid(lvl, p)) {
            BlockPos q = p;
            for (int i = 0; i < 4 && !solid(lvl, q.below()) && lvl.getFluidState(q).isEmpty(); i++) q = q.below();
            if (solid(lvl, q.below()) || !lvl.getFluidState(q).isEmpty()) p = q;
        }
        return super.createPath(p, accuracy);
    }

    private static boolean solid(Level lvl, BlockPos p) { return !lvl.getBlockState(p).getCollisionShape(lvl, p).isEmpty(); }

    @Override
    protected void trimPath() {
        if (!avoidSun || mob.level().canSeeSky(BlockPos.containing(mob.getX(), mob.getY() + 0.5, mob.getZ()))) return;
        for (int i = 0; i < path.getNodeCount(); i++) {
            Node n = path.getNode(i);
            if (mob.level().canSeeSky(new BlockPos(n.x, n.y, n.z))) {
                path.truncateNodes(i);
                return;
            }
        }
    }

    public void setCanOpenDoors(boolean b) { nodeEvaluator.setCanOpenDoors(b); }
    public boolean canOpenDoors() { return nodeEvaluator.canOpenDoors(); }
    public void setCanPassDoors(boolean b) { nodeEvaluator.setCanPassDoors(b); }
    public void setAvoidSun(boolean b) { avoidSun = b; }
}
