package org.caldavia.caldavia.entity.ai;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.item.ItemEntity;

import org.caldavia.caldavia.entity.EvolvedZombie;

/**
 * Walks to the nearest wanted item on the ground so it can be picked up.
 * Mobs with a low loot gene ignore items. Inactive while a target is within
 * 6 blocks.
 */
public class SeekItemGoal extends Goal {
    private final EvolvedZombie mob;
    private final double speed;
    private ItemEntity targetItem;

    public SeekItemGoal(EvolvedZombie mob, double speed) {
        this.mob = mob;
        this.speed = speed;
        this.setFlags(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        // Loot gene below 0.3 disables item seeking entirely.
        if (mob.getGenome().loot() < 0.3) return false;
        if (!mob.canPickUpLoot()) return false;
        // Only loot when no target is close
        if (mob.getTarget() != null && mob.distanceToSqr(mob.getTarget()) < 36.0) return false;

        List<ItemEntity> items = mob.level().getEntitiesOfClass(ItemEntity.class,
                mob.getBoundingBox().inflate(8.0, 3.0, 8.0),
                ie -> ie.isAlive() && mob.wantsToPickUp(ie.getItem()));
        if (items.isEmpty()) return false;
        // Sorting the whole list puts the nearest item first; nothing else in the list is used.
        items.sort(Comparator.comparingDouble(mob::distanceToSqr));
        targetItem = items.get(0);
        return true;
    }

    @Override
    public boolean canContinueToUse() {
        return targetItem != null && targetItem.isAlive() && mob.canPickUpLoot()
                && (mob.getTarget() == null || mob.distanceToSqr(mob.getTarget()) >= 36.0);
    }

    @Override
    public void stop() {
        targetItem = null;
        mob.getNavigation().stop();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void tick() {
        if (targetItem == null) return;
        mob.getLookControl().setLookAt(targetItem, 30.0f, 30.0f);
        // Re-pathed every tick so the mob follows an item that is drifting or being pushed.
        mob.getNavigation().moveTo(targetItem, speed);
        // Vanilla item pickup handles the actual grab on proximity.
    }
}
