// Stand-in for the host's TargetingConditions: a builder-style test of whether a source may target (or notice) a living entity.
package net.minecraft.world.entity.ai.targeting;

import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

public class TargetingConditions {
    private final boolean isCombat;
    private double range = -1.0;
    private boolean checkLineOfSight = true, testInvisible = true;
    @Nullable private Predicate<LivingEntity> selector;

    private TargetingConditions(boolean isCombat) { this.isCombat = isCombat; }

    public static TargetingConditions forCombat() { return new TargetingConditions(true); }
    public static TargetingConditions forNonCombat() { return new TargetingConditions(false); }

    public TargetingConditions range(double r) { range = r; return this; }
    public TargetingConditions ignoreLineOfSight() { checkLineOfSight = false; return this; }
    public TargetingConditions ignoreInvisibilityTesting() { testInvisible = false; return this; }
    public TargetingConditions selector(@Nullable Predicate<LivingEntity> p) { selector = p; return this; }

    public boolean test(@Nullable LivingEntity source, LivingEntity target) {
        if (source == target || !target.isAlive()) return false;
        if (isCombat) {
            if (!target.canBeSeenAsEnemy()) return false;
            if (target instanceof Player p && (p.isCreative() || p.isSpectator())) return false;
        }
        if (selector != null && !selector.test(target)) return false;
        if (source == null) return true;
        if (range >= 0.0) {
            // The game's class scales the range by the target's visibility percent, which also
            // counts worn armour, and never goes below 2 blocks; here invisibility gives a flat
            // 0.07.
            double max = testInvisible && target.isInvisible() ? range * 0.07 : range; // invisible targets are noticed only close by
            if (source.distanceToSqr(target.getX(), target.getY(), target.getZ()) > max * max) return false;
        }
        return !(checkLineOfSight && source instanceof Mob m && !m.getSensing().hasLineOfSight(target));
    }
}
