// Stand-in for net.minecraft.world.entity.monster.Monster: a hostile mob that prefers and spawns in the dark, gone in peaceful.
package net.minecraft.world.entity.monster;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.ServerLevelAccessor;

public abstract class Monster extends PathfinderMob {
    protected Monster(EntityType<? extends Monster> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createMonsterAttributes() { return createMobAttributes().add(Attributes.ATTACK_DAMAGE); }

    @Override public SoundSource getSoundSource() { return SoundSource.HOSTILE; }

    @Override
    public void checkDespawn() {
        if (level().getDifficulty() == Difficulty.PEACEFUL) discard();
        else super.checkDespawn();
    }

    @Override
    public float getWalkTargetValue(BlockPos pos) { return 0.5F - level().getMaxLocalRawBrightness(pos) / 15.0F; }

    /** No block light and, weighted by chance, dark enough from the sky. */
    public static boolean isDarkEnoughToSpawn(Level level, BlockPos pos, RandomSource random) {
        if (level.getBrightness(LightLayer.SKY, pos) > random.nextInt(32)) return false;
        // The game's class takes the block-light limit and the light roll from the dimension type
        // and uses a darker light test in thunder; here both are fixed.
        if (level.getBrightness(LightLayer.BLOCK, pos) > 0) return false;
        return level.getMaxLocalRawBrightness(pos) <= random.nextInt(8);
    }

    public static boolean checkMonsterSpawnRules(EntityType<? extends Monster> type, ServerLevelAccessor accessor, MobSpawnType reason,
            BlockPos pos, RandomSource random) {
        if (!(accessor instanceof Level level) || level.getDifficulty() == Difficulty.PEACEFUL) return false;
        boolean floor = !level.getBlockState(pos.below()).getCollisionShape(level, pos.below()).isEmpty();
        return (reason == MobSpawnType.SPAWNER || isDarkEnoughToSpawn(level, pos, random)) && floor;
    }
}
