package org.caldavia.caldavia.entity.ai;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.AABB;

import org.caldavia.caldavia.entity.EvolvedZombie;

/**
 * Family-alert rule: a zombie with a live target recruits every zombie without one within 12
 * blocks.
 */
public class PackCallGoal extends Goal {

    private static final double CALL_RADIUS = 12.0;
    private static final int INTERVAL = 40; // 2s between call-outs

    private final EvolvedZombie mob;
    private int nextCallTick;

    public PackCallGoal(EvolvedZombie mob) {
        this.mob = mob;
        // No flags: the call-out never blocks the caller's own movement or targeting.
        setFlags(EnumSet.noneOf(Flag.class)); // a one-shot action, not a movement task
    }

    @Override
    public boolean canUse() {
        // tickCount resets with the entity, so the first call can happen as soon as it has a
        // target.
        if (mob.tickCount < nextCallTick) return false;
        LivingEntity target = mob.getTarget();
        // Needs at least one ally without a target, so a call is not started, with its 40-tick
        // cooldown, when nobody would be recruited.
        return target != null && target.isAlive() && !needyAllies().isEmpty();
    }

    @Override
    public boolean canContinueToUse() {
        return false; // a call is instantaneous; the allies do the rest
    }

    @Override
    public void start() {
        // Set before the null check, so even an empty call uses up the interval.
        nextCallTick = mob.tickCount + INTERVAL;
        LivingEntity target = mob.getTarget();
        if (target == null) return;
        for (EvolvedZombie ally : needyAllies()) {
            ally.setTarget(target);
        }
    }

    private List<EvolvedZombie> needyAllies() {
        AABB box = mob.getBoundingBox().inflate(CALL_RADIUS);
        return mob.level().getEntitiesOfClass(EvolvedZombie.class, box,
                z -> z != mob && z.isAlive()
                        && (z.getTarget() == null || !z.getTarget().isAlive()));
    }
}
