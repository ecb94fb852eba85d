package org.caldavia.caldavia.entity.ai;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.Vec3;

import org.caldavia.caldavia.Config;
import org.caldavia.caldavia.entity.EvolvedZombie;

/**
 * A scout keeps its distance from its target player, holds position in shadow, and builds up
 * stalk progress while it can see the player; once enough is gathered it starts a report. With
 * no player in sight the stalk meter drains; when cornered it breaks off for a while.
 */
public class ScoutStalkGoal extends Goal {
    /**
     * Flee inside 8 blocks, close in beyond 24; between these is the stalking band, with 12
     * splitting near from far within it.
     */
    private static final double FLEE_DIST_SQ = 8.0 * 8.0;
    private static final double NEAR_BAND_SQ = 12.0 * 12.0;
    private static final double FAR_BAND_SQ = 24.0 * 24.0;
    /**
     * At 20 ticks per second, 30 ticks is about 1.5 seconds.
     */
    private static final int CORNERED_AFTER = 30; // ~1.5s stuck = cornered
    private static final int CORNER_COOLDOWN = 160;
    private static final int LIT_LIGHT = 8; // block light at which a spot counts as lit

    private final EvolvedZombie mob;
    private int cornerTicks;
    private int repathTicks;

    public ScoutStalkGoal(EvolvedZombie mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP));
    }

    @Override
    public boolean canUse() {
        if (!mob.isScout()) return false;
        // A pending report comes first.
        if (mob.hasPendingReport()) return false;
        if (mob.getScoutCornerCooldown() > 0) return false; // broke off earlier; back off
        LivingEntity target = mob.getTarget();
        // A scout below 40% health drops this goal, so other goals such as retreat can take over.
        return target instanceof Player p && p.isAlive() && !p.isCreative() && !p.isSpectator()
                && mob.getHealth() > mob.getMaxHealth() * 0.4f;
    }

    @Override
    public boolean canContinueToUse() {
        // Re-evaluates every condition, so a new report or corner cooldown ends the stalk at once.
        return canUse();
    }

    @Override
    public void start() {
        // repathTicks 0 means the first tick paths at once.
        cornerTicks = 0;
        repathTicks = 0;
    }

    @Override
    public void stop() {
        mob.setLurking(false);
        mob.getNavigation().stop();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void tick() {
        LivingEntity target = mob.getTarget();
        if (!(target instanceof Player player)) return;
        mob.getLookControl().setLookAt(player, 30.0f, 30.0f);

        double d2 = mob.distanceToSqr(player);
        boolean los = mob.getSensing().hasLineOfSight(player);

        if (d2 < FLEE_DIST_SQ) {
            // Too close: back away from the player; count ticks spent unable to.
            mob.setLurking(false);
            if (--repathTicks <= 0) {
                // getPosAway may return null when there is nowhere to go; each failure adds 10
                // ticks, so three failed tries count as cornered.
                Vec3 away = DefaultRandomPos.getPosAway(mob, 12, 5, player.position());
                if (away == null) {
                    cornerTicks += 10;
                } else {
                    mob.getNavigation().moveTo(away.x, away.y, away.z, 1.25);
                    repathTicks = 10;
                }
            }
            // Standing still while too close also counts toward being cornered.
            if (mob.getNavigation().isDone()) cornerTicks++;
            if (cornerTicks >= CORNERED_AFTER) {
                // The cooldown makes canUse fail for a while, so the goal stops and the scout
                // breaks off.
                mob.setScoutCornerCooldown(CORNER_COOLDOWN);
                cornerTicks = 0;
            }
        } else if (d2 > FAR_BAND_SQ) {
            mob.setLurking(false);
            cornerTicks = 0;
            if (--repathTicks <= 0) {
                mob.getNavigation().moveTo(player, 1.1);
                repathTicks = 10;
            }
        } else {
            // The stalking band. Hold in shadow; if the scout stands in light, drift to darker.
            cornerTicks = 0;
            // Out of sight in the outer band, the scout creeps closer to see the player again.
            if (!los && d2 > NEAR_BAND_SQ) {
                if (--repathTicks <= 0) {
                    mob.getNavigation().moveTo(player, 0.9);
                    repathTicks = 15;
                }
                mob.setLurking(false);
            } else if (isLit()) {
                // Once a second, the darkest spot found within a few paces; the scout walks on
                // toward it in between.
                if (mob.tickCount % 20 == 0) {
                    BlockPos dark = findDarkerSpot();
                    if (dark != null) mob.getNavigation().moveTo(dark.getX() + 0.5, dark.getY(), dark.getZ() + 0.5, 0.9);
                }
                mob.setLurking(false);
            } else {
                mob.getNavigation().stop();
                mob.setLurking(true);
            }
        }

        // Count only what is actually seen; out of sight, the watch goes slack.
        if (los) {
            // A genome scout value of 2 gives 1 + round(3.0) = 4 per tick; at 0 it is 1.
            mob.addStalk(1 + (int) Math.round(mob.getGenome().scout() * 1.5));
            // scoutStalkSeconds is converted to ticks; faster gain per tick reaches this sooner.
            if (mob.getStalkProgress() >= Config.scoutStalkSeconds * 20) {
                mob.beginReport(player);
            }
        } else if (mob.tickCount % 4 == 0) {
            // Drains by 1 every 4 ticks, slower than the gain while in sight.
            mob.addStalk(-1);
        }
    }

    private boolean isLit() {
        return mob.level().getBrightness(LightLayer.BLOCK, mob.blockPosition()) >= LIT_LIGHT;
    }

    private BlockPos findDarkerSpot() {
        BlockPos origin = mob.blockPosition();
        int here = mob.level().getBrightness(LightLayer.BLOCK, origin);
        BlockPos best = null;
        // Starts at the current light, so only strictly darker spots are picked; null if none of
        // the 10 samples is darker.
        int bestLight = here;
        for (int i = 0; i < 10; i++) {
            // Random offsets of -6 to 6 horizontally and -1 to 1 vertically.
            BlockPos p = origin.offset(mob.getRandom().nextInt(13) - 6,
                    mob.getRandom().nextInt(3) - 1, mob.getRandom().nextInt(13) - 6);
            // Needs air at feet with ground below.
            if (!mob.level().getBlockState(p).isAir()) continue;
            if (mob.level().getBlockState(p.below()).isAir()) continue;
            int light = mob.level().getBrightness(LightLayer.BLOCK, p);
            if (light < bestLight) { bestLight = light; best = p; }
        }
        return best;
    }
}
