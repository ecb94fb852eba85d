// Stand-in for the host's FleeSunGoal: a burning mob under open sky by day runs to a nearby spot without sky above.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.util.GoalUtils;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class FleeSunGoal extends Goal {
    protected final PathfinderMob mob;
    private final double speedModifier;
    private double wantedX, wantedY, wantedZ;

    public FleeSunGoal(PathfinderMob mob, double speedModifier) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        // Lacks Minecraft's rule that a mob wearing a helmet does not flee.
        if (mob.getTarget() != null || !mob.level().isDay() || !mob.isOnFire() || !mob.level().canSeeSky(mob.blockPosition())) return false;
        Vec3 p = getHidePos();
        if (p == null) return false;
        wantedX = p.x;
        wantedY = p.y;
        wantedZ = p.z;
        return true;
    }

    @Nullable
    protected Vec3 getHidePos() {
        RandomSource r = mob.getRandom();
        Level level = mob.level();
        BlockPos origin = mob.blockPosition();
        for (int i = 0; i < 10; i++) {
            BlockPos p = origin.offset(r.nextInt(20) - 10, r.nextInt(6) - 3, r.nextInt(20) - 10);
            // Minecraft tests for a negative walk-target value here, not standability.
            if (!level.canSeeSky(p) && GoalUtils.isStandable(level, p)) return Vec3.atBottomCenterOf(p);
        }
        return null;
    }

    @Override public boolean canContinueToUse() { return !mob.getNavigation().isDone(); }
    @Override public void start() { mob.getNavigation().moveTo(wantedX, wantedY, wantedZ, speedModifier); }
}
