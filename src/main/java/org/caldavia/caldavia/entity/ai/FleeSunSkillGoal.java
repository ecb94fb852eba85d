package org.caldavia.caldavia.entity.ai;

import net.minecraft.world.entity.ai.goal.FleeSunGoal;

import org.caldavia.caldavia.entity.EvolvedZombie;

/**
 * The vanilla sun-fleeing behaviour, typed for an {@link EvolvedZombie}.
 */
public class FleeSunSkillGoal extends FleeSunGoal {

    /**
     * Adds no behaviour of its own; the vanilla goal gets the zombie and speed unchanged.
     */
    public FleeSunSkillGoal(EvolvedZombie zombie, double speed) {
        super(zombie, speed);
    }
}
