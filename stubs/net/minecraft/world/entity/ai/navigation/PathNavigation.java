// Stand-in for the host's PathNavigation: asks its PathFinder for paths and walks the mob along them through its MoveControl.
package net.minecraft.world.entity.ai.navigation;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.NodeEvaluator;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.level.pathfinder.PathFinder;
import net.minecraft.world.phys.Vec3;

public abstract class PathNavigation {
    /** Ticks without progress after which the current path is dropped. */
    protected static final int STUCK_TICKS = 60;
    protected final Mob mob;
    protected final Level level;
    @Nullable protected Path path;
    protected double speedModifier;
    protected int tick;
    protected NodeEvaluator nodeEvaluator;
    protected final PathFinder pathFinder;
    /** Horizontal distance (per axis) at which a node counts as reached. */
    protected float maxDistanceToWaypoint = 0.5F;
    private int lastProgressTick, lastProgressNode;
    private Vec3 lastProgressPos = Vec3.ZERO;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
        this.pathFinder = createPathFinder(Mth.clamp(Mth.floor(getFollowRange() * 24.0F), 256, 1000));
    }

    /** Called from this constructor: set nodeEvaluator and return new PathFinder(nodeEvaluator, maxVisitedNodes). Subclass fields are not initialised yet. */
    protected abstract PathFinder createPathFinder(int maxVisitedNodes);

    protected float getFollowRange() {
        double r = mob.getAttributeValue(Attributes.FOLLOW_RANGE);
        return r > 0.0 ? (float) r : 16.0F;
    }

    @Nullable
    public Path createPath(BlockPos target, int accuracy) {
        return pathFinder.findPath(mob.level(), mob, target, getFollowRange() * 1.5F + accuracy, accuracy);
    }

    @Nullable
    public Path createPath(Entity target, int accuracy) { return createPath(target.blockPosition(), accuracy); }

    @Nullable
    public Path createPath(double x, double y, double z, int accuracy) { return createPath(BlockPos.containing(x, y, z), accuracy); }

    public boolean moveTo(double x, double y, double z, double speed) { return moveTo(createPath(x, y, z, 1), speed); }

    public boolean moveTo(Entity target, double speed) { return moveTo(createPath(target, 1), speed); }

    public boolean moveTo(@Nullable Path newPath, double speed) {
        path = newPath;
        if (newPath == null) return false;
        speedModifier = speed;
        trimPath();
        if (path.getNodeCount() == 0) {
            path = null;
            return false;
        }
        lastProgressTick = tick;
        lastProgressNode = path.getNextNodeIndex();
        lastProgressPos = mob.position();
        return true;
    }

    /** Hook to shorten a freshly set path (GroundPathNavigation cuts it where the sun would be). */
    protected void trimPath() {}

    public void tick() {
        tick++;
        if (isDone()) return;
        followThePath();
        if (isDone()) return;
        Vec3 pos = mob.position();
        // Unlike the real speed-based timeout, the path is dropped after 60 ticks without a new
        // node or 0.5 blocks of movement.
        if (path.getNextNodeIndex() != lastProgressNode || pos.distanceToSqr(lastProgressPos) > 0.25) {
            lastProgressTick = tick;
            lastProgressNode = path.getNextNodeIndex();
            lastProgressPos = pos;
        } else if (tick - lastProgressTick > STUCK_TICKS) {
            stop();
            return;
        }
        Vec3 wanted = path.getNextEntityPos(mob);
        mob.getMoveControl().setWantedPosition(wanted.x, wanted.y, wanted.z, speedModifier);
    }

    /** Advances past the nodes the mob has reached (looking up to two nodes ahead in case it overshot). */
    protected void followThePath() {
        Vec3 pos = mob.position();
        // Small mobs use a fixed 0.5 here; the real navigation uses 0.75 minus half the width,
        // e.g. 0.45 for a 0.6-wide mob.
        float reach = mob.getBbWidth() > 0.75F ? mob.getBbWidth() / 2.0F : maxDistanceToWaypoint;
        int next = path.getNextNodeIndex();
        for (int i = Math.min(path.getNodeCount() - 1, next + 2); i >= next; i--) {
            Vec3 n = path.getEntityPosAtNode(mob, i);
            if (Math.abs(pos.x - n.x) < reach && Math.abs(pos.z - n.z) < reach && Math.abs(pos.y - n.y) <= 1.0) {
                path.setNextNodeIndex(i + 1);
                return;
            }
        }
    }

    public void stop() { path = null; }
    public boolean isDone() { return path == null || path.isDone(); }
    @Nullable public Path getPath() { return path; }
    public void setCanFloat(boolean b) { nodeEvaluator.setCanFloat(b); }
    public boolean canFloat() { return nodeEvaluator.canFloat(); }
}
