// Stand-in for the host's DoorInteractGoal: notices a closed door that the mob is pushing against (on its path or straight ahead).
package net.minecraft.world.entity.ai.goal;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.Path;

public abstract class DoorInteractGoal extends Goal {
    protected final Mob mob;
    protected BlockPos doorPos = BlockPos.ZERO;
    protected boolean hasDoor;

    public DoorInteractGoal(Mob mob) { this.mob = mob; }

    protected boolean isOpen() {
        BlockState s = mob.level().getBlockState(doorPos);
        return !(s.getBlock() instanceof DoorBlock) || s.getValue(DoorBlock.OPEN);
    }

    private boolean isClosedDoor(BlockPos p) {
        BlockState s = mob.level().getBlockState(p);
        // Any closed door counts, where Minecraft accepts only wooden doors.
        return s.getBlock() instanceof DoorBlock && !s.getValue(DoorBlock.OPEN);
    }

    @Override
    public boolean canUse() {
        hasDoor = false;
        if (!mob.horizontalCollision) return false;
        Path path = mob.getNavigation().getPath();
        if (path != null && !path.isDone()) {
            // Starts at the next node, where Minecraft's loop starts at the path's first node.
            for (int i = path.getNextNodeIndex(); i < Math.min(path.getNextNodeIndex() + 2, path.getNodeCount()); i++) {
                Node n = path.getNode(i);
                BlockPos p = new BlockPos(n.x, n.y + 1, n.z);
                if (mob.distanceToSqr(p.getX() + 0.5, mob.getY(), p.getZ() + 0.5) <= 2.25 && (isClosedDoor(p) || isClosedDoor(p.below()))) {
                    doorPos = isClosedDoor(p.below()) ? p.below() : p;
                    return hasDoor = true;
                }
            }
        }
        // Minecraft instead checks the block above the mob's own position.
        float yaw = mob.getYRot() * Mth.DEG_TO_RAD; // the block straight ahead, at the feet or the head
        BlockPos ahead = BlockPos.containing(mob.getX() - Mth.sin(yaw) * 0.8, mob.getY() + 0.5, mob.getZ() + Mth.cos(yaw) * 0.8);
        for (BlockPos p : new BlockPos[] {ahead, ahead.above()}) {
            if (isClosedDoor(p)) {
                doorPos = p;
                return hasDoor = true;
            }
        }
        return false;
    }
}
