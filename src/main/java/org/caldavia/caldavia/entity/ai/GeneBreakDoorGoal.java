package org.caldavia.caldavia.entity.ai;

import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.ai.goal.BreakDoorGoal;
import net.minecraft.world.level.GameRules;

import org.caldavia.caldavia.entity.EvolvedZombie;

/**
 * Zombie door-breaking behaviour that only activates when the {@code dig} gene is high enough
 * and mob griefing is enabled. Works on every difficulty except peaceful.
 */
public final class GeneBreakDoorGoal extends BreakDoorGoal {

    private final EvolvedZombie zombie;

    public GeneBreakDoorGoal(EvolvedZombie zombie) {
        super(zombie, 100, difficulty -> difficulty != Difficulty.PEACEFUL);
        this.zombie = zombie;
    }

    @Override
    public boolean canUse() {
        // Checked on every use and continue call, so switching off mobGriefing or a low dig gene
        // stops a break already in progress.
        return zombie.getGenome().dig() >= 0.3
                && zombie.level().getGameRules().getBoolean(GameRules.RULE_MOBGRIEFING)
                && super.canUse();
    }

    @Override
    public boolean canContinueToUse() {
        return zombie.getGenome().dig() >= 0.3
                && zombie.level().getGameRules().getBoolean(GameRules.RULE_MOBGRIEFING)
                && super.canContinueToUse();
    }

    @Override
    protected int getDoorBreakTime() {
        // Break time shrinks with the gene: dig 0.3 gives 99 ticks, 0.5 gives 85, and 1.0 gives
        // the 50-tick floor.
        return Math.max(50, (int) Math.round(120 - 70 * zombie.getGenome().dig()));
    }
}
