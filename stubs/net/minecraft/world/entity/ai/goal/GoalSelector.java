// Stand-in for the host's GoalSelector: runs a mob's goals by priority and Goal.Flag exclusivity, every other tick (plus every-tick goals).
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class GoalSelector {
    private final List<WrappedGoal> goals = new ArrayList<>(); // stable-sorted by priority
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);
    private int tickCount;

    public void addGoal(int priority, Goal goal) {
        goals.add(new WrappedGoal(priority, goal));
        // Minecraft keeps goals in insertion order, unsorted.
        goals.sort(Comparator.comparingInt(WrappedGoal::getPriority));
    }


    /**
     * Every other call: stops running goals whose canContinueToUse() fails, then starts (in priority order) goals whose
     * flags are free or held only by running goals they may replace (those are stopped) and whose canUse() holds, then
     * ticks all running goals. On the calls in between only goals that require an update every tick are ticked.
     */
    public void tick() {
        List<WrappedGoal> snapshot = List.copyOf(goals);
        boolean full = tickCount++ % 2 == 0;
        if (full) {
            // Minecraft also stops goals holding a disabled flag; this stub has none.
            for (WrappedGoal w : snapshot) if (w.isRunning() && !w.canContinueToUse()) w.stop();
            lockedFlags.values().removeIf(w -> !w.isRunning());
            for (WrappedGoal w : snapshot) {
                if (w.isRunning() || !goals.contains(w) || !flagsAvailableFor(w) || !w.canUse()) continue;
                for (Goal.Flag f : w.getFlags()) {
                    WrappedGoal holder = lockedFlags.put(f, w);
                    if (holder != null) holder.stop();
                }
                w.start();
            }
        }
        for (WrappedGoal w : snapshot) if (w.isRunning() && (full || w.requiresUpdateEveryTick())) w.tick();
    }

    private boolean flagsAvailableFor(WrappedGoal w) {
        for (Goal.Flag f : w.getFlags()) {
            WrappedGoal holder = lockedFlags.get(f);
            if (holder != null && holder.isRunning() && !holder.canBeReplacedBy(w)) return false;
        }
        return true;
    }

    public Stream<WrappedGoal> getRunningGoals() { return goals.stream().filter(WrappedGoal::isRunning); }
}
