/*
 * Vanilla sun avoidance built from an evolved zombie, with no behaviour added beyond the parent
 * constructor.
 */
package org.caldavia.caldavia.entity.ai;

import net.minecraft.world.entity.ai.goal.RestrictSunGoal;

import org.caldavia.caldavia.entity.EvolvedZombie;

/** Vanilla sun avoidance for evolved zombies. */
public class RestrictSunSkillGoal extends RestrictSunGoal {
    public RestrictSunSkillGoal(EvolvedZombie zombie) {
        super(zombie);
    }
}
