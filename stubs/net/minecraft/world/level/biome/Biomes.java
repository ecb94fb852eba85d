// Stand-in for net.minecraft.world.level.biome.Biomes: vanilla biome keys and (host) their holders with temperature and tags.
package net.minecraft.world.level.biome;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.TagKey;

public final class Biomes {
    public static final ResourceLocation REGISTRY = ResourceLocation.withDefaultNamespace("worldgen/biome");
    private static final Map<ResourceKey<Biome>, Holder.Reference<Biome>> HOLDERS = new HashMap<>();

    public static final ResourceKey<Biome> PLAINS = add("plains", 0.8F);
    public static final ResourceKey<Biome> FOREST = add("forest", 0.7F, BiomeTags.IS_FOREST);
    public static final ResourceKey<Biome> DARK_FOREST = add("dark_forest", 0.7F, BiomeTags.IS_FOREST);
    public static final ResourceKey<Biome> TAIGA = add("taiga", 0.25F, BiomeTags.IS_TAIGA);
    public static final ResourceKey<Biome> SNOWY_PLAINS = add("snowy_plains", 0.0F);
    public static final ResourceKey<Biome> SWAMP = add("swamp", 0.8F);
    public static final ResourceKey<Biome> MANGROVE_SWAMP = add("mangrove_swamp", 0.8F);
    public static final ResourceKey<Biome> DESERT = add("desert", 2.0F);
    public static final ResourceKey<Biome> SAVANNA = add("savanna", 2.0F);
    public static final ResourceKey<Biome> SAVANNA_PLATEAU = add("savanna_plateau", 2.0F);
    public static final ResourceKey<Biome> WINDSWEPT_SAVANNA = add("windswept_savanna", 2.0F);
    public static final ResourceKey<Biome> BADLANDS = add("badlands", 2.0F, BiomeTags.IS_BADLANDS);
    public static final ResourceKey<Biome> BEACH = add("beach", 0.8F, BiomeTags.IS_BEACH);

    private Biomes() {}

    @SafeVarargs
    private static ResourceKey<Biome> add(String name, float temperature, TagKey<Biome>... tags) {
        ResourceKey<Biome> key = ResourceKey.create(REGISTRY, ResourceLocation.withDefaultNamespace(name));
        // Each biome gets only its listed tags plus IS_OVERWORLD in this stub; in the game, biomes
        // sit in many more tags, such as the structure and spawn tags.
        HOLDERS.put(key, new Holder.Reference<>(key, new Biome(temperature)).tag(tags).tag(BiomeTags.IS_OVERWORLD));
        return key;
    }

    /** [host] the holder of a vanilla biome (climate and tags as listed here). */
    public static Holder<Biome> holder(ResourceKey<Biome> key) {
        Holder<Biome> h = HOLDERS.get(key);
        if (h == null) throw new IllegalArgumentException("Unknown biome " + key.location());
        return h;
    }
}
