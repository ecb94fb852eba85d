/*
 * Finds targets the same distance away in every direction and ignores line of sight, so a target
 * above or below the mob, or behind blocks, can still be chosen.
 */
package org.caldavia.caldavia.entity.ai;

import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.phys.AABB;

public class VerticalReachTargetGoal<T extends LivingEntity> extends NearestAttackableTargetGoal<T> {
    public VerticalReachTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee,
            boolean mustReach, Predicate<LivingEntity> targetPredicate) {
        super(mob, targetType, randomInterval, mustSee, mustReach, targetPredicate);
        this.targetConditions = this.targetConditions.ignoreLineOfSight();
    }

    protected AABB getTargetSearchArea(double followRange) {
        // Growing all three axes by followRange makes the search area a cube that is as tall as it
        // is wide.
        return this.mob.getBoundingBox().inflate(followRange, followRange, followRange);
    }
}
