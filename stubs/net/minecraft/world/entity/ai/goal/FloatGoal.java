// Stand-in for the host's FloatGoal: lets the mob path through water and keeps it swimming up (jumping) when deep in water or in lava.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;

public class FloatGoal extends Goal {
    private final Mob mob;

    public FloatGoal(Mob mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Flag.JUMP));
        mob.getNavigation().setCanFloat(true);
    }

    @Override
    public boolean canUse() {
        if (mob.isInLava()) return true;
        if (!mob.isInWater()) return false;
        // Minecraft instead compares getFluidHeight with getFluidJumpThreshold.
        BlockPos chest = BlockPos.containing(mob.getX(), mob.getY() + Math.min(0.8, mob.getBbHeight() * 0.4), mob.getZ());
        return !mob.level().getFluidState(chest).isEmpty();
    }

    @Override public boolean requiresUpdateEveryTick() { return true; }

    @Override
    public void tick() {
        if (mob.getRandom().nextFloat() < 0.8F) mob.getJumpControl().jump();
    }
}
