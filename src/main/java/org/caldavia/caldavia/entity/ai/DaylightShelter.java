package org.caldavia.caldavia.entity.ai;

/**
 * The shared daytime shelter test: a spot is acceptable shelter when it is covered from the sky
 * and no brighter than the configured limit. Used by {@link DenSeekGoal} and
 * {@link DaylightBurrowGoal}.
 */
public final class DaylightShelter {
    private DaylightShelter() {
    }

    /** Covered from the sky and at most {@code maxLight} bright. */
    public static boolean acceptable(boolean canSeeSky, int light, int maxLight) {
        // The limit is inclusive: light 7 passes with maxLight 7.
        return shaded(canSeeSky) && light <= maxLight;
    }

    /** Only the sky test; light level is left to ranking. */
    public static boolean shaded(boolean canSeeSky) {
        // Light is ignored here, so a covered but bright spot counts as shaded.
        return !canSeeSky;
    }

    /** Keep walking only by day, with no report pending, while the current spot is not acceptable. */
    public static boolean shouldKeepSeeking(boolean isDay, boolean hasPendingReport, boolean canSeeSky,
                                            int light, int maxLight) {
        // Turns false at night or once a report is pending, whatever the spot is like.
        return isDay && !hasPendingReport && !acceptable(canSeeSky, light, maxLight);
    }
}
