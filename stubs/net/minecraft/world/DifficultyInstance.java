// Stand-in for net.minecraft.world.DifficultyInstance: the local difficulty at a place (base difficulty, rising with world age and moon).
package net.minecraft.world;

import net.minecraft.util.Mth;

public class DifficultyInstance {
    private final Difficulty base;
    /**
     * Nothing reads this, unlike the game's class, whose getEffectiveDifficulty returns it; only
     * the base difficulty is visible.
     */
    private final float effective;

    public DifficultyInstance(Difficulty base, long levelTime, long chunkInhabitedTime, float moonBrightness) {
        this.base = base;
        if (base == Difficulty.PEACEFUL) { effective = 0.0F; return; }
        float age = Mth.clamp((levelTime - 72000.0F) / 1440000.0F, 0.0F, 1.0F) * 0.25F;
        float local = Mth.clamp(chunkInhabitedTime / 3600000.0F, 0.0F, 1.0F) + Mth.clamp(moonBrightness * 0.25F, 0.0F, age);
        if (base == Difficulty.EASY) local *= 0.5F;
        effective = base.getId() * (0.75F + age + local * (base == Difficulty.HARD ? 1.0F : 0.75F) * 0.25F);
    }

    public Difficulty getDifficulty() { return base; }
}
