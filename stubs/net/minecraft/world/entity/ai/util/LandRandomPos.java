// Stand-in for the host's LandRandomPos: random standable positions around a mob that are not in water.
package net.minecraft.world.entity.ai.util;

import javax.annotation.Nullable;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public final class LandRandomPos {
    private LandRandomPos() {}

    @Nullable
    public static Vec3 getPos(PathfinderMob mob, int xzRange, int yRange) { return DefaultRandomPos.find(mob, xzRange, yRange, null, true); }
}
