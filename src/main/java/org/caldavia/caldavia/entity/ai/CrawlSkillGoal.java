package org.caldavia.caldavia.entity.ai;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.caldavia.caldavia.Config;
import org.caldavia.caldavia.entity.EvolvedZombie;

/**
 * Wall crawling, in two modes.
 * <ul>
 *   <li><b>Climb</b>: prey overhead that cannot be walked to, with a wall near by. Any zombie when
 *   {@code Config.universalClimb} is on, else only a high CRAWL gene. Spider mode switches to the
 *   crawling bounds; the zombie follows {@link WallSurfacePlanner} waypoints, clinging (no gravity)
 *   to the side {@link EvolvedZombie#computeStickDir()} picks, hauls itself up over lips such as a
 *   fence on a roof edge, and lets go once it stands on the prey's level.</li>
 *   <li><b>Gap</b>: a high CRAWL gene lets it squeeze along a {@link CrawlPathNavigation} path through
 *   one-high gaps toward prey it cannot walk to; it stands up again where there is headroom.</li>
 * </ul>
 * Prey level with the zombie behind a closed door gives neither mode, so diggers keep the corridor.
 */
public class CrawlSkillGoal extends Goal {

    private static final double GENE_GATE = 0.5;
    private static final int PLAN_BUDGET = 1500;   // planner expansions per plan
    private static final int REPLAN = 40;          // ticks between plans while climbing
    private static final int STUCK_TICKS = 20;     // no progress for this long forces a new plan
    private static final int MAX_TICKS = 400;
    private static final int FAIL_COOLDOWN = 60;
    private static final double GAP_SPEED = 0.8;   // crawling speed modifier along a gap path

    private enum Mode { CLIMB, GAP }

    private final EvolvedZombie mob;
    private Mode mode;
    private List<Vec3> waypoints = List.of();
    private int index;
    private int ticks, replanIn, stuck, cooldownUntil;
    private double bestDist;
    private boolean finished;

    public CrawlSkillGoal(EvolvedZombie mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.JUMP, Goal.Flag.LOOK));
    }

    private double gene() {
        return mob.getGenome().crawl();
    }

    @Override
    public boolean canUse() {
        LivingEntity t = mob.getTarget();
        // cooldownUntil also blocks retries for 60 ticks after a failed plan or an abandoned
        // climb.
        if (t == null || !t.isAlive() || mob.isInWater() || mob.tickCount < cooldownUntil) return false;
        boolean skilled = gene() >= GENE_GATE;
        // Climbing is checked before the gap mode. When a climb qualifies but planning fails, the
        // gap mode is not tried on that call.
        if ((skilled || Config.universalClimb) && mob.hasNearbyClimbableWall() && !mob.canWalkToTarget()) {
            if (plan(t)) { mode = Mode.CLIMB; return true; }
            cooldownUntil = mob.tickCount + FAIL_COOLDOWN;
            return false;
        }
        if (skilled && !mob.canWalkToTarget() && mob.canCrawlToTarget()) {
            mode = Mode.GAP;
            return true;
        }
        return false;
    }

    @Override
    public boolean canContinueToUse() {
        if (ticks >= MAX_TICKS) return false;
        LivingEntity t = mob.getTarget();
        boolean live = t != null && t.isAlive();
        if (mode == Mode.GAP) {
            // Never stands up inside a gap: keeps crawling until there is headroom.
            return (live && !mob.getCrawlNavigation().isDone()) || !canStand();
        }
        return live && !finished;
    }

    @Override
    public void start() {
        ticks = 0;
        finished = false;
        stuck = 0;
        bestDist = Double.MAX_VALUE;
        // The default navigation is stopped so it does not steer against the crawl path or the
        // manual steps.
        mob.getNavigation().stop();
        mob.setSpiderActive(true);
        if (mode == Mode.GAP) {
            mob.getCrawlNavigation().moveTo(mob.getTarget(), GAP_SPEED);
        } else {
            // Only climbing turns gravity off; a gap crawl keeps normal physics.
            mob.setNoGravity(true);
        }
    }

    @Override
    public void stop() {
        mob.getCrawlNavigation().stop();
        mob.setSpiderActive(false);
        waypoints = List.of();
        // finished is only set while climbing, so every gap crawl ends with the cooldown.
        if (!finished) cooldownUntil = mob.tickCount + FAIL_COOLDOWN;
        mode = null;
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void tick() {
        ticks++;
        LivingEntity t = mob.getTarget();
        if (t != null) mob.getLookControl().setLookAt(t, 30.0F, 30.0F);
        if (mode == Mode.GAP) {
            // Re-paths every 20 ticks to follow moving prey.
            if (t != null && ticks % 20 == 0) mob.getCrawlNavigation().moveTo(t, GAP_SPEED);
            // This goal ticks the crawl navigation itself.
            mob.getCrawlNavigation().tick();
            return;
        }
        if (t == null) return;
        Direction stick = mob.computeStickDir();
        if (stick == null) {
            // Nothing to hold on to: standing on something it carries on, in mid-air it lets go.
            if (!supported()) { finished = true; return; }
            stick = Direction.DOWN;
        }
        mob.setStickDir(stick);
        mob.setNoGravity(true);

        // replanIn counts down from REPLAN. Getting stuck sets it to 0 so a plan runs next tick,
        // and a failed replan ends the climb.
        if (--replanIn <= 0 && !plan(t)) { finished = true; return; }
        Vec3 aim;
        if (index < waypoints.size()) {
            Vec3 wp = waypoints.get(index);
            // Floor cells put the feet on the floor; clinging cells centre the crawling body in the cell.
            double half = mob.getBbHeight() / 2.0;
            // With the waypoint at y 64.5 and a 0.6-high body, a floor aim is 64.0 and a clinging
            // aim is 64.2.
            aim = new Vec3(wp.x, stick == Direction.DOWN ? wp.y - 0.5 : wp.y - half, wp.z);
            if (Math.abs(aim.x - mob.getX()) < 0.35 && Math.abs(aim.z - mob.getZ()) < 0.35
                    && Math.abs(aim.y - mob.getY()) < 0.6) {   // 0.6: a floor cell may be a fence top
                index++;
                bestDist = Double.MAX_VALUE;
                stuck = 0;
                return;
            }
        } else {
            // Past the last waypoint: standing on the prey's level ends the climb; still clinging,
            // it hauls itself on toward the prey.
            if (stick == Direction.DOWN && supported()) { finished = true; return; }
            aim = t.position();
        }
        double dist = aim.distanceTo(mob.position());
        // Distance must improve by more than 0.05 blocks to count as progress. After over 20 ticks
        // without progress, a replan is forced.
        if (dist < bestDist - 0.05) { bestDist = dist; stuck = 0; }
        else if (++stuck > STUCK_TICKS) { stuck = 0; replanIn = 0; }
        step(aim);
    }

    /** Moves the crawling body one tick toward aim; a face in the way is climbed, a floor is slid along. */
    private void step(Vec3 aim) {
        // Gene 0 gives half the movement speed and gene 1 gives 0.9 of it. For example, 0.23 × 0.9
        // = 0.207 blocks per tick.
        double speed = mob.getAttributeValue(Attributes.MOVEMENT_SPEED) * (0.5 + 0.4 * gene());
        Vec3 want = aim.subtract(mob.position());
        double len = want.length();
        // The step is clamped to speed, so it never overshoots the aim.
        Vec3 v = len > speed ? want.scale(speed / len) : want;
        Level level = mob.level();
        AABB box = mob.getBoundingBox();
        // When blocked, it first drops the vertical part (sliding along a floor). Failing that, it
        // rises by speed (climbing a face). Otherwise the move stays as it is and collision stops
        // it.
        if (!level.noCollision(box.move(v.x, v.y, v.z))) {
            if (level.noCollision(box.move(v.x, 0, v.z))) v = new Vec3(v.x, 0, v.z);
            else if (level.noCollision(box.move(0, speed, 0))) v = new Vec3(v.x, speed, v.z);
        }
        mob.setDeltaMovement(v);
        // Marks the velocity as changed so it is synced.
        mob.hasImpulse = true;
    }

    /** Something solid right under the body (onGround is not set while hovering without gravity). */
    private boolean supported() {
        // Probes 0.05 blocks down for anything solid.
        return !mob.level().noCollision(mob.getBoundingBox().move(0, -0.05, 0));
    }

    /** Plans a surface route from the current cell and stick side to the prey. */
    private boolean plan(LivingEntity t) {
        // The replan timer resets even when this plan fails.
        replanIn = REPLAN;
        index = 0;
        bestDist = Double.MAX_VALUE;
        waypoints = WallSurfacePlanner.plan(mob.level(), mob.blockPosition(), mob.getStickDir(), t.position(), PLAN_BUDGET);
        return !waypoints.isEmpty();
    }

    /** True when the standing (not crawling) body would fit where the zombie is. */
    private boolean canStand() {
        double s = mob.getRenderScale();
        // The standing box is 0.6 wide and 1.95 high, times the render scale.
        double w = 0.3 * s;
        return mob.level().noCollision(new AABB(mob.getX() - w, mob.getY(), mob.getZ() - w,
                mob.getX() + w, mob.getY() + 1.95 * s, mob.getZ() + w));
    }
}
