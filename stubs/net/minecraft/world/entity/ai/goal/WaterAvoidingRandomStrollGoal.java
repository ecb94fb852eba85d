// Stand-in for the host's WaterAvoidingRandomStrollGoal: random strolls that end on land (heads ashore when in water).
package net.minecraft.world.entity.ai.goal;

import javax.annotation.Nullable;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.util.LandRandomPos;
import net.minecraft.world.phys.Vec3;

public class WaterAvoidingRandomStrollGoal extends RandomStrollGoal {
    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speedModifier) { super(mob, speedModifier); }

    /**
     * Always picks land here; the real goal usually uses DefaultRandomPos out of water.
     */
    @Override @Nullable
    protected Vec3 getPosition() { return LandRandomPos.getPos(mob, mob.isInWater() ? 15 : 10, 7); }
}
