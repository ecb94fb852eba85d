// Stand-in for net.minecraft.tags.BlockTags: the vanilla block tag keys (membership is declared by each tagged Block).
package net.minecraft.tags;

import net.minecraft.world.level.block.Block;

/**
 * Holds only a subset of the game's block tag keys, so code using another vanilla block tag needs
 * a constant added here.
 */
public final class BlockTags {
    public static final TagKey<Block> CLIMBABLE = TagKey.vanilla("block", "climbable");
    public static final TagKey<Block> PLANKS = TagKey.vanilla("block", "planks");
    public static final TagKey<Block> DOORS = TagKey.vanilla("block", "doors");
    public static final TagKey<Block> WOODEN_DOORS = TagKey.vanilla("block", "wooden_doors");
    public static final TagKey<Block> BEDS = TagKey.vanilla("block", "beds");
    public static final TagKey<Block> FENCES = TagKey.vanilla("block", "fences");
    public static final TagKey<Block> WOODEN_FENCES = TagKey.vanilla("block", "wooden_fences");
    public static final TagKey<Block> WOODEN_SLABS = TagKey.vanilla("block", "wooden_slabs");
    public static final TagKey<Block> WOODEN_STAIRS = TagKey.vanilla("block", "wooden_stairs");
    public static final TagKey<Block> TRAPDOORS = TagKey.vanilla("block", "trapdoors");
    public static final TagKey<Block> STONE_BRICKS = TagKey.vanilla("block", "stone_bricks");
    public static final TagKey<Block> WALLS = TagKey.vanilla("block", "walls");
    public static final TagKey<Block> WOOL = TagKey.vanilla("block", "wool");
    public static final TagKey<Block> WOOL_CARPETS = TagKey.vanilla("block", "wool_carpets");
    public static final TagKey<Block> LEAVES = TagKey.vanilla("block", "leaves");
    public static final TagKey<Block> FIRE = TagKey.vanilla("block", "fire");
    public static final TagKey<Block> CAMPFIRES = TagKey.vanilla("block", "campfires");
    public static final TagKey<Block> SAND = TagKey.vanilla("block", "sand");
    public static final TagKey<Block> DIRT = TagKey.vanilla("block", "dirt");

    private BlockTags() {}
}
