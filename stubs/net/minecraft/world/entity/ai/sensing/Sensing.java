// Stand-in for the host's Sensing: line of sight from the mob's eyes to an entity's eyes by a block clip, cached per tick.
package net.minecraft.world.entity.ai.sensing;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Sensing {
    private final Mob mob;
    private final Set<Integer> seen = new HashSet<>(), unseen = new HashSet<>();

    public Sensing(Mob mob) { this.mob = mob; }

    public void tick() {
        seen.clear();
        unseen.clear();
    }

    public boolean hasLineOfSight(Entity e) {
        int id = e.getId();
        if (seen.contains(id)) return true;
        if (unseen.contains(id)) return false;
        boolean v = clearView(e);
        (v ? seen : unseen).add(id);
        return v;
    }

    private boolean clearView(Entity e) {
        if (e.level() != mob.level()) return false;
        Vec3 from = mob.getEyePosition(), to = e.getEyePosition();
        if (from.distanceToSqr(to) > 128.0 * 128.0) return false;
        return mob.level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mob)).getType() == HitResult.Type.MISS;
    }
}
