// Stand-in for the host's RestrictSunGoal: by day, makes the mob's ground navigation cut paths where they would leave the shade.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;

public class RestrictSunGoal extends Goal {
    private final PathfinderMob mob;

    public RestrictSunGoal(PathfinderMob mob) { this.mob = mob; }

    /**
     * Ignores any helmet, unlike the real goal.
     */
    @Override public boolean canUse() { return mob.level().isDay() && mob.getNavigation() instanceof GroundPathNavigation; }

    @Override public void start() { if (mob.getNavigation() instanceof GroundPathNavigation g) g.setAvoidSun(true); }
    @Override public void stop() { if (mob.getNavigation() instanceof GroundPathNavigation g) g.setAvoidSun(false); }
}
