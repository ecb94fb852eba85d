package org.caldavia.caldavia.entity.ai;

import java.util.EnumSet;

import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.player.Player;

import org.caldavia.caldavia.Config;
import org.caldavia.caldavia.entity.EvolvedZombie;

/**
 * Nemesis pursuit: a nemesis zombie with no target picks its nemesis victim, as long as that
 * player is alive, in survival and within follow range.
 */
public class NemesisHuntGoal extends TargetGoal {
    private final EvolvedZombie zombie;
    private Player victim;

    public NemesisHuntGoal(EvolvedZombie mob) {
        // Both flags false means neither line of sight nor reachability is needed to pick the
        // victim.
        super(mob, false, false);
        this.zombie = mob;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        // Only fills an empty target slot, so it never overrides a fight already in progress.
        if (!Config.nemesisEnabled || !zombie.isNemesis() || mob.getTarget() != null) return false;
        Player p = zombie.getNemesisVictim();
        if (p == null || !p.isAlive() || p.isCreative() || p.isSpectator()) return false;
        double range = getFollowDistance();
        // Compared as squares; with a follow range of 35 the victim must be within 1225 squared
        // blocks.
        if (mob.distanceToSqr(p) > range * range) return false;
        victim = p;
        return true;
    }

    @Override
    public void start() {
        mob.setTarget(victim);
        // TargetGoal keeps its own targetMob, which is set here before super.start().
        this.targetMob = victim;
        super.start();
    }
}
