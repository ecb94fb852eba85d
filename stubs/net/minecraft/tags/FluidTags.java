// Stand-in for net.minecraft.tags.FluidTags: the vanilla fluid tag keys (membership is declared by each tagged Fluid).
package net.minecraft.tags;

import net.minecraft.world.level.material.Fluid;

public final class FluidTags {
    public static final TagKey<Fluid> WATER = TagKey.vanilla("fluid", "water");
    public static final TagKey<Fluid> LAVA = TagKey.vanilla("fluid", "lava");

    private FluidTags() {}
}
