// Stand-in for net.minecraft.tags.BiomeTags: the vanilla worldgen/biome tag keys (membership is declared by each tagged Biome).
package net.minecraft.tags;

import net.minecraft.world.level.biome.Biome;

/**
 * Only eight of the game's biome tag keys exist here; the game defines many more.
 */
public final class BiomeTags {
    public static final TagKey<Biome> IS_RIVER = TagKey.vanilla("worldgen/biome", "is_river");
    public static final TagKey<Biome> IS_BEACH = TagKey.vanilla("worldgen/biome", "is_beach");
    public static final TagKey<Biome> IS_OCEAN = TagKey.vanilla("worldgen/biome", "is_ocean");
    public static final TagKey<Biome> IS_BADLANDS = TagKey.vanilla("worldgen/biome", "is_badlands");
    public static final TagKey<Biome> IS_FOREST = TagKey.vanilla("worldgen/biome", "is_forest");
    public static final TagKey<Biome> IS_TAIGA = TagKey.vanilla("worldgen/biome", "is_taiga");
    public static final TagKey<Biome> IS_JUNGLE = TagKey.vanilla("worldgen/biome", "is_jungle");
    public static final TagKey<Biome> IS_OVERWORLD = TagKey.vanilla("worldgen/biome", "is_overworld");

    private BiomeTags() {}
}
