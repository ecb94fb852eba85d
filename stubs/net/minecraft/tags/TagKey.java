// Stand-in for net.minecraft.tags.TagKey: names a tag of one registry; membership is kept by the tagged things.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceLocation registry, ResourceLocation location) {
    public static <T> TagKey<T> create(ResourceLocation registry, ResourceLocation location) { return new TagKey<>(registry, location); }

    static <T> TagKey<T> vanilla(String registry, String path) {
        return new TagKey<>(ResourceLocation.withDefaultNamespace(registry), ResourceLocation.withDefaultNamespace(path));
    }
    @Override public String toString() { return "TagKey[" + registry + " / " + location + "]"; }
}
