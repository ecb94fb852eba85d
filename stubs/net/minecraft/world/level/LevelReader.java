// Stand-in for net.minecraft.world.level.LevelReader: block, light, sky, height and biome queries of a level.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends BlockGetter {
    boolean canSeeSky(BlockPos pos);
    int getBrightness(LightLayer layer, BlockPos pos);
    int getRawBrightness(BlockPos pos, int skyDarkening);
    int getMaxLocalRawBrightness(BlockPos pos);
    int getSkyDarken();
    int getHeight(Heightmap.Types type, int x, int z);
    BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos);
    Holder<Biome> getBiome(BlockPos pos);
    boolean hasChunkAt(BlockPos pos);
    boolean isLoaded(BlockPos pos);
}
