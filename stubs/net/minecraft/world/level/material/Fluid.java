// Stand-in for net.minecraft.world.level.material.Fluid: a fluid kind (empty, water, lava) with its tags and source state.
package net.minecraft.world.level.material;

import java.util.Set;
import net.minecraft.tags.TagKey;

public class Fluid {
    private final String name;
    private final Set<TagKey<Fluid>> tags;
    private final FluidState source;

    @SafeVarargs
    public Fluid(String name, TagKey<Fluid>... tags) {
        this.name = name;
        this.tags = Set.of(tags);
        this.source = new FluidState(this, !name.equals("empty"));
    }

    public FluidState defaultFluidState() { return source; }
    public boolean is(TagKey<Fluid> tag) { return tags.contains(tag); }
    @Override public String toString() { return "minecraft:" + name; }
}
