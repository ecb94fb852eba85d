/*
 * Pure helpers that turn a zombie's movement flags into footstep volume and pitch, a hard-exertion
 * test and a breath cooldown.
 */
package org.caldavia.caldavia.sound;

import net.minecraft.util.Mth;

/** Pure movement audio rules. */
public final class ZombieMovementSound {
    /** Squared horizontal speed at which a zombie with a target counts as running. */
    public static final double RUN_SPEED_SQR = 0.045D;

    private ZombieMovementSound() {
    }

    /**
     * For example, volume 1.0, charging, mutation 0.5: 1.0 × 0.27 × 1.22 × 1.12 ≈ 0.369.
     */
    public static float stepVolume(float materialVolume, boolean charging, float mutation) {
        float exertion = charging ? 1.22F : 1.0F;
        float bulk = 1.0F + Mth.clamp(mutation, 0.0F, 1.0F) * 0.24F;
        return materialVolume * 0.27F * exertion * bulk;
    }

    /**
     * Clamping keeps the factor within 0.77 to 0.85 of the material pitch.
     */
    public static float stepPitch(float materialPitch, float randomUnit) {
        return materialPitch * (0.77F + Mth.clamp(randomUnit, 0.0F, 1.0F) * 0.08F);
    }

    public static boolean isHardExertion(boolean tookOff, boolean landed, boolean frenzied,
            boolean lunging, boolean hasTarget, double horizontalSpeedSqr) {
        return tookOff || landed || lunging || frenzied
                || (hasTarget && horizontalSpeedSqr >= RUN_SPEED_SQR);
    }

    public static int breathCooldown(boolean jumpOrLanding, int randomExtra) {
        // Negative extras count as zero, so cooldowns never drop below 24 or 42 ticks.
        int extra = Math.max(0, randomExtra);
        return jumpOrLanding ? 24 + extra : 42 + extra;
    }
}
