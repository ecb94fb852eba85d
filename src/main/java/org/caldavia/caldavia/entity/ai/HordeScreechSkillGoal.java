package org.caldavia.caldavia.entity.ai;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.caldavia.caldavia.entity.EvolvedZombie;

/**
 * A short call that hauls every ally within earshot onto the same target and speeds them up.
 * Only triggers when the zombie has a high screech gene, is engaging a target, is not wall-crawling
 * and has allies nearby.
 */
public class HordeScreechSkillGoal extends Goal {

    /**
     * Applied as a box inflation, so allies on the diagonals somewhat beyond 16 blocks also count.
     */
    private static final double RALLY_RADIUS = 16.0D;
    private static final int SCREECH_TICKS = 18;
    private static final int COOLDOWN = 220;

    private final EvolvedZombie mob;
    private int hold;
    private int cooldownUntil;

    public HordeScreechSkillGoal(EvolvedZombie mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (mob.getGenome().screech() < 0.5) return false;
        // Cooldown is set in start, so the 220 ticks include the 18-tick screech itself.
        if (mob.tickCount < cooldownUntil) return false;
        if (mob.isWallCrawling()) return false;
        LivingEntity t = mob.getTarget();
        if (t == null || !t.isAlive()) return false;
        // Allies are queried here and again in rallyPack, so the two lists can differ.
        return !nearbyAllies().isEmpty();
    }

    @Override
    public boolean canContinueToUse() {
        // hold is set to 18 in start and decremented in tick, so the screech lasts exactly 18
        // ticks.
        return hold > 0;
    }

    @Override
    public void start() {
        hold = SCREECH_TICKS;
        cooldownUntil = mob.tickCount + COOLDOWN;
        mob.setScreeching(true);
        mob.playVoiceCall(1.4f, 1.03F + mob.getRandom().nextFloat() * 0.05F);
        rallyPack();
    }

    @Override
    public void stop() {
        mob.setScreeching(false);
        hold = 0;
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void tick() {
        hold--;
        LivingEntity t = mob.getTarget();
        if (t != null) mob.getLookControl().setLookAt(t, 30f, 30f);
    }

    /**
     * Allies without a live target are pointed at this mob's target; every ally and the screecher get a speed
     * boost. The number of redirected allies is credited to the screecher.
     */
    private void rallyPack() {
        LivingEntity t = mob.getTarget();
        if (t == null) return;
        Vec3 playerFacing = t.getLookAngle();
        int redirected = 0;
        // Allies with a live target keep it but still get the speed boost.
        for (EvolvedZombie ally : nearbyAllies()) {
            if (ally.getTarget() == null || !ally.getTarget().isAlive()) {
                ally.setTarget(t);
                redirected++;
            }
            // Allies behind the target, on its blind side, get a stronger speed surge.
            Vec3 toAlly = ally.position().subtract(t.position());
            double len = toAlly.length();
            int amp = 0;
            // The unit vector from the target to the ally is dotted with the target's look
            // direction. Below -0.3 means the ally is more than about 107 degrees off the target's
            // facing. The len guard avoids dividing by zero when the ally stands on the target.
            if (len > 0.01 && toAlly.scale(1 / len).dot(playerFacing) < -0.3) {
                amp = 1; // flanking speed burst
            }
            // Flankers get Speed II and the rest Speed I, each for 120 ticks; the screecher gets
            // Speed I.
            ally.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 120, amp, false, false));
        }
        mob.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 120, 0, false, false));
        // Nothing is credited when every ally already had a live target.
        if (redirected > 0) mob.creditScreechRally(redirected);
    }

    private List<EvolvedZombie> nearbyAllies() {
        AABB box = mob.getBoundingBox().inflate(RALLY_RADIUS);
        return mob.level().getEntitiesOfClass(EvolvedZombie.class, box,
                z -> z != mob && z.isAlive());
    }
}
