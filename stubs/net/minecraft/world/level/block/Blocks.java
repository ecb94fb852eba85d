// Stand-in for net.minecraft.world.level.block.Blocks: the vanilla blocks the mod and host use, with approximate vanilla settings, registered in ForgeRegistries.BLOCKS.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.registries.ForgeRegistries;

public final class Blocks {
    public static final Block AIR = register("air", new Block(Properties.of().air().noCollission().replaceable()));
    public static final Block STONE = register("stone", new Block(stone(1.5F, 6.0F)));
    public static final Block COBBLESTONE = register("cobblestone", new Block(stone(2.0F, 6.0F)));
    public static final Block OBSIDIAN = register("obsidian", new Block(stone(50.0F, 1200.0F)));
    public static final Block STONE_BRICKS = register("stone_bricks", new Block(stone(1.5F, 6.0F)), BlockTags.STONE_BRICKS);
    public static final Block DEEPSLATE_BRICKS = register("deepslate_bricks", new Block(stone(3.5F, 6.0F).sound(SoundType.DEEPSLATE)));
    public static final Block DEEPSLATE_TILES = register("deepslate_tiles", new Block(stone(3.5F, 6.0F).sound(SoundType.DEEPSLATE)));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Properties.of().strength(0.6F).sound(SoundType.GRASS)), BlockTags.DIRT);
    public static final Block DIRT = register("dirt", new Block(Properties.of().strength(0.5F).sound(SoundType.GRAVEL)), BlockTags.DIRT);
    /**
     * Sand and the gravel below are plain blocks here, so they never fall as they do in the game.
     */
    public static final Block SAND = register("sand", new Block(Properties.of().strength(0.5F).sound(SoundType.SAND)), BlockTags.SAND);
    public static final Block GRAVEL = register("gravel", new Block(Properties.of().strength(0.6F).sound(SoundType.GRAVEL)));
    /**
     * Mud uses the gravel sound and a full collision box in this stub; the game gives it its own
     * sound and a lower box.
     */
    public static final Block MUD = register("mud", new Block(Properties.of().strength(0.5F).sound(SoundType.GRAVEL)), BlockTags.DIRT);
    public static final Block MOSS_BLOCK = register("moss_block", new Block(Properties.of().strength(0.1F).sound(SoundType.GRASS)), BlockTags.DIRT);
    public static final Block MOSS_CARPET = register("moss_carpet", new Block(carpet(SoundType.GRASS)));
    public static final Block HAY_BLOCK = register("hay_block", new Block(Properties.of().strength(0.5F).sound(SoundType.GRASS)));
    public static final Block SPONGE = register("sponge", new Block(Properties.of().strength(0.6F).sound(SoundType.GRASS)));
    public static final Block WHITE_WOOL = register("white_wool", new Block(Properties.of().strength(0.8F).sound(SoundType.WOOL)), BlockTags.WOOL);
    public static final Block OAK_DOOR = register("oak_door", new DoorBlock(wood(3.0F)), BlockTags.DOORS, BlockTags.WOODEN_DOORS);
    public static final Block OAK_FENCE = register("oak_fence", new FenceBlock(wood(2.0F)), BlockTags.FENCES, BlockTags.WOODEN_FENCES);
    public static final Block GLASS_PANE = register("glass_pane", new IronBarsBlock(Properties.of().strength(0.3F).sound(SoundType.GLASS)));
    public static final Block TORCH = register("torch", new TorchBlock(light(14).sound(SoundType.WOOD)));
    public static final Block WALL_TORCH = register("wall_torch", new WallTorchBlock(light(14).sound(SoundType.WOOD).dropsLike(TORCH)));
    public static final Block LANTERN = register("lantern", new Block(Properties.of().strength(3.5F).sound(SoundType.LANTERN).lightLevel(s -> 15).shape(Block.box(5, 0, 5, 11, 9, 11))));
    /**
     * Campfires are plain blocks in this stub: they neither burn entities standing in them nor
     * cook items as the game's do.
     */
    public static final Block CAMPFIRE = register("campfire", new Block(wood(2.0F).lightLevel(s -> 15).shape(Block.box(0, 0, 0, 16, 7, 16))), BlockTags.CAMPFIRES);
    public static final Block SOUL_CAMPFIRE = register("soul_campfire", new Block(wood(2.0F).lightLevel(s -> 10).shape(Block.box(0, 0, 0, 16, 7, 16))), BlockTags.CAMPFIRES);
    public static final Block FIRE = register("fire", new FireBlock(light(15).replaceable().sound(SoundType.WOOL)), BlockTags.FIRE);
    public static final Block SOUL_FIRE = register("soul_fire", new FireBlock(light(10).replaceable().sound(SoundType.WOOL)), BlockTags.FIRE);
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, Properties.of().noCollission().replaceable().strength(100.0F)));
    public static final Block LAVA = register("lava", new LiquidBlock(Fluids.LAVA, Properties.of().noCollission().replaceable().strength(100.0F).lightLevel(s -> 15)));
    /**
     * Cobweb is a plain block without collision here, so it does not slow entities the way the
     * game's web does.
     */
    public static final Block COBWEB = register("cobweb", new Block(Properties.of().noCollission().strength(4.0F).sound(SoundType.WOOL)));
    public static final Block BONE_BLOCK = register("bone_block", new Block(Properties.of().strength(2.0F).sound(SoundType.BONE_BLOCK)));
    public static final Block SKELETON_SKULL = register("skeleton_skull", new SkullBlock(Properties.of().strength(1.0F).sound(SoundType.STONE)));
    /**
     * The barrel, the furnaces, the chest and the other work blocks below are plain blocks here,
     * with no inventory, block entity or interaction.
     */
    public static final Block BARREL = register("barrel", new Block(wood(2.5F)));
    public static final Block BELL = register("bell", new Block(Properties.of().strength(5.0F).sound(SoundType.METAL).shape(Block.box(4, 0, 4, 12, 16, 12))));
    public static final Block BLAST_FURNACE = register("blast_furnace", new Block(stone(3.5F, 3.5F)));
    public static final Block FURNACE = register("furnace", new Block(stone(3.5F, 3.5F)));
    public static final Block SMOKER = register("smoker", new Block(stone(3.5F, 3.5F)));
    public static final Block BOOKSHELF = register("bookshelf", new Block(wood(1.5F)));
    public static final Block CHEST = register("chest", new Block(wood(2.5F).shape(Block.box(1, 0, 1, 15, 14, 15))));
    public static final Block COMPOSTER = register("composter", new Block(wood(0.6F)));
    public static final Block CRAFTING_TABLE = register("crafting_table", new Block(wood(2.5F)));

    private Blocks() {}

    private static Properties stone(float hardness, float resistance) { return Properties.of().strength(hardness, resistance).sound(SoundType.STONE); }
    private static Properties wood(float hardness) { return Properties.of().strength(hardness, 3.0F).sound(SoundType.WOOD); }
    private static Properties light(int level) { return Properties.of().noCollission().instabreak().lightLevel(s -> level); }
    private static Properties carpet(SoundType sound) { return Properties.of().strength(0.1F).sound(sound).shape(Block.box(0, 0, 0, 16, 1, 16)); }

    @SafeVarargs
    private static Block register(String id, Block block, TagKey<Block>... tags) {
        // Each block gets only the tags passed here, while in the game blocks sit in many more,
        // such as the mineable tags.
        for (TagKey<Block> t : tags) block.getTags().add(t);
        ForgeRegistries.BLOCKS.register(ResourceLocation.withDefaultNamespace(id), block);
        return block;
    }
}
