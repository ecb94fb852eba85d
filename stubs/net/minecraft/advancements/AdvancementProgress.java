// Stand-in for net.minecraft.advancements.AdvancementProgress: which criteria of one advancement a player has completed.
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AdvancementProgress {
    private final Advancement advancement;
    private final Set<String> completed = new LinkedHashSet<>();

    public AdvancementProgress(Advancement advancement) { this.advancement = advancement; }

    /** Done when every requirement group has a completed criterion. */
    public boolean isDone() {
        if (advancement.requirements().isEmpty()) return false;
        for (List<String> group : advancement.requirements()) if (group.stream().noneMatch(completed::contains)) return false;
        return true;
    }
    /** Returns true when the criterion exists and was not completed before. */
    public boolean grantProgress(String criterion) { return advancement.criteria().containsKey(criterion) && completed.add(criterion); }
    public Iterable<String> getRemainingCriteria() {
        List<String> out = new ArrayList<>();
        for (String c : advancement.criteria().keySet()) if (!completed.contains(c)) out.add(c);
        return out;
    }
}
